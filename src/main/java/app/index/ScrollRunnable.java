/*
 * Runnable that scrolls the Index recycler view vertically by an offset given in dp, converted to
 * pixels through App.dpToPx when it runs.
 */
package app.index;

import com.tortedor.App;
import com.tortedor.activity.Index;

public class ScrollRunnable implements Runnable {
    public final Index activity;
    public final float offset;

    public ScrollRunnable(Index activity, float offset) {
        this.activity = activity;
        this.offset = offset;
    }

    @Override
    public void run() {
        activity.recyclerView.scrollBy(0, App.getInstance().dpToPx(null, offset));
    }
}
