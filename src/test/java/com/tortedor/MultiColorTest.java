/*
 * Robolectric tests of the MultiColor canvas screen. Each test opens a challenge the way the app
 * does, through Index's ListFetcher against the local server AppRun starts, then builds MultiColor
 * from the intent Index started. Helpers turn bitmap pixels into touch points, build one- and
 * two-finger events and wait on toasts or dialogs while idling the main looper. Native graphics
 * mode gives bitmaps real pixels, so painted colours can be read back, and @After clears running
 * on every screen a test opened.
 */
package com.tortedor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.tortedor.activity.Index;
import com.tortedor.activity.MultiColor;
import com.tortedor.activity.Video;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** The canvas jobs J12-J21 (MultiColor), opened from Index as the app does, beside the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultiColorTest {
    /**
     * Launched on the first open of a test and reused by later opens in the same test, since JUnit
     * makes a new instance per test method.
     */
    private Index index;
    /**
     * Every MultiColor built in this test, including the one j12 builds without open, so
     * stopThreads can reach each.
     */
    private final List<MultiColor> opened = new ArrayList<>();

    @After
    public void stopThreads() {
        // Clears running on each screen this test opened, the flag the screens' own code reads.
        for (MultiColor m : opened) m.running = false;
    }

    /** Opens challenge n as IndexHandler 902 does; without the flag the first-start example comes too. */
    private MultiColor open(int n, boolean flag) throws Exception {
        if (index == null) {
            index = AppRun.launch(); // the list pages in first, so no paging thread outlives the test
            // More than one row shown and the loading view not visible means the first page has
            // finished.
            waitTrue(() -> index.recyclerView != null && index.recyclerView.getChildCount() > 1
                    && index.kawaiiLoadingView.getVisibility() != View.VISIBLE);
        }
        // mkdirs leaves an existing flag in place, and passing false never removes one, so false
        // gives the first-start example only when no flag was made earlier.
        if (flag) new File(Index.getCssDirectory() + "/flag/multicolor").mkdirs();
        // fetchData runs on its own thread because it does network work; the constructor arguments
        // are passed as IndexHandler 902 would.
        new Thread(() -> index.new ListFetcher(n, 2289).fetchData()).start();
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes one intent per call, so the wait keeps polling until it
        // sees a MultiColor intent and skips any other started activity.
        waitTrue(() -> (next[0] = shadowOf(index).getNextStartedActivity()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(MultiColor.class.getName()));
        // setup drives create, start and resume, so the canvas load begins before the test
        // continues.
        MultiColor mc = Robolectric.buildActivity(MultiColor.class, next[0]).setup().get();
        opened.add(mc);
        return mc;
    }

    private static void waitTrue(BooleanSupplier c) throws Exception {
        // 15 seconds covers the server round trips that every wait here depends on.
        assertTrue(AppRun.waitFor(c, 15000));
    }

    private static void waitToast(String prefix) throws Exception {
        // The wait's result is ignored; the assertion below carries the actual toast text so a
        // failure shows what appeared, and String.valueOf turns a missing toast into "null"
        // instead of throwing.
        AppRun.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(prefix), 15000);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(prefix));
    }

    private static String dialogText() {
        // Assumes some AlertDialog has been shown; with none the latest is null and this throws.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * xy holds x,y pairs, one per finger, with pointer ids 0, 1 in order; touch(v, ACTION_DOWN,
     * 100, 100) is a single finger at (100, 100).
     */
    private static void touch(View v, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = xy[2 * i];
            pc[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same instant; the remaining arguments are zero state,
        // unit precision and default device, edge, source and flags.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** A quick tap on the canvas at bitmap pixel (px, py). */
    private static void tap(MultiColor mc, int px, int py) {
        // Aims at the pixel's centre in screen space: offset plus (pixel + 0.5) times both scales;
        // with offsetX 10, scale 1 and baseScale 6, pixel 30 lands at 10 + 30.5 × 6 = 193.
        float x = mc.offsetX + (px + .5f) * mc.scale * mc.baseScale, y = mc.offsetY + (py + .5f) * mc.scale * mc.baseScale;
        // Clearing toasts first means later checks see only what this tap produced.
        ShadowToast.reset();
        touch(mc.mainImage, MotionEvent.ACTION_DOWN, x, y);
        touch(mc.mainImage, MotionEvent.ACTION_UP, x, y);
    }

    /** Paints (px, py) as a user without a cool-down and waits for the re-downloaded canvas. */
    private static void paint(MultiColor mc, int px, int py) throws Exception {
        // A fresh user id keeps the server's per-user cool-down from refusing, and zero
        // lastPaintTime clears the screen's own cool-down.
        Index.userId = UUID.randomUUID().toString();
        mc.lastPaintTime = 0;
        tap(mc, px, py);
        waitToast("像素上色成功！");
    }

    private static JSONObject server(String path) throws Exception {
        // Reads the server's JSON directly, bypassing the screen, to check what it really stored.
        return new JSONObject(new String(App.downloadBytes("http://127.0.0.1:51709" + path), "UTF-8"));
    }

    private static void menu(MultiColor mc, int item) {
        // menu(null) opens the screen's menu dialog, and item picks a row by index, 0 to 5 as J18
        // lists them.
        mc.menu(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private static int pixel(ImageView v, int x, int y) {
        // Assumes the view holds a BitmapDrawable, as the full-screen picture does once loaded.
        return ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(x, y);
    }

    private static int overlays(MultiColor mc) {
        // Counts children of the content frame, where the guide is added as an extra overlay.
        return ((ViewGroup) mc.findViewById(android.R.id.content)).getChildCount();
    }

    private static boolean near(int a, int b) {
        // Each of red, green and blue must differ by under 5, alpha ignored, which absorbs
        // rounding in HSV and palette round trips.
        return Math.abs(Color.red(a) - Color.red(b)) < 5 && Math.abs(Color.green(a) - Color.green(b)) < 5
                && Math.abs(Color.blue(a) - Color.blue(b)) < 5;
    }

    // J12: the saved canvas fitted with title and people; an inactive challenge's notice; no canvas.
    @Test
    public void j12_openShowsFittedCanvasNoticeOrLoadError() throws Exception {
        MultiColor mc = open(1, true);
        assertEquals(60, mc.canvasBitmap.getWidth());
        assertSame(mc.canvasBitmap, ((BitmapDrawable) mc.mainImage.getDrawable()).getBitmap());
        float[] m = new float[9];
        mc.mainImage.getImageMatrix().getValues(m);
        // Width and height on screen of the 60×40 canvas, both from the x scale because fitting
        // keeps the ratio.
        float w = 60 * m[Matrix.MSCALE_X], h = 40 * m[Matrix.MSCALE_X];
        // Both sides fit inside the area and at least one fills it to within half a pixel.
        assertTrue(w <= mc.screenWidth + .5f && h <= mc.canvasHeight + .5f);
        assertTrue(w > mc.screenWidth - .5f || h > mc.canvasHeight - .5f);
        assertTrue(mc.titleView.getText().toString().matches("春日花园  参与人数:\\d+"));

        open(3, true);
        assertEquals("本期挑战已结束，感谢参与", dialogText());

        // Challenge 99 is not on the server, so the screen has no data to show.
        index.openMultiColor(99, "无", 0, 0, 0, true, 0, 4, 10, "", 8, 8, 0);
        opened.add(Robolectric.buildActivity(MultiColor.class, shadowOf(index).getNextStartedActivity()).setup().get());
        assertTrue(ShadowToast.showedToast("数据加载出错，退出页面"));
    }

    // J13: a tap sends pixel and colour; 66 reloads the canvas; a tap in the cool-down sends nothing; 4.
    @Test
    public void j13_tapPaintsPixelAndCoolDownHoldsNextTap() throws Exception {
        MultiColor mc = open(1, true);
        paint(mc, 30, 20);
        // With no colour chosen, a paint uses gridTable[0][4].
        assertEquals(App.getInstance().gridTable[0][4], mc.canvasBitmap.getPixel(30, 20));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("下个像素需等待10秒冷却时间"));
        // The server's stored dot count, compared after the refused tap to show nothing was sent.
        int dots = server("/data/multicolor?number=1").getInt("dots");

        tap(mc, 31, 20);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("每10秒只能进行一次像素涂鸦哦，还剩"));
        // Waiting on a condition that is never true just idles the looper for 500 ms, giving any
        // stray send time to arrive.
        AppRun.waitFor(() -> false, 500);
        assertEquals(dots, server("/data/multicolor?number=1").getInt("dots"));

        mc.lastPaintTime = 0; // the screen forgot it; the server still counts the cool-down
        tap(mc, 31, 20);
        waitToast("涂鸦指令发送失败！未达到冷却时间");
    }

    // J13 rules: seconds left round up; sealed cell (5); unknown challenge (failure); finished challenge.
    @Test
    public void rules_uploadOutcomesAndCoolDownSeconds() throws Exception {
        MultiColor mc = open(1, true);
        Index.userId = UUID.randomUUID().toString();
        tap(mc, 5, 5);
        waitToast("该区域已经封印，不可涂鸦");

        // 2700 ms gone leaves 7300 ms, which rounds up to 8 seconds in the toast.
        mc.lastPaintTime = System.currentTimeMillis() - 2700;
        tap(mc, 30, 30);
        assertEquals("每10秒只能进行一次像素涂鸦哦，还剩8秒", ShadowToast.getTextOfLatestToast());

        // 10001 ms passes the screen's own cool-down check, and activityNumber 99 makes the server
        // refuse, giving the bare failure text with nothing appended.
        mc.lastPaintTime = System.currentTimeMillis() - 10001;
        mc.activityNumber = 99;
        tap(mc, 30, 30);
        waitToast("涂鸦指令发送失败！");
        assertEquals("涂鸦指令发送失败！", ShadowToast.getTextOfLatestToast());

        MultiColor ended = open(3, true);
        tap(ended, 10, 10);
        waitTrue(() -> dialogText().equals("涂鸦活动已结束/暂停"));
    }

    // J14: the eraser sends white (-1); the picker takes the tapped pixel's colour.
    @Test
    public void j14_eraserSendsWhitePickerTakesPixelColour() throws Exception {
        MultiColor mc = open(2, true);
        // The default paint colour, as in J13.
        int painted = App.getInstance().gridTable[0][4];
        paint(mc, 44, 44);
        assertEquals(painted, mc.canvasBitmap.getPixel(44, 44));

        mc.quseguan(null);
        tap(mc, 44, 44);
        assertEquals("取色成功", ShadowToast.getTextOfLatestToast());
        // The picked colour lands in slot 32, the slot whose button J15 shows opening the custom
        // sliders, and the sliders are set to its hue, saturation and value.
        assertEquals(32, mc.selectedColor);
        assertTrue(near(painted, Color.HSVToColor(new float[]{mc.hueBar.getProgress(),
                mc.saturationBar.getProgress() / 100f, mc.valueBar.getProgress() / 100f})));

        mc.xiangpica(null);
        paint(mc, 44, 44);
        // After xiangpica the same paint leaves pure white.
        assertEquals(Color.WHITE, mc.canvasBitmap.getPixel(44, 44));
    }

    // J15: colour and shade buttons, the custom HSV sliders and the palette dialog choose the paint.
    @Test
    public void j15_colourShadeSlidersAndPaletteChooseThePaint() throws Exception {
        MultiColor mc = open(2, true);
        mc.findViewById(R.id.color7).performClick();
        mc.findViewById(R.id.sekuai2).performClick();
        paint(mc, 60, 60);
        // color7 with shade sekuai2 gives gridTable[6][1].
        assertEquals(App.getInstance().gridTable[6][1], mc.canvasBitmap.getPixel(60, 60));

        mc.findViewById(R.id.color32).performClick();
        assertEquals(View.VISIBLE, mc.customArea.getVisibility());
        mc.hueBar.setProgress(120);
        mc.saturationBar.setProgress(100);
        mc.valueBar.setProgress(100);
        // Hue 120 with full saturation and value is pure green, 0xff00ff00.
        assertEquals(Color.GREEN, ((ColorDrawable) mc.customColorButton.getBackground()).getColor());

        mc.findViewById(R.id.palette).performClick();
        // The dialog fragment is shown through the fragment manager, so its dialog exists only
        // after the looper runs.
        AppRun.waitFor(() -> mc.colorPicker.getDialog() != null, 2000);
        // android.R.id.custom holds the view set on the AlertDialog; its first child is the
        // fragment's root layout, whose child 0 is the colour strip and child 1 the first palette
        // row.
        ViewGroup root = (ViewGroup) ((ViewGroup) mc.colorPicker.getDialog().findViewById(android.R.id.custom)).getChildAt(0);
        ((ViewGroup) root.getChildAt(1)).getChildAt(2).performClick();
        paint(mc, 60, 60);
        // The third swatch of the first palette row gives rgb(248, 174, 135).
        assertTrue(near(Color.rgb(248, 174, 135), mc.canvasBitmap.getPixel(60, 60)));
    }

    // J16: pan moves the matrix, a pinch scales it, a pinch below a third snaps back to the fit.
    @Test
    public void j16_panPinchAndSnapBack() throws Exception {
        MultiColor mc = open(1, true);
        float fit = mc.fitScale, x0 = mc.savedOffsetX, y0 = mc.savedOffsetY;
        float[] m = new float[9];
        touch(mc.mainImage, MotionEvent.ACTION_DOWN, 100, 100);
        touch(mc.mainImage, MotionEvent.ACTION_MOVE, 130, 110);
        touch(mc.mainImage, MotionEvent.ACTION_UP, 130, 110);
        mc.mainImage.getImageMatrix().getValues(m);
        // A 30, 10 drag shifts the translation by exactly that and leaves the scale at the fit.
        assertArrayEquals(new float[]{x0 + 30, y0 + 10, fit}, new float[]{m[Matrix.MTRANS_X], m[Matrix.MTRANS_Y], m[Matrix.MSCALE_X]}, .01f);

        // Finger spacing grows from 100 (100 to 200) to 200 (50 to 250), so the scale doubles.
        pinch(mc, 100, 200, 50, 250);
        mc.mainImage.getImageMatrix().getValues(m);
        assertEquals(2 * fit, m[Matrix.MSCALE_X], .001f);

        // Spacing shrinks from 300 to 20, one fifteenth, far under a third of the fit, so the
        // matrix returns to savedMatrix and scale resets to 1.
        pinch(mc, 0, 300, 140, 160);
        assertEquals(mc.savedMatrix, mc.mainImage.getImageMatrix());
        assertEquals(1f, mc.scale, 0f);
    }

    /**
     * Both fingers stay at y 100 and only x changes, so the spacing is just the x gap between a
     * and b.
     */
    private static void pinch(MultiColor mc, float a0, float b0, float a1, float b1) {
        int shift = MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(mc.mainImage, MotionEvent.ACTION_DOWN, a0, 100);
        // Shifting 1 into the action marks the second pointer as the one going down, and later up.
        touch(mc.mainImage, MotionEvent.ACTION_POINTER_DOWN | 1 << shift, a0, 100, b0, 100);
        touch(mc.mainImage, MotionEvent.ACTION_MOVE, a1, 100, b1, 100);
        touch(mc.mainImage, MotionEvent.ACTION_POINTER_UP | 1 << shift, a1, 100, b1, 100);
        touch(mc.mainImage, MotionEvent.ACTION_UP, a1, 100);
    }

    // J17: the sealed-area button downloads and shows the sealed view in line with the canvas after
    // a paint's zoom; the canvas button returns.
    @Test
    public void j17_modeButtonsSwitchSealedAreaAndCanvas() throws Exception {
        MultiColor mc = open(2, true);
        paint(mc, 60, 60);
        mc.lockModeButton.performClick();
        waitTrue(() -> mc.lockBitmap != null);
        assertEquals(View.VISIBLE, mc.lockImage.getVisibility());
        // After a paint's zoom the sealed view must use the same matrix, so its cells line up with
        // the canvas.
        assertEquals(mc.mainImage.getImageMatrix(), mc.lockImage.getImageMatrix());
        // Cell (4, 4) is covered in the sealed view, while the just-painted (60, 60) is clear.
        assertNotEquals(0, Color.alpha(mc.lockBitmap.getPixel(4, 4)));
        assertEquals(0, Color.alpha(mc.lockBitmap.getPixel(60, 60)));

        mc.mainModeButton.performClick();
        assertEquals(View.GONE, mc.lockImage.getVisibility());
        assertEquals(View.VISIBLE, mc.mainImage.getVisibility());
    }

    // J18: menu 0 refresh, 1 example, 2 data, 3 guide, 4 history snapshot, 5 replay video.
    @Test
    public void j18_menuItems() throws Exception {
        MultiColor mc = open(1, true);
        paint(mc, 40, 30);
        int painted = mc.canvasBitmap.getPixel(40, 30);

        menu(mc, 0);
        waitToast("画布成功刷新");
        waitTrue(() -> mc.lockBitmap != null);

        menu(mc, 1);
        waitTrue(() -> mc.allImage.getVisibility() == View.VISIBLE);
        // The top-left pixel of the example picture.
        assertEquals(0xff87ceeb, pixel(mc.allImage, 0, 0));

        menu(mc, 2);
        assertTrue(dialogText().startsWith("活动名称:春日花园"));

        int before = overlays(mc);
        menu(mc, 3);
        assertEquals(before + 1, overlays(mc));

        menu(mc, 4);
        waitTrue(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()).equals("历史截图列表"));
        // Clearing the drawable lets the wait below see the snapshot arrive rather than the
        // earlier example.
        mc.allImage.setImageDrawable(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitTrue(() -> mc.allImage.getDrawable() != null);
        // The first snapshot already holds the pixel this test painted.
        assertEquals(painted, pixel(mc.allImage, 40, 30));

        menu(mc, 5);
        // Challenge 1 has no replay video; the ended challenge 3 has one.
        waitToast("暂无回放视频");
        MultiColor ended = open(3, true);
        menu(ended, 5);
        // peek leaves the intent in place, so the next line can still take it.
        waitTrue(() -> shadowOf(ended).peekNextStartedActivity() != null);
        assertEquals(Video.class.getName(), shadowOf(ended).getNextStartedActivity().getComponent().getClassName());
        // Video reads this static URL in onCreate.
        assertEquals("http://cdn.paintwall.example/video/3.mp4", Video.videoUrl);
    }

    // J19: a long press on the full-screen picture offers saving it to the gallery; a quick tap hides it.
    @Test
    public void j19_fullScreenLongPressSavesQuickTapHides() throws Exception {
        MultiColor mc = open(1, false);
        waitTrue(() -> mc.allImage.getVisibility() == View.VISIBLE);
        touch(mc.allImage, MotionEvent.ACTION_DOWN, 100, 100);
        // Holding 850 ms makes the press long before the small 5-pixel move and lift.
        Thread.sleep(850);
        touch(mc.allImage, MotionEvent.ACTION_MOVE, 100, 105);
        touch(mc.allImage, MotionEvent.ACTION_UP, 100, 105);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.xiangce).performClick();
        // The save writes the picture named after the challenge number into that folder under the
        // storage root.
        assertTrue(new File(Index.getStorageRoot() + "//漫芽糖/1.jpg").exists());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已保存高清大图到手机相册"));
        assertEquals(View.VISIBLE, mc.allImage.getVisibility());

        touch(mc.allImage, MotionEvent.ACTION_DOWN, 100, 100);
        touch(mc.allImage, MotionEvent.ACTION_UP, 100, 100);
        // A quick tap, with no move or hold, hides the picture.
        assertEquals(View.GONE, mc.allImage.getVisibility());
    }

    // J20: the first canvas start downloads and shows the example; the guide follows when it closes.
    @Test
    public void j20_firstStartShowsExampleThenGuide() throws Exception {
        MultiColor mc = open(1, false);
        waitTrue(() -> mc.allImage.getVisibility() == View.VISIBLE);
        assertEquals(0xff87ceeb, pixel(mc.allImage, 0, 0));
        // Row 39 is the bottom row of the 40-high example.
        assertEquals(0xff7ccd7c, pixel(mc.allImage, 0, 39));
        // The first start creates the flag directory, so later opens skip the example.
        assertTrue(new File(Index.getCssDirectory() + "/flag/multicolor").isDirectory());
        int before = overlays(mc);
        // Back closes the example, and the guide overlay is added after it.
        mc.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitTrue(() -> overlays(mc) == before + 1);
        assertNotNull(mc.guide);
    }

    // J21: back closes the full-screen picture, else leaves with the animation.
    @Test
    public void j21_backClosesPictureThenLeaves() throws Exception {
        MultiColor mc = open(1, false);
        waitTrue(() -> mc.allImage.getVisibility() == View.VISIBLE);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With the picture showing, back only hides it and the screen stays.
        mc.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(View.GONE, mc.allImage.getVisibility());
        assertFalse(mc.isFinishing());
        mc.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(mc.isFinishing());
        assertEquals(R.anim.zoominleft, shadowOf(mc).getPendingTransitionEnterAnimationResourceId());
    }

    // Rules: App.fitImage and MultiColor.fitImageToScreen, each with a wide and a tall bitmap.
    @Test
    public void rules_fitModesWideAndTall() throws Exception {
        MultiColor mc = open(1, true);
        int w = mc.screenWidth, h = mc.canvasHeight;
        mc.canvasBitmap = Bitmap.createBitmap(w * 2, 10, Bitmap.Config.ARGB_8888);
        mc.fitImageToScreen();
        // A 2w × 10 bitmap is wide: mode 1, half scale, zero x offset and its 5-pixel height
        // centred vertically.
        assertArrayEquals(new float[]{1, .5f, 0, (h - 5) / 2f}, new float[]{mc.fitMode, mc.fitScale, mc.offsetX, mc.offsetY}, .001f);
        mc.canvasBitmap = Bitmap.createBitmap(10, h * 2, Bitmap.Config.ARGB_8888);
        mc.fitImageToScreen();
        // A 10 × 2h bitmap is tall: mode 2, half scale, its 5-pixel width centred and zero y
        // offset.
        assertArrayEquals(new float[]{2, .5f, (w - 5) / 2f, 0}, new float[]{mc.fitMode, mc.fitScale, mc.offsetX, mc.offsetY}, .001f);
        assertEquals(mc.savedMatrix, mc.mainImage.getImageMatrix());
        App app = App.getInstance();
        app.screenWidthPx = 300;
        app.screenHeightPx = 600;
        ImageView v = new ImageView(app);
        app.fitImage(v, Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888));
        // On a 300×600 screen a 300×150 bitmap fills the width at scale 1 and is centred: (600 −
        // 150) / 2 = 225.
        assertArrayEquals(new float[]{1, 1, 0, 225}, new float[]{app.fitMode, app.fitScale, app.offsetX, app.offsetY}, 0f);
        app.fitImage(v, Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888));
        // A 100×400 bitmap gets mode 2 with scale 3 = 300 / 100 and no offset, so here it is
        // scaled to the full width even though 1200 exceeds 600.
        assertArrayEquals(new float[]{2, 3, 0, 0}, new float[]{app.fitMode, app.fitScale, app.offsetX, app.offsetY}, 0f);
    }

    // Rules: MultiColorHandler 14 splits titles and numbers on _!@!_; a title without a number is ignored.
    @Test
    public void rules_historyListSplitsTitlesAndNumbers() throws Exception {
        MultiColor mc = open(1, true);
        Message msg = mc.handler.obtainMessage(14);
        Bundle data = new Bundle();
        data.putString("title", "第1笔 a.b_!@!_第2笔 (x)_!@!_第3笔");
        // Three titles but only two numbers, so the third row has no picture number.
        data.putString("picnum", "7_!@!_8");
        msg.setData(data);
        msg.sendToTarget();
        // Idles the looper 100 ms so the handler shows its dialog.
        AppRun.waitFor(() -> false, 100);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[]{"第1笔 a.b", "第2笔 (x)", "第3笔"}, shadowOf(d).getItems());
        shadowOf(d).clickOnItem(2);
        AppRun.waitFor(() -> false, 300);
        // Picking the third, numberless row shows no picture.
        assertEquals(View.GONE, mc.allImage.getVisibility());
    }
}
