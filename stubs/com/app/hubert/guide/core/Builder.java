// Stand-in for a guide-overlay library's builder: collects the pages and the show cap.
package com.app.hubert.guide.core;

import android.app.Activity;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public class Builder {
    final Activity activity;
    final List<GuidePage> pages = new ArrayList<>();
    int showCounts = 1;

    public Builder(Activity activity) {
        this.activity = activity;
    }

    /** Names the guide; the cap is counted per built guide, so the name is not needed. */
    public Builder setLabel(String label) {
        return this;
    }

    /** How many times the built guide may show. */
    public Builder setShowCounts(int showCounts) {
        this.showCounts = showCounts;
        return this;
    }

    public Builder addGuidePage(GuidePage page) {
        pages.add(page);
        return this;
    }

    public Controller build() {
        return new Controller(this);
    }
}
