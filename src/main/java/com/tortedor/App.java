/*
 * Process-wide Application singleton that holds shared state and helper methods for the app's
 * activities. onCreate must run first: it publishes the instance for getInstance, installs the
 * crash handler, fills gridTable, starts analytics and writes default preferences. Image viewing
 * runs through three members that share one set of App fields. showImage calls fitImage, which
 * writes offsetX, offsetY, scaledHeight, scale and baseMatrix from screenWidthPx and
 * screenHeightPx, then attaches an ImageTouchListener that reads and commits those same fields, so
 * adjustScreenSize should run before an image is fitted. The remaining methods cover toasts,
 * dialogs, store-rating intents, HTTP downloads, a socket handshake record and colour shade
 * tables.
 */
package com.tortedor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tortedor.activity.Entry;
import com.tortedor.activity.ErrorReport;
import com.tortedor.activity.Index;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import common.app.prefs.PreferenceStore;
import common.ui.loading.dialog.LoadingDialog;
import common.ui.loading.dialog.LoadingStyle;
import android.support.multidex.MultiDex;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * Single Application instance whose fields act as global state; activities reach it through
 * getInstance() rather than holding their own copies.
 */
@SuppressLint("ResourceType")
public class App extends Application {
    /**
     * Assigned in onCreate, so getInstance() returns null to any code that runs before the
     * Application is created.
     */
    private static App singleton =null;

    public static App getInstance()
    {
        return singleton;
    }


    /**
     * Reads the whole response into memory through downloadBytes, then creates or overwrites the
     * file at path. Any failure is only logged and swallowed, so callers cannot tell whether the
     * file was written.
     */
    public void downloadFile(String url,String path)
    {
        try {
            File fw = new File(path);
            byte[] bs = downloadBytes(url);
            FileOutputStream fo = new FileOutputStream(fw);
            fo.write(bs);
            fo.close();
        }catch(Exception ex)
        {
            Log.e("downloadgx","3:"+ex.toString());
            ex.printStackTrace();

        }
    }
    /**
     * restartIfStopped relaunches the whole app while this is still false.
     */
    public boolean initialized=false;

    /**
     * offsetX and offsetY are the committed top-left position of the image in view pixels, updated
     * by fitImage and at the end of each gesture. The saved pair keeps the fitted position so a
     * zoom-out below fit can snap back.
     */
    public  float offsetX, offsetY, savedOffsetX, savedOffsetY;
    public  float savedScale;
    /**
     * Bitmap height at fitScale; the touch listener multiplies it by the current zoom to get the
     * on-screen height.
     */
    public  float scaledHeight;
    /**
     * Written only in the taller-than-screen branch of fitImage.
     */
    public  float screenWidth;

    /**
     * Scales the bitmap to the stored screen width in both branches and decides only the vertical
     * placement. It then records the result as the baseline that the touch listener works from.
     */
    public void fitImage(ImageView currentImageView, Bitmap bm) {

        // 初始化一个矩阵
        Matrix matrix = new Matrix();

        // 获取原图片的宽高
        int bmWidth = bm.getWidth();
        int bmHeight = bm.getHeight();

        // 获取手机屏幕宽高
        int screenWidth = screenWidthPx;
        int screenHeight = screenHeightPx;
        // Aspect ratios are compared as truncated integer percentages. A 1000x2000 bitmap gives 50
        // and a 1080x1917 screen gives 56, so it takes the else branch: fitScale 1.08,
        // scaledHeight 2160, top-aligned and scrollable. A 2000x1000 bitmap gives 200, so it takes
        // this branch: fitScale 0.54, scaledHeight 540, offsetY (1917-540)/2 = 688.5, centred
        // vertically.
        if(bmWidth*100/bmHeight >= screenWidth*100/screenHeight){
            fitScale = (float) screenWidth / bmWidth;
            fitMode=1;
            scaledHeight=fitScale * bmHeight;
            offsetX=0;
            offsetY=(screenHeight-scaledHeight)/2;
        }else{
            fitScale = (float) screenWidth / bmWidth;
            fitMode=2;
            this.screenWidth=screenWidth;
            scaledHeight=fitScale * bmHeight;
            offsetX=0;
            offsetY=0;
        }

        // 设置缩放比例
        matrix.postScale(fitScale, fitScale);
        matrix.postTranslate(offsetX, offsetY);
        currentImageView.setImageMatrix(matrix);
        // ACTION_UP restores this copy when the user zooms out below the fitted size.
        baseMatrix.set(matrix);
        savedScale = fitScale;
        savedOffsetX = offsetX;
        savedOffsetY = offsetY;
        // scale is relative to fitScale, so 1 means exactly fitted; the listener's zoom checks
        // depend on that.
        scale = 1f;
    }


    /**
     * fitScale is overwritten by every fitImage call. fitMode is 1 for a vertically centred image
     * and 2 for a top-aligned one. scale is the committed zoom shared with ImageTouchListener.
     */
    public  float fitScale=0.2f;
    public  int fitMode=1;
    public  float scale = 1f;
    public  Matrix baseMatrix =new Matrix();

