/*
 * Watches scrolling of the Index list. Once a scroll comes to rest at the bottom, it either asks
 * the activity to start loading more or shows a one-time "end reached" toast. It compares the last
 * visible row with the activity's numbers array to choose.
 */
package app.index;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.tortedor.App;
import com.tortedor.activity.Index;

public class ScrollEndListener extends RecyclerView.OnScrollListener {
    public final Index activity;

    public ScrollEndListener(Index activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
        super.onScrollStateChanged(recyclerView, scrollState);
        // Acts only once scrolling has fully stopped, so a fling that passes the bottom does not
        // send a load request partway through.
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE && Index.isAtBottom(recyclerView)) {
            // The cast requires the list to use a LinearLayoutManager; any other manager type
            // throws ClassCastException here.
            int lastPos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            // More items exist while the position from findLastVisibleItemPosition() is below numbers.length - 1. With 10
            // numbers, position 8 loads more and position 9 shows the end toast.
            if (lastPos < activity.numbers.length - 1) {
                activity.sendLoadStart();
            } else {
                Log.e("recycleviewtoast", "1");
                App.getInstance().showToastOnce(activity.context, "已经到底了");
            }
        }
    }
}
