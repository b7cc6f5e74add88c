// Stand-in for a loading dialog library: a spinner above a text, on a coloured box.
package common.ui.loading.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialog extends Dialog {
    private final LinearLayout box;
    private final ProgressBar spinner;
    private final TextView text;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(48, 48, 48, 48);
        spinner = new ProgressBar(context);
        text = new TextView(context);
        box.addView(spinner);
        box.addView(text);
        setContentView(box);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** One style only: the platform spinner. */
    public void setStyle(LoadingStyle style) {
    }

    public void setLoadingColor(int color) {
        spinner.getIndeterminateDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void setText(String message) {
        text.setText(message);
    }

    public void setTextSize(float size) {
        text.setTextSize(size);
    }

    public void setTextColor(int color) {
        text.setTextColor(color);
    }

    /** The platform spinner keeps its own pace. */
    public void setDuration(double seconds) {
    }

    public void setBackgroundColor(int color) {
        box.setBackgroundColor(color);
    }
}
