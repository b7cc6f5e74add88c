// Stand-in for a guide-overlay library's controller: shows the pages over the activity, a tap
// goes to the next page, the last tap removes the overlay.
package e.a.a.a.a;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class f_2 {
    private final a_2 builder;
    private FrameLayout overlay;
    private int shown, page;

    f_2(a_2 builder) {
        this.builder = builder;
    }

    public void show() {
        if (overlay != null || shown >= builder.showCounts || builder.pages.isEmpty()) return;
        shown++;
        page = 0;
        overlay = new FrameLayout(builder.activity);
        overlay.setOnClickListener(v -> next());
        ((ViewGroup) builder.activity.findViewById(android.R.id.content)).addView(overlay,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showPage();
    }

    private void showPage() {
        e.a.a.a.d.a_2 p = builder.pages.get(page);
        overlay.removeAllViews();
        View view = LayoutInflater.from(builder.activity).inflate(p.layout, overlay, false);
        overlay.addView(view);
        for (int id : p.clickIds) {
            View clickable = view.findViewById(id);
            if (clickable != null) clickable.setOnClickListener(v -> next());
        }
        if (p.enter != null) view.startAnimation(p.enter);
    }

    private void next() {
        if (overlay == null) return;
        if (++page < builder.pages.size()) showPage();
        else dismiss();
    }

    public void dismiss() {
        if (overlay == null) return;
        ((ViewGroup) overlay.getParent()).removeView(overlay);
        overlay = null;
    }
}
