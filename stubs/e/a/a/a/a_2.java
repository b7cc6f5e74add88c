// Stand-in for a guide-overlay library's entry point: starts a builder for an activity.
package e.a.a.a;

import android.app.Activity;

public class a_2 {
    public static e.a.a.a.a.a_2 a(Activity activity) {
        return new e.a.a.a.a.a_2(activity);
    }
}
