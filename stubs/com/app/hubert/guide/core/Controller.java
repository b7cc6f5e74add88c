// Stand-in for a guide-overlay library's controller: shows the pages over the activity, a tap
// goes to the next page, the last tap removes the overlay.
package com.app.hubert.guide.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;

public class Controller {
    private final Builder builder;
    private FrameLayout overlay;
    /**
     * Shown counts only within this Controller object, so a new build shows again; the library
     * instead keeps the count per label in SharedPreferences across runs.
     */
    private int shown, page;

    Controller(Builder builder) {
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
        GuidePage p = builder.pages.get(page);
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
        else remove();
    }

    public void remove() {
        if (overlay == null) return;
        ((ViewGroup) overlay.getParent()).removeView(overlay);
        overlay = null;
    }
}
