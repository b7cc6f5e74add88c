/*
 * Palette dialog built in code: a strip in the initial colour on top, then one row per palette in
 * App.palettes with one swatch per RGB triple. A swatch tap reports its colour to the listener, if
 * one is set, and dismisses. Only the three-argument show sets initialColor, so after a plain show
 * the strip gets 0.
 */
package com.tortedor.pallette;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;

import com.tortedor.App;

public class ColorPickerDialogFragment extends DialogFragment {
    public interface ColorListener {
        void onColor(int color);
    }

    private ColorListener listener;
    private int initialColor;

    public void setColorListener(ColorListener listener) {
        this.listener = listener;
    }

    public void show(FragmentManager manager, String tag, int initialColor) {
        this.initialColor = initialColor;
        super.show(manager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 36 dp, converted once, is the height of the strip and of every swatch.
        int px = App.getInstance().dpToPx(getActivity(), 36);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        View current = new View(getActivity());
        current.setBackgroundColor(initialColor);
        root.addView(current, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, px));
        for (int[][] palette : App.getInstance().palettes) {
            LinearLayout row = new LinearLayout(getActivity());
            for (int[] rgb : palette) {
                // Each palette entry is read as red, green, blue; the final copy is what the click
                // lambda captures.
                final int color = Color.rgb(rgb[0], rgb[1], rgb[2]);
                View swatch = new View(getActivity());
                swatch.setBackgroundColor(color);
                swatch.setOnClickListener(v -> {
                    if (listener != null) listener.onColor(color);
                    dismiss();
                });
                // Zero width with weight 1 splits the row evenly among its swatches, each keeping
                // a 2-pixel margin on every side.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, px, 1);
                lp.setMargins(2, 2, 2, 2);
                row.addView(swatch, lp);
            }
            root.addView(row);
        }
        return new AlertDialog.Builder(getActivity()).setView(root).create();
    }
}