    /**
     * Handles gestures on an image. One finger drags vertically, and horizontally too once zoomed.
     * Two fingers pinch-zoom around their midpoint and pan. A quick tap hides the view, and a long
     * still press can open a save menu. posX, posY and zoom hold the in-progress position, which
     * is copied into App's offsetX, offsetY and scale when the last finger lifts.
     */
    public final class ImageTouchListener implements View.OnTouchListener {
        /**
         * 0 means no gesture, 1 a one-finger drag and 2 a pinch.
         */
        public int touchMode = 0;
        public PointF downPoint = new PointF();
        /**
         * Each move rebuilds imageMatrix from startMatrix, the matrix at gesture start, plus the
         * total delta since then, so rounding errors do not pile up across events.
         */
        public Matrix imageMatrix=new Matrix();
        public Matrix startMatrix = new Matrix();
        //两个手指的开始距离
        public float startDistance;
        //图像宽放的级别
        public float zoom;
        //两个手指的中间点
        public PointF startMidpoint;
        public long downTime, upTime;
        public Context context;
        public Bitmap bitmap;
        /**
         * Seeded from App's offsets at construction and re-seeded on every ACTION_DOWN.
         */
        public float posX = offsetX, posY = offsetY;
        public int count = 0;
        public String text = "";
        /**
         * canPopup enables the long-press menu. When canDrag is false, the menu label changes and
         * the saved copy gets a watermark.
         */
        public boolean canPopup=false;
        public boolean canDrag =true;
        public boolean flagR=false;
        public boolean flagS=false;
        /**
         * stillTouch is cleared once the finger strays more than 66 px. popupShown stops a second
         * menu during the same press.
         */
        public boolean stillTouch = true;
        public boolean popupShown = false;
        /**
         * Vertical clamping bounds, refreshed on each ACTION_DOWN to the larger of the view size
         * and the stored screen size.
         */
        public int maxWidth;
        public int maxHeight;



        public ImageTouchListener(Context context, Bitmap bitmap, boolean canpop,boolean candrag) {
            zoom = scale;
            maxHeight = screenHeightPx;
            maxWidth = screenWidthPx;
            this.context = context;
            this.bitmap = bitmap;
            this.canPopup = canpop;
            this.canDrag = candrag;
        }

        /**
         * Distance between pointers 0 and 1. It is only called where a second pointer exists,
         * because getX(1) throws with a single pointer.
         */
        public final float spacing(MotionEvent event) {
            float x = event.getX(1) - event.getX(0);
            float y = event.getY(1) - event.getY(0);
            return (float) Math.sqrt(x * x + y * y);
        }

        public final PointF midPoint(MotionEvent event) {
            float x = (event.getX(1) + event.getX(0)) / 2;
            float y = (event.getY(1) + event.getY(0)) / 2;
            return new PointF(x, y);
        }


