// Stand-in for a guide-overlay library's page: a layout shown over the activity.
package com.app.hubert.guide.model;

import android.view.View;
import android.view.animation.Animation;

public class GuidePage {
    public View highlight;
    public int layout;
    public int[] clickIds = {};
    public Animation enter, exit;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    /** The view the page points at (stored only). */
    public GuidePage addHighLight(View highlight) {
        this.highlight = highlight;
        return this;
    }

    /** The page's layout; a click on a view with one of clickIds goes on like a tap. */
    public GuidePage setLayoutRes(int layoutRes, int... clickIds) {
        layout = layoutRes;
        this.clickIds = clickIds;
        return this;
    }

    public GuidePage setEnterAnimation(Animation enter) {
        this.enter = enter;
        return this;
    }

    /** The exit animation (stored only: a tap moves on at once). */
    public GuidePage setExitAnimation(Animation exit) {
        this.exit = exit;
        return this;
    }
}
