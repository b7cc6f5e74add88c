// Stand-in for a guide-overlay library's builder: collects the pages and the show cap.
package e.a.a.a.a;

import android.app.Activity;
import java.util.ArrayList;
import java.util.List;

public class a_2 {
    final Activity activity;
    final List<e.a.a.a.d.a_2> pages = new ArrayList<>();
    int showCounts = 1;

    public a_2(Activity activity) {
        this.activity = activity;
    }

    /** Names the guide; the cap is counted per built guide, so the name is not needed. */
    public a_2 a(String label) {
        return this;
    }

    /** How many times the built guide may show. */
    public a_2 a(int showCounts) {
        this.showCounts = showCounts;
        return this;
    }

    public a_2 a(e.a.a.a.d.a_2 page) {
        pages.add(page);
        return this;
    }

    public f_2 a() {
        return new f_2(this);
    }
}
