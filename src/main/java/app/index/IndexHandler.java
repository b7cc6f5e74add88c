/*
 * Handles messages posted to the Index activity and chooses a branch by msg.what: 904 shows a
 * picker of challenge titles, 902 loads and opens one challenge, 824 and 823 show and hide the
 * loading animation, 825 refreshes the list, and 880 shows the empty-state button. Every branch
 * touches the activity's views. The no-argument Handler constructor binds to the looper of the
 * thread that creates this handler, so messages run on that thread.
 */
package app.index;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.tortedor.App;
import com.tortedor.R;
import com.tortedor.activity.Index;

public class IndexHandler extends Handler {
    public final Index activity;

    public IndexHandler(Index activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 904) {
            // 挑战列表：标题和编号都以 "_!@!_" 分隔
            if (msg.getData() != null) {
                String title = msg.getData().getString("title");
                String number = msg.getData().getString("number");
                // The split pattern has no regex metacharacters, so it splits on the literal text:
                // "A_!@!_B" gives {"A","B"}. Titles and numbers are matched by index.
                String[] arrTitle = title.split("_!@!_");
                final String[] arrNumber = number.split("_!@!_");
                if (arrTitle == null || arrTitle.length <= 0 || arrNumber == null || arrNumber.length <= 0) {
                    App.getInstance().showToastOnce(activity, "加载失败");
                } else {
                    // Tapping a title goes to EntryHistoryListener with the number array; the
                    // Cancel button goes to EntryCancelListener, and both receive this handler.
                    new AlertDialog.Builder(activity).setTitle("涂鸦挑战列表").setIcon(R.drawable.logosmall).setItems(arrTitle, new EntryHistoryListener(this, arrNumber)).setNegativeButton("取消", new EntryCancelListener(this)).show();
                }
            } else {
                App.getInstance().showToastOnce(activity, "加载失败");
            }
        } else if (msg.what == 902) {
            // 打开指定的涂鸦挑战
            if (msg.getData() == null) {
                App.getInstance().showToastOnce(activity, "加载失败");
            } else {
                try {
                    Bundle bundle = msg.getData();
                    final String title = bundle.getString("title");

                    // Bundle.getInt and getBoolean return 0 or false for a missing key, so absent
                    // fields arrive as defaults instead of throwing.
                    final int number = bundle.getInt("number");
                    final int people = bundle.getInt("people");
                    final int ratio = bundle.getInt("ratio");

                    final int picnum = bundle.getInt("picnum");
                    final int width = bundle.getInt("width");
                    final int height = bundle.getInt("height");
                    final int dots = bundle.getInt("dots");

                    final int size = bundle.getInt("size");
                    final boolean active = bundle.getBoolean("active");
                    final int time = bundle.getInt("time");
                    final int cd = bundle.getInt("cd");
                    final String notice = bundle.getString("notice");

                    // The load runs on a new thread. The challenge opens only when fetchData() returns
                    // true. Failures inside that thread never reach the catch below.
                    Thread thread = new Thread(() -> {
                        // ListFetcher is an inner class of Index, hence the activity.new form;
                        // both the fetch and openMultiColor run on this background thread, not the
                        // handler's.
                        if (activity.new ListFetcher(number, 2285).fetchData()) {
                            activity.openMultiColor(number, title, picnum, people, ratio, active, time, size, cd, notice, width, height, dots);
                        }
                    });
                    thread.start();
                } catch (Throwable e) {
                    App.getInstance().showToastOnce(activity, "获取失败");
                }
            }
        } else if (msg.what == 823) {
            // 加载结束
            Log.e("loadtest", "test4");
            // Resizes only on the change from visible to hidden, so a repeated finish message does
            // not resize again.
            if (activity.kawaiiLoadingView.getVisibility() == View.VISIBLE) {
                activity.resizeViews(false);
                activity.kawaiiLoadingView.setVisibility(View.GONE);
            }
            // stopMoving runs even when the loader was already hidden.
            activity.kawaiiLoadingView.stopMoving();
        } else if (msg.what == 824) {
            // 加载开始
            Log.e("loadtest", "test2");
            // Mirrors the 823 branch: resizes only on the change from hidden to visible.
            if (activity.kawaiiLoadingView.getVisibility() != View.VISIBLE) {
                activity.resizeViews(false);
            }
            activity.kawaiiLoadingView.setVisibility(View.VISIBLE);
            activity.kawaiiLoadingView.startMoving();
            activity.postScroll(30.0F);
        } else if (msg.what == 825) {
            activity.refreshList();
        } else if (msg.what == 880) {
            // 没有涂鸦挑战
            activity.blankButton.setImageResource(R.drawable.blankdraft);
            activity.blankButton.setVisibility(View.VISIBLE);
            // The loader is hidden directly here, without the resizeViews call that the 823 branch
            // makes.
            activity.kawaiiLoadingView.setVisibility(View.GONE);
            App.getInstance().showToastOnce(activity, "暂无涂鸦挑战");
        }
    }
}