        /**
         * Always returns true, so the view consumes every touch event. The matrix is reapplied
         * after each event, even when it has not changed.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            ImageView view = (ImageView) v;
            // Masking strips the pointer index bits so that second-finger down and up events match
            // their case labels.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                // 主点按下
                case MotionEvent.ACTION_DOWN:
                    // Starts a drag from the view's current matrix and resets all in-progress
                    // values to the committed ones.
                    touchMode = 1;
                    maxHeight = Math.max(view.getHeight(),screenHeightPx);
                    maxWidth = Math.max(view.getWidth(),screenWidthPx);
                    startMatrix.set(view.getImageMatrix());
                    downPoint.set(event.getX(), event.getY());
                    float x = event.getX();
                    float y = event.getY();
                    imageMatrix.set(startMatrix);
                    posX = offsetX;
                    posY =offsetY;
                    zoom = scale;
                    downTime = System.currentTimeMillis();
                    stillTouch = true;
                    popupShown = false;
                    break;
                // 副点按下
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Fingers 10 px apart or less are ignored, which keeps startDistance away from
                    // values near zero that later become a divisor.
                    startDistance = spacing(event);
                    if (startDistance > 10f) {
                        touchMode = 2;
                        startMidpoint = midPoint(event);
                        // Commits any drag made before the second finger touched, so the pinch
                        // starts from the image's actual position.
                        offsetY = posY;
                        offsetX = posX;
                        scale  = zoom;
                        startMatrix.set(view.getImageMatrix());
                    } else
                        touchMode = 0;
                    break;
                // 移动事件
                case MotionEvent.ACTION_MOVE:
                    if (touchMode == 1) {
                        float dx = event.getX() - downPoint.x;
                        float dy = event.getY() - downPoint.y;
                        // Horizontal movement is dropped while zoom is within 0.05 of 1, where the
                        // image already spans the screen width.
                        if(Math.abs(zoom-1f)<=0.05f) dx=0;
                        // Clamps vertical movement. If the zoomed image fits inside maxHeight, its
                        // top may range from 0 to maxHeight minus its height (540 px high gives 0
                        // to 1377). If it is taller, the top must stay between maxHeight minus the
                        // height and 0 (2160 px high gives -243 to 0), so no blank band shows.
                        float mostBottom = (scaledHeight* zoom <= maxHeight)?0:(maxHeight-scaledHeight* zoom);
                        float mostTop = (scaledHeight* zoom <= maxHeight)?maxHeight: scaledHeight* zoom;
                        if(offsetY+dy<mostBottom || offsetY+dy+scaledHeight* zoom>mostTop){
                            if(offsetY+dy<mostBottom) dy = mostBottom - offsetY;
                            else if(offsetY+dy+scaledHeight* zoom >mostTop) dy = mostTop-offsetY-scaledHeight* zoom;
                        }
                        // The matrix only changes when the clamped vertical delta exceeds 0.1 px,
                        // so a purely horizontal move leaves the image where it is.
                        if(Math.abs(dy) >0.1f) {
                            imageMatrix.set(startMatrix);
                            imageMatrix.postTranslate(dx, dy);
                            posX = offsetX +dx;
                            posY =offsetY +dy;

                        }
                        if(Math.abs(posX -offsetX)>66 || Math.abs(posY - offsetY)>66){
                            stillTouch = false;
                        }
                        // The long press is detected only inside move events. It needs more than
                        // 800 ms since the down, no drift beyond 66 px, and the menu not shown yet
                        // during this press.
                        if(!popupShown&&touchMode==1&&System.currentTimeMillis()-downTime>800&&stillTouch&&canPopup){
                            View contextView = LayoutInflater.from(context).inflate(R.layout.popupwindow, null, false);
                            PopupWindow mPopWindow = new PopupWindow(contextView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                            TextView albumText= contextView.findViewById(R.id.xiangce);
                            // Only the label changes; tapping the entry still saves, with a
                            // watermark because canDrag is false.
                            if(!canDrag){
                                albumText.setText("作者设置了不能抱走");
                            }
                            albumText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        saveBitmap(context,bitmap,!canDrag);
                                    mPopWindow.dismiss();
                                }
                            });
                            TextView outlineText= contextView.findViewById(R.id.gouxian);
                            // The second menu entry is always hidden in this menu.
                            outlineText.setVisibility(View.GONE);
                            TextView cancelText= contextView.findViewById(R.id.cancel);
                            cancelText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mPopWindow.dismiss();
                                }
                            });
                            // The popup was created focusable, so it takes input until dismissed;
                            // it is anchored to the bottom of the touched view's window.
                            mPopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                            popupShown = true;
                        }
                    } else if (touchMode == 2) {
                        float newDist = spacing(event);
                        if (newDist > 10f) {
                            // 两个手指滑动
                            float tScale = newDist / startDistance;
                            zoom = scale * tScale;
                            imageMatrix.set(startMatrix);
                            imageMatrix.postScale(tScale, tScale, startMidpoint.x, startMidpoint.y);
                            // Keeps the point under the starting midpoint fixed while scaling:
                            // with offsetX 0, a midpoint at x 540 and tScale 1.5, posX = 540 -
                            // 540*1.5 = -270. The midpoint's drift is then added as a pan, and
                            // pinches are not clamped.
                            posX = startMidpoint.x -(startMidpoint.x - offsetX)*tScale;
                            posY = startMidpoint.y -(startMidpoint.y - offsetY)*tScale;
                            PointF newMidPoint = midPoint(event);
                            float dx = newMidPoint.x - startMidpoint.x;
                            float dy = newMidPoint.y - startMidpoint.y;
                            imageMatrix.postTranslate(dx, dy);
                            posX += dx;
                            posY +=dy;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    upTime = System.currentTimeMillis();
                    // A tap under 200 ms that stayed within 50 px of the start hides the whole
                    // image view.
                    if(touchMode==1&&upTime-downTime<200&& Math.abs(posX -offsetX) <=50 && Math.abs(posY -offsetY) <=50 ) {
                        view.setVisibility(View.GONE);
                    }
                    // Commits the gesture into App's shared fields; the next ACTION_DOWN starts
                    // from these values.
                    offsetY = posY;
                    offsetX = posX;
                    scale  = zoom;
                    // Zooming out below the fitted size restores the fitted matrix and offsets
                    // instead of keeping a smaller image.
                    if( scale <1 ){
                        imageMatrix.set(baseMatrix);
                        offsetX = savedOffsetX;
                        offsetY = savedOffsetY;
                        scale = 1f;
                        zoom = 1f;
                    }
                    touchMode = 0;
                    break;
                // Lifting one finger of a pinch ends it without committing. The remaining finger's
                // moves are ignored until the next ACTION_DOWN, and the commit happens on the
                // final ACTION_UP.
                case MotionEvent.ACTION_POINTER_UP:
                    touchMode = 0;
                    break;
            }

            // 设置动作，平移、放大缩小
            view.setImageMatrix(imageMatrix);

            //返回true，表示处理方法来完，外部的方法不再处理
            return true;
        }
    }


    public boolean flagG=false;
    /**
     * MultiDex must be installed here, before any class from a secondary dex file is loaded.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
    /**
     * Reads the platform's status bar height dimension. If the identifier is not found, it is 0
     * and getDimensionPixelSize throws Resources.NotFoundException.
     */
    public int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    /**
     * Created in onCreate; it stays null if that construction throws, because the error is
     * swallowed there.
     */
    public PreferenceStore prefs;
    /**
     * Read by applyBrightness each time an activity applies it.
     */
    static public boolean nightMode=false;
    /**
     * Catches uncaught exceptions from any thread once installed and opens ErrorReport with the
     * exception text in the "status" extra. NEW_TASK is required because the activity is started
     * from the Application context.
     */
    public  class MErrorHandler implements Thread.UncaughtExceptionHandler {


