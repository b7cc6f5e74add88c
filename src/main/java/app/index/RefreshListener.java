/*
 * Swipe-to-refresh callback that has the Index activity reset its blank view and then clears the
 * refresh spinner at once.
 */
package app.index;

import android.support.v4.widget.SwipeRefreshLayout;

import com.tortedor.activity.Index;

public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final Index activity;

    public RefreshListener(Index activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.resetBlankView();
        activity.swipeRefresh.setRefreshing(false);
    }
}
