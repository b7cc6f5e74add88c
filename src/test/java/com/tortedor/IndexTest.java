package com.tortedor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.arch.core.executor.ArchTaskExecutor;
import android.arch.core.executor.DefaultTaskExecutor;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tortedor.activity.Entry;
import com.tortedor.activity.Index;
import com.tortedor.activity.MultiColor;
import com.tortedor.activity.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import android.arch.paging.PositionalDataSource;
import app.config.ServerConfig;
import app.paging.MulticolorDataSource;
import app.paging.MulticolorItem;

/** Start and list: Entry, Index and its list, dialogs and buttons (jobs J1-J11) and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class IndexTest {
    private static final String HOST = ServerConfig.websiteHost;

    @After
    public void restore() throws Exception {
        // lets the last Index's rows finish loading, so no load of theirs reaches the next test's Index
        Index last = Index.getInstance();
        if (last != null) AppRun.waitFor(() -> last.blankButton.getVisibility() == View.VISIBLE || last.recyclerView != null
                && last.recyclerView.getAdapter().getItemCount() == last.numbers.length, 15000);
        Index.appVersionCode = 1;
        Index.hasNotice = false;
        Index.noticeText = "";
        Index.noUpdate = true;
        Index.updateText = "";
        ServerConfig.websiteHost = HOST;
        ArchTaskExecutor.getInstance().setDelegate(null);
    }

    /** Waits until Index's list shows the server's three challenges. */
    private static RecyclerView list(Index index) throws Exception {
        assertTrue(AppRun.waitFor(() -> index.recyclerView != null && index.recyclerView.getAdapter().getItemCount() == 3
                && index.recyclerView.getChildCount() > 1, 15000));
        return index.recyclerView;
    }

    private static List<AlertDialog> dialogs(String title) {
        List<AlertDialog> found = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) found.add((AlertDialog) d);
        return found;
    }

    private static AlertDialog dialog(String title) {
        List<AlertDialog> found = dialogs(title);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    private static void click(AlertDialog d, int which) {
        d.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next started activity of that class or data, skipping others (e.g. the permission request). */
    private static Intent started(String what) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            if (what.equals(i.getDataString()) || i.getComponent() != null && what.equals(i.getComponent().getClassName())) return i;
        return null;
    }

    /** A finger drag on the list (dy > 0 scrolls down), slow enough to stop without a fling. */
    private static void drag(RecyclerView rv, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = rv.getWidth() / 2f, y = rv.getHeight() - 5;
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, MotionEvent.ACTION_MOVE, x, y - dy * i / 10f, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 11000, MotionEvent.ACTION_UP, x, y - dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // J1: the launcher Entry shows, then its message 7 opens Index and Entry finishes
    @Test
    public void j1_entryOpensIndex() throws Exception {
        AppRun.startServer();
        ActivityController<Entry> entry = Robolectric.buildActivity(Entry.class).setup();
        assertNull(shadowOf(entry.get()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(Index.class.getName(), shadowOf(entry.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(entry.get().isFinishing());
    }

    // J2: the list pages in each challenge's picture and "title  N人参加"; an empty or refused list shows the blank picture
    @Test
    public void j2_listShowsChallengesOrBlank() throws Exception {
        RecyclerView rows = list(AppRun.launch());
        for (int i = 0; i < 2; i++) {
            View row = rows.getChildAt(i);
            assertTrue(((TextView) row.findViewById(R.id.qianming)).getText().toString()
                    .matches(new String[]{"春日花园", "星空小屋"}[i] + "  \\d+人参加"));
            assertNotNull(((ImageButton) row.findViewById(R.id.pic)).getDrawable());
        }
        assertEquals(View.GONE, rows.getRootView().findViewById(R.id.blank).getVisibility());

        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", ex -> {
            byte[] b = "{\"status\":\"ok\",\"data\":[]}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        empty.start();
        try {
            ServerConfig.websiteHost = "127.0.0.1:" + empty.getAddress().getPort() + "/list/multicolor/data#";
            Index index = AppRun.launch();
            assertTrue(AppRun.waitFor(() -> index.blankButton.getVisibility() == View.VISIBLE, 10000));
            assertEquals(R.drawable.blankdraft, shadowOf(index.blankButton.getDrawable()).getCreatedFromResId());
            assertEquals("暂无涂鸦挑战", ShadowToast.getTextOfLatestToast());
            ServerConfig.websiteHost = "127.0.0.1:1/list/multicolor/data#"; // no server: a refused list
            Index refused = AppRun.launch();
            assertTrue(AppRun.waitFor(() -> refused.blankButton.getVisibility() == View.VISIBLE, 10000));
            assertEquals(View.GONE, refused.kawaiiLoadingView.getVisibility());
        } finally {
            empty.stop(0);
        }
    }

    // J3: pull to refresh asks the server again and pages in a new list
    @Test
    public void j3_pullToRefreshReloadsList() throws Exception {
        Index index = AppRun.launch();
        list(index);
        Object before = index.viewModel.pagedList.getValue();
        int[] numbers = index.numbers;
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(index.swipeRefresh, "mListener");
        pull.onRefresh();
        assertFalse(index.swipeRefresh.isRefreshing());
        assertTrue(AppRun.waitFor(() -> index.numbers != numbers && index.viewModel.pagedList.getValue() != before, 10000));
        list(index);
    }

    // J4: at the end of the rows that have paged in, the loading view shows and more rows page in; at the last, "已经到底了"
    @Test
    public void j4_scrollToEndPagesInMore() throws Exception {
        List<Runnable> held = new CopyOnWriteArrayList<>();
        boolean[] open = {false};
        int[] pass = {1}; // the first page loads; the next range waits until released
        ArchTaskExecutor.getInstance().setDelegate(new DefaultTaskExecutor() {
            @Override
            public synchronized void executeOnDiskIO(Runnable r) {
                if (open[0] || pass[0]-- > 0) super.executeOnDiskIO(r); else held.add(r);
            }
        });
        Index index = AppRun.launch();
        assertTrue(AppRun.waitFor(() -> index.recyclerView != null && index.recyclerView.getChildCount() == 1 && !held.isEmpty(), 15000));
        RecyclerView rv = index.recyclerView;
        assertEquals(1, rv.getAdapter().getItemCount());
        drag(rv, 100);
        assertEquals(View.VISIBLE, index.kawaiiLoadingView.getVisibility());
        open[0] = true;
        for (Runnable r : held) ArchTaskExecutor.getInstance().executeOnDiskIO(r);
        assertTrue(AppRun.waitFor(() -> rv.getAdapter().getItemCount() == 3 && index.kawaiiLoadingView.getVisibility() == View.GONE, 10000));
        for (int i = 0; i < 5 && !"已经到底了".equals(ShadowToast.getTextOfLatestToast()); i++) drag(rv, 400);
        assertEquals("已经到底了", ShadowToast.getTextOfLatestToast());
    }

    // J5: a tap on a row's picture opens MultiColor on that challenge
    @Test
    public void j5_tapRowOpensMultiColor() throws Exception {
        Index index = AppRun.launch();
        list(index).getChildAt(1).findViewById(R.id.pic).performClick();
        Intent open = started(MultiColor.class.getName());
        assertEquals(2, open.getIntExtra("number", 0));
        assertEquals("星空小屋", open.getStringExtra("title"));
        assertEquals(8, open.getIntExtra("size", 0));
        assertEquals(80, open.getIntExtra("width", 0));
    }

    private static AlertDialog send904(Index index, String titles, String numbers) {
        Message m = index.handler.obtainMessage(904);
        Bundle b = new Bundle();
        b.putString("title", titles);
        b.putString("number", numbers);
        m.setData(b);
        m.sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog("涂鸦挑战列表");
    }

    // J6: message 904 lists the challenges; picking one shows a loading dialog, loads its data and canvas and opens MultiColor
    @Test
    public void j6_challengeListDialogOpensPicked() throws Exception {
        Index index = AppRun.launch();
        AlertDialog d = send904(index, "春日花园_!@!_星空小屋", "1_!@!_2");
        shadowOf(d).clickOnItem(1);
        assertTrue(index.loadingView.isShowing());
        Intent[] open = new Intent[1];
        assertTrue(AppRun.waitFor(() -> (open[0] = started(MultiColor.class.getName())) != null, 10000));
        assertEquals(2, open[0].getIntExtra("number", 0));
        assertEquals("星空小屋", open[0].getStringExtra("title"));
        assertTrue(new java.io.File(Index.getCssDirectory() + "/multicolor/2/data").length() > 0);
    }

    // J7: one back shows "再按一次退出喵~", a second within 3 s leaves Index, one after 3 s asks again
    @Test
    public void j7_backTwiceLeaves() throws Exception {
        Index index = AppRun.launch();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(index.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出喵~", ShadowToast.getTextOfLatestToast());
        index.lastBackTime -= 3100;
        index.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(index.isFinishing());
        index.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(index.isFinishing());
    }

    // J8: the first start (only) asks for the permissions and offers the privacy policy on the dialog's second button
    @Test
    public void j8_firstStartAsksPermissions() throws Exception {
        Index index = AppRun.launch();
        assertEquals(1, shadowOf(index).getLastRequestedPermission().requestCode);
        assertTrue(Arrays.asList(shadowOf(index).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));
        click(dialog("权限请求"), DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(dialog("隐私政策"));
        list(index); // its loads answer whichever Index is newest
        Robolectric.buildActivity(Index.class).setup();
        assertEquals(1, dialogs("权限请求").size());
    }

    // J9: another version than the code's constants shows the genuine-copy warning, whose button opens the store page
    @Test
    public void j9_genuineCopyCheckWarns() throws Exception {
        Index.appVersionCode = 2;
        AppRun.launch();
        click(dialog("盗版提醒"), DialogInterface.BUTTON_POSITIVE);
        assertNotNull(started("market://details?id=com.tortedor"));
    }

    // J10: a set notice shows its alert; an update shows its dialog, whose second button opens the store page
    @Test
    public void j10_noticeAndUpdateDialogs() throws Exception {
        Index.hasNotice = true;
        Index.noticeText = "今晚维护";
        Index.noUpdate = false;
        Index.updateText = "新版本";
        AppRun.launch();
        assertEquals("今晚维护", shadowOf(dialog("最新公告")).getMessage());
        assertNull(dialog("盗版提醒"));
        click(dialog("发现新版本"), DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(started("market://details?id=com.tortedor"));
    }

    // J11: the settings button opens Set
    @Test
    public void j11_settingsButtonOpensSet() throws Exception {
        Index index = AppRun.launch();
        ArrayList<View> found = new ArrayList<>();
        index.getWindow().getDecorView().findViewsWithText(found, "设置", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertNotNull(started(Set.class.getName()));
    }

    private static PositionalDataSource.LoadRangeParams range(int start, int count) {
        return ReflectionHelpers.callConstructor(PositionalDataSource.LoadRangeParams.class, ClassParameter.from(int.class, start), ClassParameter.from(int.class, count));
    }

    // J2/J4 rule: a further range is trimmed to the numbers that exist; at the end it is empty, beyond it nothing answers;
    // an initial load past the numbers still answers
    @Test
    public void dataSource_trimsRangeToNumbers() throws Exception {
        Index index = AppRun.launch();
        index.numbers = new int[]{3, 1, 2};
        List<List<MulticolorItem>> got = new ArrayList<>();
        PositionalDataSource.LoadRangeCallback<MulticolorItem> cb = new PositionalDataSource.LoadRangeCallback<MulticolorItem>() {
            @Override
            public void onResult(List<MulticolorItem> l) { got.add(l); }
        };
        MulticolorDataSource source = new MulticolorDataSource();
        source.loadRange(range(1, 5), cb);
        assertEquals(2, got.get(0).size());
        assertEquals(1, got.get(0).get(0).picNum);
        assertEquals(2, got.get(0).get(1).picNum);
        assertEquals("星空小屋", got.get(0).get(1).title);
        source.loadRange(range(3, 3), cb);
        assertEquals(0, got.get(1).size());
        source.loadRange(range(4, 3), cb);
        assertEquals(2, got.size());

        List<MulticolorItem> initial = new ArrayList<>();
        Thread load = new Thread(() -> source.loadInitial(ReflectionHelpers.callConstructor(PositionalDataSource.LoadInitialParams.class, ClassParameter.from(int.class, 2),
                ClassParameter.from(int.class, 2)), new PositionalDataSource.LoadInitialCallback<MulticolorItem>() {
            @Override
            public void onResult(List<MulticolorItem> l, int position) { initial.addAll(l); }
        }));
        load.setDaemon(true);
        load.start();
        load.join(10000);
        assertEquals(2, initial.size());
        assertEquals("星空小屋", initial.get(0).title);
        assertFalse(initial.get(1).loaded);
    }

    // J2 rule: ItemAdapter fits each picture into the row's area keeping its ratio (wide: full width, tall: full height)
    @Test
    public void itemAdapter_fitsPictureIntoArea() throws Exception {
        RecyclerView rows = list(AppRun.launch());
        int w = App.getInstance().screenWidthPx - App.getInstance().dpToPx(null, 20), h = App.getInstance().screenHeightPx / 2;
        View wide = rows.getChildAt(0).findViewById(R.id.pic), square = rows.getChildAt(1).findViewById(R.id.pic);
        assertTrue(w / (float) h < 60 / 40f && w / (float) h > 1f);
        assertEquals(w, wide.getLayoutParams().width);
        assertEquals(w * 40 / 60, wide.getLayoutParams().height);
        assertEquals(h, square.getLayoutParams().width);
        assertEquals(h, square.getLayoutParams().height);
    }

    // J6 rule: 904 splits the titles on "_!@!_"; a number that is not positive or not a number loads nothing
    @Test
    public void challengeList_splitsAndSkipsBadNumbers() throws Exception {
        Index index = AppRun.launch();
        AlertDialog d = send904(index, "甲_!@!_乙_!@!_丙", "0_!@!_x_!@!_3");
        assertArrayEquals(new CharSequence[]{"甲", "乙", "丙"}, shadowOf(d).getItems());
        shadowOf(d).clickOnItem(0);
        shadowOf(d).clickOnItem(1);
        assertNull(index.loadingView);
    }
}