        @Override
        public void uncaughtException(Thread t, Throwable e) {
            Intent intent = new Intent(getInstance(),ErrorReport.class);
            intent.putExtra("status",e.toString());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // The crashed process ends, as restart() does; the report comes up in a new one.
            android.os.Process.killProcess(android.os.Process.myPid());
        }

    }

    /**
     * Replaces the process-wide default handler; onCreate calls it before any other setup so that
     * later failures are reported.
     */
    public void setExceptionHandler(){
        Thread.setDefaultUncaughtExceptionHandler(new MErrorHandler());
    }


    /**
     * brand, model and remark are sent as strings in sendHandshake.
     */
    public  String brand = android.os.Build.BRAND;
    public  String model = android.os.Build.MODEL;
    /**
     * Defaults used until adjustScreenSize stores the real display size.
     */
    public  int screenWidthPx=1080;
    public  int screenHeightPx = 1917;
    /**
     * adjustScreenSize prefers these over the measured display when their width matches it and
     * their height is more than 80% of it.
     */
    public  int savedWidth=0;
    public  int savedHeight =0;
    public  boolean smallScreen=false;
    public  boolean flagO=false;
    public  boolean firstStart=false;
    public static int pendingCount=0;
    public  String remark ="";
    public  String imei ="";
    public static boolean debugMode =false;
    /**
     * Example: saved 1080x1900 against a display of 1080x2160 keeps the saved size, since 1900 >
     * 1728. Otherwise the display size is used with the status bar subtracted, so 1080x2160 with a
     * 72 px bar becomes 1080x2088.
     */
    public void adjustScreenSize(Activity act){
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Log.e("backwidth",savedWidth+" "+savedHeight+" "+dm.widthPixels+" "+dm.heightPixels);
        if(savedWidth==dm.widthPixels&&savedHeight>0.8*dm.heightPixels){
            App.getInstance().screenWidthPx=savedWidth;
            App.getInstance().screenHeightPx=savedHeight;
        }else{
            App.getInstance().screenWidthPx=dm.widthPixels;
            App.getInstance().screenHeightPx=dm.heightPixels;
            App.getInstance().screenHeightPx-=App.getInstance().getStatusBarHeight(act);
        }
    }

    /**
     * Brightness is a per-window attribute, so each activity has to call this itself, for example
     * after nightMode changes.
     */
    public void applyBrightness(Activity act){
        WindowManager.LayoutParams attributes = act.getWindow().getAttributes();
        // 夜间模式使用最低亮度，否则跟随系统亮度
        attributes.screenBrightness = nightMode ? 0.015686275f : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        act.getWindow().setAttributes(attributes);
    }


