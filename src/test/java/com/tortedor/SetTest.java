/*
 * Robolectric tests for the settings screen and the app-wide pieces it leans on: night mode,
 * feedback sending, store and download links, exit, video playback, crash reporting, restarting
 * through Entry, the handshake bytes, SetHandler codes, store choice by build code and the colour
 * shade table. Most tests reach Set the way a user does, through the helpers that launch the app,
 * tap a button and press a dialog button. Those helpers then read what follows from Robolectric's
 * shadows: the next started Intent, the latest dialog or toast. Tests that change static fields
 * such as Index.buildCode or ServerConfig.ipAddress restore them in finally blocks.
 */
package com.tortedor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.os.Process;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.tortedor.activity.Entry;
import com.tortedor.activity.ErrorReport;
import com.tortedor.activity.Index;
import com.tortedor.activity.Set;
import com.tortedor.activity.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.UUID;

import app.config.ServerConfig;

@RunWith(RobolectricTestRunner.class)
public class SetTest {
    /**
     * Kept after openSet so a test can check the Index activity too, as j25 does when exit must
     * finish both screens.
     */
    Index index;

    /** Entry -> Index -> the settings button -> Set, as the app goes. */
    Set openSet() throws Exception {
        index = AppRun.launch();
        index.set(null);
        Intent intent = next();
        assertEquals(Set.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Set.class, intent).setup().get();
    }

    /**
     * Each call takes the next queued Intent from the shadow application, so calls must follow the
     * order in which the app started activities.
     */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps a Set button and returns the dialog it opens. */
    static AlertDialog tap(Set set, int id) {
        // getLatestAlertDialog returns the newest dialog shown, so if a click opens none the
        // caller gets an older dialog.
        set.findViewById(id).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs work the button click posted, so the asserts after press see
        // its effects.
        shadowOf(getMainLooper()).idle();
    }

