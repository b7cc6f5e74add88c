// Stand-in for a guide-overlay library's page: a layout shown over the activity.
package e.a.a.a.d;

import android.view.View;
import android.view.animation.Animation;

public class a_2 {
    public View highlight;
    public int layout;
    public int[] clickIds = {};
    public Animation enter, exit;

    public static a_2 j() {
        return new a_2();
    }

    /** The view the page points at (stored only). */
    public a_2 a(View highlight) {
        this.highlight = highlight;
        return this;
    }

    /** The page's layout; a click on a view with one of clickIds goes on like a tap. */
    public a_2 a(int layoutRes, int[] clickIds) {
        layout = layoutRes;
        this.clickIds = clickIds;
        return this;
    }

    public a_2 a(Animation enter) {
        this.enter = enter;
        return this;
    }

    /** The exit animation (stored only: a tap moves on at once). */
    public a_2 b(Animation exit) {
        this.exit = exit;
        return this;
    }
}