    /**
     * The singleton is set first so the crash handler and getInstance work during the rest of
     * setup. Preference defaults are written only when the key is missing, so stored values
     * survive restarts, and any error in that block is swallowed.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        singleton=this;
        setExceptionHandler();
        fillGridTable();
        MobclickAgent.setScenarioType(this,MobclickAgent.EScenarioType.E_UM_NORMAL);
        UMConfigure.init(this, 1,  "YOUR_UMENG_PUSH_SECRET");
        try{

            prefs =new PreferenceStore(this,"preference");
            if(!prefs.contains(this,"version")){
                prefs.put(this,"version", Index.appVersionCode);
            }

            if(!prefs.contains(this,"rate")){
                prefs.put(this,"rate",false);
            }

        }catch(Throwable t)
        {

        }
    }

    /**
     * toast is shared by showToast and showToastOnce, so each new message cancels the one still
     * showing.
     */
    public  Toast toast= null;  //防止多次点击时，发生的多次提醒
    public  Toast toast1= null;
    /**
     * Opens the store page of another package through the store app chosen by Index.buildCode.
     * Code 8 uses an explicit component, action and package extra, and unknown codes take the
     * default package. If the chosen store is not installed, the same URI is retried without a
     * package so any handler can open it, and failure of that retry is ignored. The analytics
     * event is recorded only when the first launch succeeds.
     */
    public void rateOtherApp()
    {
        Uri uri = Uri.parse("market://details?id=com.tiantianaituse");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try{

            int plat=Index.buildCode;
            if(plat==0) intent.setPackage("com.meizu.mstore");
            else if(plat==1) intent.setPackage("com.bbk.appstore");
            else if(plat==2) intent.setPackage("com.xiaomi.market");
            else if(plat==3) intent.setPackage("com.huawei.appmarket");
            else if(plat==4) intent.setPackage("com.yingyonghui.market");
            else if(plat==5) intent.setPackage("com.tencent.android.qqdownloader");
            else if(plat==6) intent.setPackage("cn.goapk.market");
            else if(plat==7) intent.setPackage("com.lenovo.leos.appstore");
            else if(plat==8) {
                intent.setClassName("com.letv.app.appstore", "com.letv.app.appstore.appmodule.details.DetailsActivity");
                intent.setAction("com.letv.app.appstore.appdetailactivity");
                intent.putExtra("packageName", "com.tiantianaituse");
            }
            else if(plat==9) intent.setPackage("com.mappn.gfan");
            else if(plat==10) intent.setPackage("com.baidu.appsearch");
            else if(plat==11) intent.setPackage("com.wandoujia.phoenix2");
            else if(plat==12) intent.setPackage("com.qihoo.appstore");
            else if(plat==13) intent.setPackage("com.coolapk.market");
            else if(plat==14) intent.setPackage("com.sec.android.app.samsungapps");
            else if(plat==15) intent.setPackage("com.nduoa.nmarket");
            else if(plat==16) intent.setPackage("com.mumayi.market.ui");
            else if(plat==17) intent.setPackage("com.gionee.aora.market");
            else if(plat==18) intent.setPackage("com.sogou.androidtool");
            else if(plat==19) intent.setPackage("com.infinit.wostore.ui");
            else if(plat==20) intent.setPackage("com.tencent.android.qqdownloader");
            else if(plat==21) intent.setPackage("com.oppo.market");
            else intent.setPackage("com.tencent.android.qqdownloader");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
            HashMap<String,String> hm = new HashMap<String,String>();
            hm.put("plat",plat+"");
            MobclickAgent.onEvent(this,"ratemarket",hm);

        } catch (android.content.ActivityNotFoundException anfe) {
            try{
                Intent intent1 = new Intent(Intent. ACTION_VIEW , uri);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent1);
            }catch(android.content.ActivityNotFoundException nf2){

            }
            anfe.printStackTrace();
        }
    }
    /**
     * Same store selection and fallback as rateOtherApp, but for this app's own package.
     */
    public void rateApp()
    {
        Uri uri = Uri.parse("market://details?id=com.tortedor");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try{

            int plat=Index.buildCode;
            if(plat==0) intent.setPackage("com.meizu.mstore");
            else if(plat==1) intent.setPackage("com.bbk.appstore");
            else if(plat==2) intent.setPackage("com.xiaomi.market");
            else if(plat==3) intent.setPackage("com.huawei.appmarket");
            else if(plat==4) intent.setPackage("com.yingyonghui.market");
            else if(plat==5) intent.setPackage("com.tencent.android.qqdownloader");
            else if(plat==6) intent.setPackage("cn.goapk.market");
            else if(plat==7) intent.setPackage("com.lenovo.leos.appstore");
            else if(plat==8) {
                intent.setClassName("com.letv.app.appstore", "com.letv.app.appstore.appmodule.details.DetailsActivity");
                intent.setAction("com.letv.app.appstore.appdetailactivity");
                intent.putExtra("packageName", "com.tortedor");
            }
            else if(plat==9) intent.setPackage("com.mappn.gfan");
            else if(plat==10) intent.setPackage("com.baidu.appsearch");
            else if(plat==11) intent.setPackage("com.wandoujia.phoenix2");
            else if(plat==12) intent.setPackage("com.qihoo.appstore");
            else if(plat==13) intent.setPackage("com.coolapk.market");
            else if(plat==14) intent.setPackage("com.sec.android.app.samsungapps");
            else if(plat==15) intent.setPackage("com.nduoa.nmarket");
            else if(plat==16) intent.setPackage("com.mumayi.market.ui");
            else if(plat==17) intent.setPackage("com.gionee.aora.market");
            else if(plat==18) intent.setPackage("com.sogou.androidtool");
            else if(plat==19) intent.setPackage("com.infinit.wostore.ui");
            else if(plat==20) intent.setPackage("com.tencent.android.qqdownloader");
            else if(plat==21) intent.setPackage("com.oppo.market");
            else intent.setPackage("com.tencent.android.qqdownloader");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
            HashMap<String,String> hm = new HashMap<String,String>();
            hm.put("plat",plat+"");
            MobclickAgent.onEvent(this,"ratemarket",hm);

        } catch (android.content.ActivityNotFoundException anfe) {
            try{
                Intent intent1 = new Intent(Intent. ACTION_VIEW , uri);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent1);
            }catch(android.content.ActivityNotFoundException nf2){

            }
            anfe.printStackTrace();
        }
    }

    /**
     * Matches an optional http or https prefix, then one to five dot-terminated labels and one of
     * six top-level domains. An optional path and an optional query of key=value pairs may follow.
     * It is compiled once and shared.
     */
    public static Pattern urlPattern = Pattern.compile("((http|https):\\/\\/)?([a-zA-Z0-9-]+\\.){1,5}(com|cn|net|org|hk|tw)((\\/(\\w|-)+(\\.([a-zA-Z]+))?)+)?(\\/)?(\\??([\\.%:a-zA-Z0-9_-]+=[#\\.%:a-zA-Z0-9_-]+(&)?)+)?");

    /**
     * Density comes from the Application's resources, falling back to 2 if that lookup throws.
     * Adding 0.5 before truncating rounds positive results: 16 dp at density 3 gives 48.5, which
     * becomes 48.
     */
    public int dpToPx(Context ctx,float dpValue) {
        float scale=0;
        try{
            scale = getResources().getDisplayMetrics().density;
        }catch(Throwable t) {
            scale = 2;
        }
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Finishes every activity registered through addActivity, then kills the process; unregistered
     * activities are not finished first.
     */
    public void exitApp() {
        for (Activity act : activities) {
            if (act != null) act.finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Does nothing unless forceClear is set and ctx is non-null. Otherwise it cancels the shared
     * toast and shows a new long one, and any error just drops the reference.
     */
    public void showToast(Context ctx,boolean forceClear,String text){
        if(forceClear&&ctx!=null)
            try {
                if (toast != null) {
                    toast.cancel();
                    toast = null;
                }
                if (toast == null) {
                    toast = Toast.makeText(ctx,text, Toast.LENGTH_LONG);
                    toast.show();
                }
            }catch(Throwable e)
            {
                toast = null;
            }
    }

    /**
     * Same as showToast without the forceClear flag: each call replaces any toast still showing.
     */
    public void showToastOnce(Context ctx,String text){
        if(ctx!=null)
        try {
            if(toast!=null){
                toast.cancel();
                toast=null;
            }
            if(toast==null){
                toast = Toast.makeText(ctx,text, Toast.LENGTH_LONG);
                toast.show();
            }
        }catch(Throwable e){
            toast = null;
        }
    }

    /**
     * Blocks the calling thread for i milliseconds; an interrupt only prints a stack trace and
     * ends the wait early.
     */
    public void sleep(int i){
        try {
            Thread.currentThread().sleep(i);
        }catch (InterruptedException e) {
            e.printStackTrace();
        }
    };

    public int[][] pixelBuffer =new int[500][10];
    /**
     * 56 RGB rows, one for each row of gridTable; fillGridTable reads exactly these rows.
     */
    public int[][] colorTable={
            {255,192,203},{244,164,96},{200,0,0},{0,200,0},{0,0,200},{200,200,0},{200,0,200},{0,200,200},{170,137,190},{61,145,64},{57,197,187},{222,176,225},{145,190,240},{138,43,226},{230,230,250},{188,143,143},{210,105,30},{94,38,18},{227,207,87},{255,215,0},{237,145,33},{252,230,201},
            {250,240,230},{240,255,240},{112,128,105},{41,36,33},{218,165,105},{221,160,221},{200,137,137},{200,137,137},{200,137,137},{200,137,137},{200,137,137},{240,128,114},{128,128,128},{10,153,200},{174,200,212},{189,240,201},{102,204,255},{249,143,155},{255,199,80},
            {255,127,80},{135,38,87},{178,34,34},{255,99,71},{106,90,205},{65,105,225},{8,46,84},{51,161,201},{0,201,87},{85,107,47},{34,139,34},{189,252,201},{0,255,127},{176,224,230},{218,112,214}
    };

    /**
     * Three palettes of nine RGB triples each.
     */
    public int[][][] palettes={
            {{83,38,19},{138,72,38},{248,174,135},{252,202,169},{255,218,199},{253,220,185},{255,230,215},{255,238,222},{253,246,240}},
            {{13,13,15},{38,28,63},{91,156,210},{130,103,76},{248,130,144},{155,34,17},{220,109,30},{239,217,106},{240,239,247}},
            {{64,83,116},{105,71,44},{175,104,208},{109,145,197},{237,235,132},{210,90,91},{221,164,87},{98,162,146},{152,215,172}},
    };

    /**
     * 56 colours by 9 shades of packed colour ints, filled by fillGridTable during onCreate.
     */
    public int[][] gridTable = new int[56][9];

    /**
     * Fills gridTable from colorTable: shade index 4 is the colour itself, lower indexes darken it
     * towards black and higher ones lighten it towards white.
     */
    public void fillGridTable(){
        for(int i=0;i<gridTable.length;i++){
            int[] shade=new int[3];
            for(int j=0;j<9;j++){
                for(int k=0;k<3;k++){
                    int v=colorTable[i][k];
                    // Integer arithmetic: for v = 200, shades 0 to 3 give 40, 80, 120 and 160,
                    // shade 4 gives 200, and shade 8 gives 200 + 55*4/5 = 244. Pure black or white
                    // is reached only when a channel is already 0 or 255.
                    shade[k]= j<4 ? v*(j+1)/5 : v+(255-v)*(j-4)/5;
                }
                gridTable[i][j]=Color.rgb(shade[0],shade[1],shade[2]);
            }
        }
    }



    /**
     * Duplicates are allowed; removeActivity removes only the first match, and exitApp iterates
     * this list.
     */
    public  void addActivity(Activity act){
        activities.add(act);
    };

    /**
     * Static entry point that goes through the singleton, so it needs onCreate to have run.
     */
    public static void restartIfStopped(){
        if(!App.getInstance().initialized)
            App.getInstance().restart();
    }

    /**
     * NEW_TASK is required to start an activity from the Application context. The process is
     * killed afterwards so Entry comes up in a fresh one.
     */
    public  void restart(){
        Intent intent = new Intent(this, Entry.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public  void removeActivity(Activity act){
        activities.remove(act);
    };


    /**
     * Each character is drawn uniformly from the 62 letters and digits, with a new Random per
     * call; length 0 returns an empty string.
     */
    public  String randomString(int length){
        String str="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random=new Random();
        StringBuffer sb=new StringBuffer();
        for(int i=0;i<length;i++){
            int number=random.nextInt(62);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    /**
     * Writes a fixed-order record: brand, model, a packed build and version int, three zero ints,
     * remark and mode, after setting a 15 s read timeout. Errors are swallowed, so callers cannot
     * tell whether it was sent.
     */
    public  void sendHandshake(Socket sk,DataInputStream dis,DataOutputStream dos, int mode){
        try {
            sk.setSoTimeout(15000);
            // Caps the shared static build code at 255 for the rest of the process, not only for
            // this record.
            if(Index.buildCode>=256) Index.buildCode=255;
            // Packs the build code above the low 6 bits of the version and puts the rest of the
            // version from bit 14 up. Build 3 with version 130 gives 192 + 2 + 2*16384 = 32962.
            // For versions below 64, the override gives the same value as this formula.
            int packed = Index.buildCode*64+Index.appVersionCode%64+Index.appVersionCode/64*16384;
            if(Index.appVersionCode<64) packed=Index.buildCode*64+Index.appVersionCode;

            dos.writeUTF(brand);
            dos.writeUTF(model);
            dos.writeInt(packed);
            dos.writeInt(0);
            dos.writeInt(0);
            dos.writeInt(0);
            dos.writeUTF(remark);
            dos.writeInt(mode);
        }catch(Exception ex){
        }
    }

    /**
     * Plain GET with a 5 s connect timeout and no read timeout set, and the whole body is buffered
     * in memory. HttpURLConnection throws from getInputStream on error status codes, so the caller
     * gets the exception.
     */
    public static byte[] downloadBytes(String address)throws Exception
    {
        URL url =new URL(address);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("GET");
        connection.setConnectTimeout(5000);
        byte[] data = readStreamBytes(connection.getInputStream());
        return data;
    }

    /**
     * Copies in 1 KB chunks until end of stream and closes the input stream it was given.
     */
    public static byte[] readStreamBytes(InputStream inputStream) throws Exception
    {
        ByteArrayOutputStream baos= new ByteArrayOutputStream();
        int len=0;
        byte[] buffer =new byte[1024];
        while( (len=inputStream.read(buffer)) !=-1) {
            baos.write(buffer,0,len);
        }
        baos.close();
        inputStream.close();
        return baos.toByteArray();
    }

    /**
     * Copies one byte at a time and leaves the input stream open, so the caller must close it.
     */
    public  byte[] readStream(InputStream inputStream) throws Exception
    {
        ByteArrayOutputStream baos= new ByteArrayOutputStream();
        int len=0;
        while( (len=inputStream.read()) !=-1) {
            baos.write(len);
        }
        byte[] bytes =baos.toByteArray();
        baos.close();
        return bytes;
    }

    /**
     * The pDialog argument is replaced, so the caller must keep the returned dialog, which is
     * already showing.
     */
    public  LoadingDialog createLoadingView(Context ctx,LoadingDialog pDialog,String message){
        pDialog=new LoadingDialog(ctx);
        pDialog.setStyle(LoadingStyle.STAR_LOADING);
        pDialog.setLoadingColor(getResources().getColor(R.color.colorWhite));
        pDialog.setText(message);
        pDialog.setTextSize(16f);
        pDialog.setTextColor(Color.WHITE);
        pDialog.setDuration(0.6);
        pDialog.setBackgroundColor(Color.parseColor("#CC111111"));
        pDialog.show();
        return pDialog;
    }

    /**
     * When the key is absent, String.valueOf(null) yields the text "null". When the app has no
     * meta-data at all, the NullPointerException is caught and null is returned.
     */
    public  String getMetaData(Context ctx,String key){
        try {
            return String.valueOf(ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData
                    .get(key));
        }catch(Exception ex){
            ex.printStackTrace();
            return null;
        }
    }
    /**
     * Returns the telephony device ID when it is longer than 6 characters. Otherwise, including
     * when the call throws, it returns a new random 16-character string, so that result differs
     * between calls.
     */
    public  String getDeviceId(Context ctx){
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();
            if (deviceId != null && deviceId.length()>6) {
                return deviceId;
            } else {
                return getInstance().randomString(16);
            }
        }catch(Throwable th){
            return getInstance().randomString(16);
        }
    }

    /**
     * The order matters: fitImage must write the shared offsets and scale before the new listener
     * copies them. A null bitmap or any error shows a short failure toast instead.
     */
    public void showImage(Context ctx, Bitmap bm, ImageView imageView, boolean canPopup){
        try {
            if (bm != null) {
                imageView.setImageBitmap(bm);
                fitImage(imageView, bm);
                imageView.setOnTouchListener(new ImageTouchListener(ctx, bm, canPopup, true));
                imageView.setVisibility(View.VISIBLE);
            } else {
                showTimerToast(ctx, "加载失败！", 500);
            }
        }catch(Throwable t){
            showTimerToast(ctx, "加载失败！", 500);
        }
    }

    /**
     * Saves to the first index whose N.jpg does not exist yet. The bitmap is drawn over white so
     * transparent areas become white in the JPEG. Only FileNotFoundException and IOException lead
     * to the failure toast; other exceptions reach the caller.
     */
    public void saveBitmap(Context ctx, Bitmap bm, boolean watermark){
        int index = 1;
        try {
            // 找到第一个未被占用的文件序号
            while (new File(Index.getStorageRoot() + "//漫芽糖/" + index + ".jpg").exists()) {
                index++;
            }
            Bitmap output = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            canvas.drawColor(Color.WHITE);
            Paint paint = new Paint();
            paint.setAlpha(255);
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setFilterBitmap(true);
            canvas.drawBitmap(bm, new Rect(0, 0, output.getWidth(), output.getHeight()),
                    new Rect(0, 0, output.getWidth(), output.getHeight()), paint);
            if (watermark) {
                InputStream markStream = getResources().openRawResource(R.drawable.watermask);
                Bitmap mark = BitmapFactory.decodeStream(markStream);
                markStream.close();
                Rect markRect = new Rect(0, 0, mark.getWidth(), mark.getHeight());
                // 水印高度为图片高度的1/20，宽度不超过图片宽度的1/3
                int markWidth = output.getHeight() * mark.getWidth() / mark.getHeight() / 20;
                int markHeight = output.getHeight() / 20;
                if (markWidth > output.getWidth() / 3) {
                    markWidth = output.getWidth() / 3;
                    markHeight = mark.getHeight() * markWidth / mark.getWidth();
                }
                int margin = output.getHeight() / 80;
                canvas.drawBitmap(mark, markRect,
                        new Rect(margin, margin, margin + markWidth, margin + markHeight), paint);
            }
            // The directory is created before opening the file. The index search above finds index
            // 1 when the directory does not exist yet.
            new File(Index.getStorageRoot() + "//漫芽糖/").mkdirs();
            File file = new File(Index.getStorageRoot() + "//漫芽糖/" + index + ".jpg");
            FileOutputStream fo = new FileOutputStream(file);
            output.compress(Bitmap.CompressFormat.JPEG, 100, fo);
            fo.flush();
            fo.close();
            Uri uri = Uri.fromFile(file);
            // The media scan broadcast makes the new JPEG show up in the gallery without waiting
            // for a rescan.
            ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            showToastOnce(ctx, "已保存高清大图到手机相册,和手机文件主目录‘漫芽糖’文件夹下~");
            return;
        }catch(FileNotFoundException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }
        showToastOnce(ctx, "保存失败!");
    }

    /**
     * Fixed title and a button that only dismisses the dialog; a null ctx or any error shows
     * nothing.
     */
    public void showMessage(Context ctx,String message){
        if(ctx!=null) {
            try {
                AlertDialog.Builder normalDialog =
                        new AlertDialog.Builder(ctx);
                normalDialog.setTitle("提示");
                normalDialog.setIcon(R.drawable.logosmall);
                normalDialog.setMessage(message);
                normalDialog.setPositiveButton("知道了",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                return;
                            }
                        });
                normalDialog.show();
            }catch(Throwable t){

            }
        }
    }

    /**
     * Same as showMessage but with a caller-supplied title.
     */
    public void showAlert(Context ctx,String title,String message){
        if(ctx!=null) {
            try {
                AlertDialog.Builder normalDialog =
                        new AlertDialog.Builder(ctx);
                normalDialog.setTitle(title);
                normalDialog.setIcon(R.drawable.logosmall);
                normalDialog.setMessage(message);
                normalDialog.setPositiveButton("ok",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                return;
                            }
                        });
                normalDialog.show();
            }catch(Throwable t){

            }
        }
    }

    /**
     * Same as showAlert, but shown only when show is true.
     */
    public void showAlertIf(Context ctx,boolean show,String title,String message){
        if(show&&ctx!=null) {
            try {
                AlertDialog.Builder normalDialog =
                        new AlertDialog.Builder(ctx);
                normalDialog.setTitle(title);
                normalDialog.setIcon(R.drawable.logosmall);
                normalDialog.setMessage(message);
                normalDialog.setPositiveButton("ok",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                return;
                            }
                        });
                // 显示
                normalDialog.show();
            }catch(Throwable t){

            }
        }
    }

    /**
     * Filled and emptied by addActivity and removeActivity; exitApp finishes whatever remains.
     */
    public  List<Activity> activities = new ArrayList<Activity>();



    /**
     * The toast is re-shown every 3 s from a timer thread, and a second timer cancels both timers
     * and the toast after duration ms. With the 500 ms used by showImage, it is shown once and
     * cancelled half a second later.
     */
    public  void showTimerToast(Context ctx, String text,int duration){
        if(ctx!=null) {
            try {
                final Toast timerToast = Toast.makeText(ctx, text, Toast.LENGTH_LONG);
                timerToast.setGravity(Gravity.CENTER, 0, 0);
                final Timer tm1 = new Timer();
                // 每3秒重复显示一次，直到到达指定时长
                tm1.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            timerToast.show();
                        } catch (Exception e) {
                            tm1.cancel();
                        }
                    }
                }, 0, 3000);
                final Timer tm2 = new Timer();
                tm2.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        tm1.cancel();
                        tm2.cancel();
                        timerToast.cancel();
                    }
                }, duration);

            }catch(Throwable t){

            }
        }
    }
}