    static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static void assertStore(Intent intent, String uri, String store) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
        assertEquals(store, intent.getPackage());
    }

    @Test // J22
    public void j22_nightModeChangesBrightnessAndColours() throws Exception {
        // Positive turns night mode on and negative turns it off. Brightness -1 is the window's
        // default of following the system setting, so night mode off must leave no override.
        Set set = openSet();
        press(tap(set, R.id.night), AlertDialog.BUTTON_POSITIVE);
        assertEquals("夜间模式开启", alert());
        assertEquals(0.015686275f, set.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals(Color.rgb(34, 34, 34), ((ColorDrawable) set.findViewById(R.id.set_root).getBackground()).getColor());
        press(tap(set, R.id.night), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("夜间模式关闭", alert());
        assertEquals(-1f, set.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals(Color.WHITE, ((ColorDrawable) set.findViewById(R.id.set_root).getBackground()).getColor());
        assertEquals(Color.DKGRAY, ((TextView) set.findViewById(R.id.set_title)).getCurrentTextColor());
    }

    /**
     * Types the text into the feedback dialog's EditText, then confirms with the positive button.
     */
    static void send(Set set, String text) {
        AlertDialog dialog = tap(set, R.id.feedback);
        ((EditText) shadowOf(dialog).getView()).setText(text);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    @Test // J23
    public void j23_feedbackReachesServer() throws Exception {
        Set set = openSet();
        int toasts = ShadowToast.shownToastCount();
        // An empty message is expected to send nothing: sendTime stays 0 and no toast appears.
        send(set, "");
        assertEquals(0, set.sendTime);
        assertEquals(toasts, ShadowToast.shownToastCount());
        String text = "feedback " + UUID.randomUUID();
        send(set, text);
        assertTrue(set.sendTime > 0);
        // waitFor polls for up to 10000 ms because the send finishes on another thread and reports
        // through a toast.
        assertTrue(AppRun.waitFor(() -> "发送成功！".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(AppRun.server.feedback().contains(text));
        // sending must be back to 0 once the success toast shows, so a later send can start.
        assertEquals(0, set.sending);
        ServerConfig.ipAddress = "127.0.0.2"; // loopback, nothing listening there
        try {
            send(set, "lost");
            assertTrue(AppRun.waitFor(() -> "发送失败！".equals(ShadowToast.getTextOfLatestToast()), 10000));
        } finally {
            // Restored so later tests reach the running server again.
            ServerConfig.ipAddress = "127.0.0.1";
        }
    }

    @Test // J24
    public void j24_ratingAndDownloadsOpenStoreOrBrowser() throws Exception {
        Set set = openSet();
        String own = "market://details?id=com.tortedor";
        press(tap(set, R.id.rate), AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, set.rateFlag);
        assertStore(next(), own, "com.oppo.market"); // Index.buildCode 21
        // Item 0 of the download dialog must open another app's store page in the same store, and
        // item 1 must open a direct download link in the browser.
        shadowOf(tap(set, R.id.download)).clickOnItem(0);
        Intent other = next();
        assertTrue(other.getDataString().startsWith("market://details?id="));
        assertNotEquals(own, other.getDataString());
        assertEquals("com.oppo.market", other.getPackage());
        shadowOf(tap(set, R.id.download)).clickOnItem(1);
        assertEquals("https://www.studio.example/tuse.apk", next().getDataString());
        press(tap(set, R.id.sketch), AlertDialog.BUTTON_POSITIVE);
        assertStore(next(), own, "com.oppo.market");
        // On the sketch dialog, positive opens this app's store page and negative opens the sketch
        // download link.
        press(tap(set, R.id.sketch), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("https://www.studio.example/sketch.apk", next().getDataString());
    }

    @Test // J25
    public void j25_exitFinishesActivitiesAndProcess() throws Exception {
        Set set = openSet();
        press(tap(set, R.id.exit), AlertDialog.BUTTON_POSITIVE);
        // Exit is expected to finish Set and the Index below it, and to kill the process as
        // recorded by ShadowProcess.
        assertTrue(set.isFinishing());
        assertTrue(index.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test // J26
    public void j26_videoPlaysGivenUrl() {
        // Set before building the activity, since the view's URI is checked right after setup.
        Video.videoUrl = "http://cdn.paintwall.example/video/1.mp4";
        Video video = Robolectric.buildActivity(Video.class).setup().get();
        ShadowVideoView view = shadowOf((VideoView) video.findViewById(R.id.video));
        assertEquals(Video.videoUrl, view.getVideoURIString());
        assertEquals(ShadowVideoView.START, view.getCurrentVideoState());
    }

    @Test // J27
    public void j27_uncaughtExceptionOpensErrorReport() throws Exception {
        Thread crash = new Thread(() -> { throw new IllegalStateException("boom"); });
        crash.start();
        // join makes sure the uncaught exception has been handled before the test looks for the
        // started ErrorReport Intent.
        crash.join();
        Intent intent = next();
        assertEquals(ErrorReport.class.getName(), intent.getComponent().getClassName());
        ErrorReport report = Robolectric.buildActivity(ErrorReport.class, intent).setup().get();
        assertEquals("java.lang.IllegalStateException: boom",
                ((TextView) report.findViewById(R.id.error_text)).getText().toString());
        assertTrue(ShadowProcess.wasKilled(Process.myPid())); // the crashed process ends; the report comes up anew
    }

    @Test // J28
    public void j28_startWithoutEntryRestartsThroughEntry() {
        // Each test starts with a fresh application, so initialized is false until Entry runs.
        // Opening Set directly must restart through Entry.
        assertFalse(App.getInstance().initialized);
        Robolectric.buildActivity(Set.class).setup();
        assertEquals(Entry.class.getName(), next().getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    static int[] handshake(int build, int version) throws Exception {
        // Saves the static codes and restores them in finally, so the handshake's build and
        // version settings do not leak into other tests.
        int b = Index.buildCode, v = Index.appVersionCode;
        Index.buildCode = build;
        Index.appVersionCode = version;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        App app = App.getInstance();
        try {
            app.sendHandshake(new Socket(), null, new DataOutputStream(bytes), 9);
        } finally {
            Index.buildCode = b;
            Index.appVersionCode = v;
        }
        // Reads the bytes back in wire order: brand, model, four ints, remark, then the 9 passed
        // in last. available() being 0 means nothing extra was written. Only the first int is
        // returned, since the other three must be 0.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals(app.brand, in.readUTF());
        assertEquals(app.model, in.readUTF());
        int[] ints = {in.readInt(), in.readInt(), in.readInt(), in.readInt()};
        assertEquals(app.remark, in.readUTF());
        assertEquals(9, in.readInt());
        assertEquals(0, in.available());
        assertArrayEquals(new int[]{0, 0, 0}, new int[]{ints[1], ints[2], ints[3]});
        return ints;
    }

    @Test // J23: the handshake's packed version and platform, and its order on the wire
    public void j23_handshakePacksPlatformAndVersion() throws Exception {
        App.getInstance().remark = "r";
        // Expected values: build 3 with version 130 gives 3*64 + 2 + 2*16384 = 32962; version 5
        // gives 3*64 + 5 = 197; build 300 is expected to count as 255, giving 16320 + 2 + 32768 =
        // 49090.
        assertEquals(3 * 64 + 2 + 2 * 16384, handshake(3, 130)[0]);
        assertEquals(3 * 64 + 5, handshake(3, 5)[0]);
        assertEquals(255 * 64 + 2 + 2 * 16384, handshake(300, 130)[0]);
    }

    @Test // J23: SetHandler's codes end a send or leave it running
    public void j23_handlerCodesClearSending() {
        // Marking the app initialized lets Set open directly instead of restarting through Entry
        // as in j28.
        App.getInstance().initialized = true;
        Set set = Robolectric.buildActivity(Set.class).setup().get();
        // Each pair is {message code, expected sending}. Codes 7, 8 and 90 end a send with a
        // toast; 611 and 3 leave it running. Code 3 has no toast check, and after the loop the
        // latest dialog must read the fetch-failed message.
        int[][] cases = {{7, 0}, {8, 0}, {90, 0}, {611, 1}, {3, 1}};
        String[] shown = {"发送成功！", "发送失败！", "发送失败！", "跳转失败！", null};
        for (int i = 0; i < cases.length; i++) {
            // Reset before each code so every code's effect on sending is seen alone.
            set.sending = 1;
            set.handler.handleMessage(Message.obtain(null, cases[i][0]));
            assertEquals("code " + cases[i][0], cases[i][1], set.sending);
            if (shown[i] != null) assertEquals(shown[i], ShadowToast.getTextOfLatestToast());
        }
        assertEquals("获取失败！", alert());
    }

    @Test // J24: the store follows Index.buildCode, unknown codes the fallback store
    public void j24_rateAppStoreByBuildCode() {
        int b = Index.buildCode;
        try {
            // Build code 2 must select one store's package, and 99, which matches no store, the
            // fallback store; finally restores the real code.
            Index.buildCode = 2;
            App.getInstance().rateApp();
            assertStore(next(), "market://details?id=com.tortedor", "com.xiaomi.market");
            Index.buildCode = 99;
            App.getInstance().rateApp();
            assertStore(next(), "market://details?id=com.tortedor", "com.tencent.android.qqdownloader");
        } finally {
            Index.buildCode = b;
        }
    }

    @Test // J15: gridTable's shades around each colour
    public void j15_gridTableShadesEachColour() {
        App app = App.getInstance();
        assertEquals(56, app.colorTable.length);
        // Each of the 56 rows holds 9 opaque shades with the colour itself at index 4. Brightness,
        // measured by channel sum, strictly rises along the row. For colour (100,150,200), shades
        // 0 to 3 may have no channel above 100/150/200, and shades 5 to 8 none below.
        for (int i = 0; i < 56; i++) {
            int[] c = app.colorTable[i];
            int[] row = app.gridTable[i];
            assertEquals(Color.rgb(c[0], c[1], c[2]), row[4]);
            for (int j = 0; j < 9; j++) {
                assertEquals(0xFF, Color.alpha(row[j]));
                if (j > 0) assertTrue(i + "," + j, sum(row[j - 1]) < sum(row[j]));
                if (j != 4) for (int k = 0; k < 3; k++) {
                    int ch = k == 0 ? Color.red(row[j]) : k == 1 ? Color.green(row[j]) : Color.blue(row[j]);
                    assertTrue(i + "," + j, j < 4 ? ch <= c[k] : ch >= c[k]);
                }
            }
        }
    }

    /**
     * Adds the three channels, from 0 for black to 765 for white, as a simple brightness order for
     * the shade checks.
     */
    static int sum(int color) {
        return Color.red(color) + Color.green(color) + Color.blue(color);
    }
}
