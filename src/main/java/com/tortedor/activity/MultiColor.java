/*
 * Runs a shared pixel-painting screen: it loads a cached board image, fits it into the space left
 * under the palette, lets the user pan and pinch-zoom it, and sends a single-cell paint or erase
 * request to the server on a tap. Network work runs on background threads, in ServerRequest and
 * the download methods, which report back only by posting numbered Messages to handler. Palette
 * state is held in selectedColor, selectedSize and colorSizes, and the seek bars hold the custom
 * HSV color used by slot 32. The view transform is shared between offsetX, offsetY, scale and
 * fitScale and the TouchHandler, which writes one Matrix to all three stacked canvas views.
 * onCreate must fill colorSizes and run initViews before it loads and fits the bitmap.
 */
package com.tortedor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import app.config.ServerConfig;
import app.index.ColorModeListener;
import app.index.ColorSeekBarListener;
import app.index.MultiColorClickListener;
import app.index.MultiColorHandler;

import com.tortedor.App;
import com.tortedor.R;
import com.tortedor.pallette.ColorPickerDialogFragment;
import com.umeng.analytics.MobclickAgent;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ResourceType")
public class MultiColor extends AppCompatActivity {
    public long startTime=0;
    public int activityNumber=0;
    public int picCount=0;
    public int unusedCount=0;
    public int peopleCount=0;
    public int ratio=0;
    public long timeValue=0;
    public String unusedText="";
    public String title="";
    public boolean alive=false;
    public RadioGroup modeGroup;
    public RadioButton mainModeButton;
    public RadioButton lockModeButton;
    public SeekBar valueBar; public SeekBar hueBar; public SeekBar saturationBar;
    public TextView titleView; public TextView huatuye;
    public HorizontalScrollView hscrol2;
    public LinearLayout sizeArea; public LinearLayout customArea;
    public ImageButton plusButton;

    public ImageView mainImage; public ImageView lockImage; public ImageView overlayImage; public ImageView allImage;
    /**
     * canvasBitmap is a mutable ARGB_8888 copy of the cached board, and taps are mapped onto it.
     * showLockMode fills lockBitmap lazily. onDestroy recycles each of the three bitmaps that is
     * still live.
     */
    public Bitmap canvasBitmap; public Bitmap lockBitmap; public Bitmap spareBitmap;
    /**
     * fitScale is the bitmap-to-view factor chosen by fitImageToScreen. baseScale is the copy
     * taken at fit time, which TouchHandler uses to map taps back to bitmap pixels. The 0.2 start
     * value is replaced as soon as a bitmap is fitted.
     */
    public float fitScale=0.2f; public float baseScale;
    /**
     * scale is the user's zoom on top of fitScale, so the on-screen factor is fitScale*scale.
     * fitMode records which side the fit matched: 1 for width, 2 for height.
     */
    public float scale=1.0f; public int fitMode=1;
    /**
     * offsetX and offsetY are the committed screen position of the bitmap's top-left corner. The
     * saved pair keeps the fitted position so TouchHandler can return to it after zooming too far
     * out.
     */
    public float offsetX; public float offsetY; public float savedOffsetX; public float savedOffsetY;
    public float scaledWidth; public float scaledHeight;
    /**
     * Pixel height of the canvas area. initViews computes it as what remains after the palette
     * rows, seek bars and margins.
     */
    public int canvasHeight;
    public int screenWidth; public int screenHeight;
    /**
     * Only showMainMode reads it, where a value of 3 or 4 makes overlayImage visible again. It
     * starts at 0.
     */
    public int viewMode=0;
    public Controller guide; public e.j.a.a.b_2 guideHolder=null;
    /**
     * Loop flag for RefreshThread. onDestroy clears it, so the polling thread ends within one 200
     * ms sleep.
     */
    public boolean running=true;
    /**
     * Fitted transform stored by fitImageToScreen. TouchHandler restores it when a gesture ends
     * with scale below 0.33. TouchHandler has its own field with this name, so inside it this one
     * is reached as MultiColor.this.savedMatrix.
     */
    public Matrix savedMatrix=new Matrix();
    public View anchorView;
    public boolean active=true;
    public String notice="";
    /**
     * Remembered shade index (1 to 9) for each palette slot, indexed by slot minus one. onCreate
     * fills it with 5 before initViews, so every color starts on its fifth shade.
     */
    public int[] colorSizes=new int[56];
    public int gridSize=3;
    public int dotCount =0;
    /**
     * canvasWidthPx and canvasHeightPx are the board size reported by the intent or the server and
     * shown in showActivityInfo. onCreate recomputes maxRadius from the decoded bitmap.
     */
    public int canvasWidthPx=0; public int canvasHeightPx=0; public double maxRadius=2.0;
    /**
     * Seconds required between paints. The launching intent and server replies overwrite it, and
     * TouchHandler uses it together with lastPaintTime to gate taps.
     */
    public int cooldownSeconds =60;
    /**
     * Compared against System.currentTimeMillis in TouchHandler. Only replies to paint requests
     * set it, and only with a positive lasttime.
     */
    public long lastPaintTime=0;
    /**
     * Set outside this class's shown paths and consumed by RefreshThread. That thread posts
     * message 10 once allImage is GONE and then clears the flag.
     */
    public boolean pendingHide=false;
    /**
     * pickMode and eraseMode exclude each other: each toggle method clears the other first, and
     * refreshSelection clears both whenever the palette selection changes.
     */
    public boolean pickMode=false;
    public boolean eraseMode=false;
    /**
     * selectedColor is a 1-based palette slot from 1 to 56, where 32 is the custom HSV color.
     * selectedSize is a 1-based shade from 1 to 9. Both are used as array indices after
     * subtracting one, so they must stay within those ranges.
     */
    public int selectedColor=1; public int selectedSize=5;
    public ImageButton pickButton; public ImageButton eraseButton;
    public ImageButton customColorButton;
    public ImageButton[] colorButtons=new ImageButton[56];
    public ImageButton[] sizeButtons=new ImageButton[9];
    public ColorPickerDialogFragment colorPicker;
    /**
     * 1 shows the painting board and 2 shows the lock image. showMainMode and showLockMode set it.
     * downloadLock, loadLockBitmap and pickColorAt read it.
     */
    public int mode=1;
    public ImageButton paletteButton; public ImageButton starButton; public ImageButton arrowButton;

    /**
     * Receives every numbered Message posted by the background work in this class. seekListener is
     * the single listener attached to all three seek bars.
     */
    public Handler handler=new MultiColorHandler(this);
    public SeekBar.OnSeekBarChangeListener seekListener=new ColorSeekBarListener(this);

    /**
     * Background poller started once from onCreate. Every 200 ms, while running is true, it checks
     * whether a hide was requested and the full-size image is already gone. When both hold, it
     * posts message 10 and clears pendingHide, so each request produces one message.
     */
    class RefreshThread extends Thread{
        public RefreshThread() {
        }
        @Override
        public void run(){
            while(running){

                if(pendingHide&&getAllImage(MultiColor.this).getVisibility()==View.GONE){
                    Message msg=new Message();
                    msg.what=10;
                    handler.sendMessage(msg);
                    pendingHide=false;
                }
                App.getInstance().sleep(200);
            }
        }
    }

    /**
     * Builds the screen in a fixed order: views, then launch extras, then the cached board, then
     * fitting and touch handling. Reversing any step breaks a later one: titleView, mainImage and
     * canvasHeight come from initViews, and the data file path needs activityNumber.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Removes the decor view's background drawable, so only the layout's own backgrounds are
        // drawn behind the canvas.
        getWindow().getDecorView().setBackground(null);
        setContentView(R.layout.activity_multicolor);
        ButterKnife.bind(this);

        // Only when the app-wide height is exactly 1917 pixels is adjustScreenSize asked to
        // re-measure. The sizes are copied into screenWidth and screenHeight afterwards.
        if(App.getInstance().screenHeightPx==1917){
            App.getInstance().adjustScreenSize(this);
        }
        screenWidth=App.getInstance().screenWidthPx; screenHeight=App.getInstance().screenHeightPx;
        App.restartIfStopped();App.getInstance().addActivity(this);
        for(int i=0;i<56;i++){colorSizes[i]=5;}
        alive=true;
        // 初始化控件
        initViews();
         // Reads the launch extras. Missing keys in a present bundle read as 0, false or null. An
         // absent bundle throws on its first read, the empty catch swallows it, and field defaults
         // such as activityNumber 0 and cooldownSeconds 60 stay in place.
         try {
            Bundle bundle = this.getIntent().getExtras(); // 接收传递来的数据(用来获得传递来的值的具体内容)
            activityNumber = bundle.getInt("number");
             title = bundle.getString("title");
             peopleCount = bundle.getInt("people");
             ratio = bundle.getInt("ratio");
             active = bundle.getBoolean("active");
             timeValue = bundle.getLong("time");
             this.cooldownSeconds = bundle.getInt("cd");
             gridSize = bundle.getInt("size");
             picCount=bundle.getInt("picnum");
             dotCount = bundle.getInt("dots");
             canvasWidthPx = bundle.getInt("width"); canvasHeightPx = bundle.getInt("height");
             notice = bundle.getString("notice");
             // When the activity is inactive, the notice text from the extras is passed straight
             // to showMessage.
             if(!active){
                 App.getInstance().showMessage(this, notice);
             }
            this.titleView.setText(title + "  参与人数:" + peopleCount);
        }catch ( Throwable e){

        }
         Log.e("multicolortest","cd:"+cooldownSeconds);
        // 加载数据
        canvasBitmap = null; lockBitmap = null;
        loadDataBitmap(); // 这个里面也会显示数据块
        // Fitting runs only when the decode succeeded, because fitImageToScreen and maxRadius read
        // the bitmap's size.
        if(canvasBitmap!=null){
            // maxRadius is half of the larger cell count minus one. For a 100×80 bitmap with
            // gridSize 3: ceil(100/3) = 34, and (34 − 1)/2 = 16.5. The next line keeps it from
            // going below zero.
            maxRadius = (Math.ceil(Math.max(canvasBitmap.getWidth(), canvasBitmap.getHeight()) * 1.0f / gridSize) - 1) / 2;
            if(maxRadius < 0) { maxRadius=0; }
            // 加载数据完毕
            fitImageToScreen();
        }
        // 注册触摸事件
        mainImage.setOnTouchListener(new TouchHandler());

        // A failed load is reported, but the activity is not finished here. The touch listener
        // stays attached, and TouchHandler checks for a null canvas on each tap.
        if(null==canvasBitmap){
            App.getInstance().showToastOnce(this, "数据加载出错，退出页面");
        }
        // The picker's callback feeds the chosen color through setColorRgb, which moves the HSV
        // bars and selects custom slot 32. If construction fails, the error is swallowed and
        // colorPicker stays null, which palette checks for.
        try{
            colorPicker = new ColorPickerDialogFragment();
            colorPicker.setColorListener(color -> setColorRgb(Color.red(color), Color.green(color), Color.blue(color)));
        }catch ( Throwable e){

        }
        // running is set before the poller starts, so the thread's first loop check passes.
        this.running=true;
        new RefreshThread().start();
        // The flag directory marks that the example download has been started once. It is created
        // right after the download thread is launched, so later visits skip downloadExample even
        // if that download did not complete.
        File flag=new File(Index.getCssDirectory()+"/flag/multicolor");
        if(!flag.exists()){
            downloadExample();
            flag.mkdirs();
        }
        // Records an analytics event under the activity's name.
        MobclickAgent.onEvent(this, "MultiColor");
    }
    /**
     * Stops the poller and recycles only the bitmaps that are still live. Each field is nulled so
     * later code cannot draw a recycled bitmap. Download threads already running are not stopped
     * by this.
     */
    @Override
    public void onDestroy(){
        running=false;
        if (canvasBitmap != null && (!canvasBitmap.isRecycled())) {
            canvasBitmap.recycle();
            canvasBitmap = null;
        }
        if (lockBitmap != null && (!lockBitmap.isRecycled())) {
            lockBitmap.recycle();
            lockBitmap = null;
        }
        if (spareBitmap != null && (!spareBitmap.isRecycled())) {
            spareBitmap.recycle();
            spareBitmap = null;
        }
        alive=false;
        App.getInstance().removeActivity(this);
        super.onDestroy();
    }
    /**
     * Back first dismisses the full-size image if it is showing and drops its bitmap reference.
     * Only a second press leaves through exitWithAnimation. Other keys fall through to default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
            if(allImage.getVisibility()==View.VISIBLE){
                allImage.setVisibility(View.GONE);
                allImage.setImageBitmap(null);
                return true;
            }
            exitWithAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Keeps App.pendingCount balanced with the increment in onResume, never letting it drop below
     * zero.
     */
    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
        if(App.pendingCount>0){
            App.pendingCount--;
        }
    }
    /**
     * restartIfStopped runs before super.onResume. The counter rises once per resume, and a
     * missing canvas is reported again each time the screen returns.
     */
    @Override
    public void onResume(){
        App.restartIfStopped();
        super.onResume();
        App.getInstance().applyBrightness(this);
        MobclickAgent.onResume(this);
        App.pendingCount++;
        if(canvasBitmap==null){
            App.getInstance().showToastOnce(this, "数据出错，退出页面");
        }
    }
    /**
     * Decodes the cached board file for activityNumber and stores a mutable ARGB_8888 copy in
     * canvasBitmap before showing it. A missing file, or a null result from decodeStream reaching
     * copy, lands in the catch. The catch shows a toast and leaves canvasBitmap unchanged, which
     * onCreate has set to null. The stream is closed by try-with-resources.
     */
    public void loadDataBitmap(){
        try (FileInputStream inputStream = new FileInputStream(Index.getCssDirectory() + "//multicolor/" + activityNumber + "/data")) {
            Bitmap bitmap0 = BitmapFactory.decodeStream(inputStream);
            canvasBitmap = bitmap0.copy(Bitmap.Config.ARGB_8888, true);
            mainImage.setImageBitmap(canvasBitmap);
            mainImage.setVisibility(View.VISIBLE);
        }catch(Throwable e){
            App.getInstance().showToastOnce(this, "加载出错,退出页面");
        }
    }
    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * One HTTP GET against the board server. The constructor fixes the request type, the activity
     * number and, for paint requests, the cell and color. request() blocks on the network, updates
     * the activity's shared fields from the JSON reply and reports through handler. It does no
     * threading itself; both calls in this class start it on a new Thread.
     */
    public class ServerRequest{
        public int number=0;
        public int requestType=0;
        public int posX=0;public int posY=0;public int color=0;
        public int unusedCount=0;
        public String title="";
        public String description="";
        public String extra="";
        public int unusedValue=0;
        /**
         * The two-argument form leaves posX and posY at 0, so a type-2285 download reports message
         * 4. Passing (−3, −3) through the four-argument form makes it report 5 instead.
         */
        public ServerRequest(int number,int requestType){
            this.number=number;
            this.requestType=requestType;
        }
        public ServerRequest(int number,int requestType,int posX,int posY){
            this.number=number;
            this.requestType=requestType;
            this.posX=posX; this.posY=posY;
        }
        public ServerRequest(int number,int requestType,int posX,int posY,int color){
            this.number=number;this.requestType=requestType;
            this.posX=posX;this.posY=posY;this.color=color;
        }
        /**
         * Returns true once a reply has been read and handled. Any exception, including a JSON key
         * missing from the reply, goes to the catch and returns false.
         */
        public boolean request(){
            try {
                this.title = URLEncoder.encode(this.title, "utf-8");
                this.description = URLEncoder.encode(this.description, "utf-8");
                this.extra = URLEncoder.encode(this.extra, "utf-8");
                URL url=null;
                // The type picks the endpoint. 2284 sends the cell, the color and Index.userId;
                // 2285, 2289, 2293 and 2295 send only the activity number. Any other type leaves
                // url null, so openConnection throws, the catch logs it and request returns false.
                if(requestType==2284){
                    url = new URL("http://"+ ServerConfig.websiteHost+":51709/upload/multicolor?number="+this.number+"&pos_x="+this.posX+"&pos_y="+this.posY+"&color="+this.color+"&uid="+Index.userId);
                }else if(requestType==2285){
                    url = new URL("http://"+ ServerConfig.websiteHost+":51709/pic/multicolor?number="+this.number);
                }else if(requestType==2289){
                    url = new URL("http://"+ ServerConfig.websiteHost+":51709/data/multicolor?number="+this.number);
                }else if(requestType==2293){
                    url = new URL("http://"+ ServerConfig.websiteHost+":51709/list/multicolor/history?number="+this.number);
                }else if(requestType==2295){
                    url = new URL("http://"+ ServerConfig.websiteHost+":51709/data/multicolor/video?number="+this.number);
                }

                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                // Connect and read timeouts are both 15 seconds. A timeout throws into the same
                // catch as other failures.
                httpURLConnection.setConnectTimeout(15000);
                httpURLConnection.setReadTimeout(15000);
                httpURLConnection.setRequestMethod("GET");
                DataInputStream inputStream = new DataInputStream(httpURLConnection.getInputStream());
                // Paint reply. It first copies people, lasttime (only if positive), cd (only if
                // positive) and the finish flag into the activity and posts 11. It then posts a
                // second message carrying the cell in arg1 and arg2.
                if(requestType==2284) {
                    byte[] buffer = App.getInstance().readStream(inputStream);
                    String info=new String(buffer,"UTF-8");
                    JSONObject json=new JSONObject(info);
                    String status = json.getString("status");
                    int returnCode = json.getInt("return_code");
                    Message msg;
                    if(status!=null){
                        peopleCount=json.getInt("people");
                        long lastTime=json.getLong("lasttime");
                        if(lastTime>0){
                            lastPaintTime=lastTime;
                        }
                        int cd=json.getInt("cd");
                        Log.e("multicolortest","cd:"+cd);
                        if(cd>0){
                            cooldownSeconds =cd;
                        }
                        // The reply's finish flag is stored in active. A false value selects
                        // message 7 below, whatever return_code says.
                        active=json.getBoolean("finish");
                        msg=new Message();
                        msg.what=11;
                        handler.sendMessage(msg);

                        msg=new Message();
                        msg.arg1=posX;
                        msg.arg2=posY;
                        // When active, the return code maps to a message as follows: 66 → 3, with
                        // lastPaintTime refreshed again; 5 → 9; 4 → 2; any other code → 1.
                        if(!active){
                            msg.what=7;
                        }else{
                            if (returnCode==66){
                                if (lastTime>0){
                                    lastPaintTime=lastTime;
                                }
                                msg.what=3;
                            }else if (returnCode==5){
                                msg.what=9;
                            }else if (returnCode==4){
                                msg.what=2;
                            }else{
                                msg.what=1;
                            }
                        }
                        handler.sendMessage(msg);
                    } else{
                        msg=new Message();
                        msg.what=1;
                        handler.sendMessage(msg);
                    }
                }else if(requestType==2289) {
                    byte[] buffer = App.getInstance().readStream(inputStream);
                    String info=new String(buffer,"UTF-8");
                    JSONObject json=new JSONObject(info);
                    String status=json.getString("status");
                    int returnCode=json.getInt("return_code");
                    if(status!=null&&status.equals("ok")){
                        MultiColor.this.title=json.getString("title");
                        notice=json.getString("notice");
                        cooldownSeconds =json.getInt("cd");
                        canvasWidthPx=json.getInt("width");
                        canvasHeightPx=json.getInt("height");
                        gridSize=json.getInt("size");
                        peopleCount=json.getInt("people");
                        ratio=json.getInt("ratio");
                        dotCount =json.getInt("dots");
                        timeValue=json.getInt("time");
                        picCount=json.getInt("picnum");
                        active=json.getBoolean("active");
                        Message msg=new Message();
                        msg.what=11;
                        handler.sendMessage(msg);
                    }
                }else if(requestType==2295) {
                    byte[] buffer = App.getInstance().readStream(inputStream);
                    String info=new String(buffer,"UTF-8");
                    JSONObject json=new JSONObject(info);
                    String status=json.getString("status");
                    int returnCode=json.getInt("return_code");
                    if(status!=null){
                        String url2=json.getString("url");
                        String updateTime=json.getString("updatetime");
                        Message msg=new Message();
                        msg.what=12;
                        Bundle data=new Bundle();
                        data.putString("url",url2);
                        data.putString("updatetime",updateTime);
                        msg.setData(data);
                        handler.sendMessage(msg);
                    }else{
                        Message msg=new Message();
                        msg.what=13;
                        handler.sendMessage(msg);
                    }
                }else if(requestType==2293) {
                    byte[] buffer = App.getInstance().readStream(inputStream);
                    String info=new String(buffer,"UTF-8");
                    JSONObject json=new JSONObject(info);
                    String status=json.getString("status");
                    int returnCode=json.getInt("return_code");
                    if(status!=null){
                        JSONArray titles=json.getJSONArray("title");
                        String titleString="";
                        for(int i=0;i<titles.length();i++){
                            if(titleString.length()==0){
                                titleString=titles.getString(i);
                            }else{
                                titleString+="_!@!_"+titles.getString(i);
                            }
                        }
                        JSONArray pics=json.getJSONArray("picnum");
                        String picString="";
                        for(int i=0;i<pics.length();i++){
                            if(picString.length()==0){
                                picString=pics.getString(i);
                            }else{
                                picString+="_!@!_"+pics.getString(i);
                            }
                        }
                        Message msg=new Message();
                        if(titleString.length()==0){
                            // 后台未记录
                          msg.what=15;
                        }else{
                            Bundle data=new Bundle();
                            data.putString("title",titleString);
                            data.putString("picnum",picString);
                            msg.setData(data);
                            msg.what=14;
                        }
                        handler.sendMessage(msg);
                    }else{
                        Message msg=new Message();
                        msg.what=13;
                        handler.sendMessage(msg);
                    }
                }else if(requestType==2285){
                    byte[] buffer = new byte[4096];
                    File usersDir = new File(Index.getCssDirectory() + "//multicolor/" + number + "/");
                    usersDir.mkdirs();
                    FileOutputStream fileOut=new FileOutputStream(Index.getCssDirectory() + "//multicolor/" + number + "/data.part");
                    while(true) {
                        int count = inputStream.read(buffer);
                        if(count == -1) {
                            break;
                        }
                        fileOut.write(buffer, 0, count);
                        fileOut.flush();
                    }
                    fileOut.close();
                    new File(Index.getCssDirectory() + "//multicolor/" + number + "/data.part").renameTo(new File(Index.getCssDirectory() + "//multicolor/" + number + "/data"));

                    Message msg=new Message();
                    msg.arg1=posX; msg.arg2=posY;
                    // The cell (−3, −3) selects message 5. Any other cell, including the default
                    // (0, 0), selects 4. Both messages carry the cell in arg1 and arg2.
                    if(posX==-3&&posY==-3){
                        msg.what=5;
                    }else{
                        msg.what=4;
                    }
                    handler.sendMessage(msg);
                }
                inputStream.close();
                httpURLConnection.disconnect();
                return true;
            }catch(Throwable tt){
                Log.e("multicolor","httperror:"+tt.toString());
                if(requestType==2284){
                    Message msg=new Message();
                    msg.what=1;
                    handler.sendMessage(msg);
                }
                return false;
            }
        }
    }
    /**
     * Static accessor for the controller stored by createGuide. It returns null until createGuide
     * has run.
     */
    public static Controller getGuide(MultiColor parent) {
        return parent.guide;
    }
    /**
     * Builds a three-page first-run guide. Two pages highlight huatuye and one highlights hscrol2,
     * each with its own layout. All pages share the same 500 ms fade-in and fade-out animations,
     * which keep their end state. The builder is labelled "MultiColor" with a show count of 1. The
     * controller is stored in guide and returned; showing it is left to the caller.
     */
    public final Controller createGuide() {
        Animation enterAnimation = new AlphaAnimation(0f, 1f);
        enterAnimation.setDuration(500);
        enterAnimation.setFillAfter(true);
        Animation exitAnimation = new AlphaAnimation(1f, 0f);
        exitAnimation.setDuration(500);
        exitAnimation.setFillAfter(true);
        // 初始化引导页
        Builder builder = NewbieGuide.with(this);
        builder.setLabel("MultiColor");
        builder.setShowCounts(1);
        // 放大缩小
        GuidePage fangsuo = GuidePage.newInstance();
        fangsuo.addHighLight(huatuye);
        fangsuo.setLayoutRes(R.layout.view_guide_fangsuo, new int[]{});
        fangsuo.setEnterAnimation(enterAnimation);
        fangsuo.setExitAnimation(exitAnimation);
        builder.addGuidePage(fangsuo);
        GuidePage tuya=GuidePage.newInstance();
        tuya.addHighLight(huatuye);
        tuya.setLayoutRes(R.layout.view_guide_tuya, new int[]{});
        tuya.setEnterAnimation(enterAnimation);
        tuya.setExitAnimation(exitAnimation);
        builder.addGuidePage(tuya);
        GuidePage zuoyou=GuidePage.newInstance();
        zuoyou.addHighLight(hscrol2);
        zuoyou.setLayoutRes(R.layout.view_guide_zuoyouhuadong, new int[]{});
        zuoyou.setEnterAnimation(enterAnimation);
        zuoyou.setExitAnimation(exitAnimation);
        builder.addGuidePage(zuoyou);
        guide=builder.build();
        return guide;
    }
    /**
     * Static wrapper that builds a new guide on the given activity, stores it there and returns
     * it.
     */
    public static Controller buildGuideOf(MultiColor parent) {
        return parent.createGuide();
    }
    // 下载设计示例
    public void downloadExample(){
        // Runs on its own thread. It creates the activity's cache folder if needed, downloads the
        // example picture to <number>/example, and posts message 6 once downloadFile returns,
        // without looking at the outcome.
        new Thread(new Runnable() {
            public void run() {
                File draftDir=new File(Index.getCssDirectory()+"/multicolor/"+activityNumber);
                if(!draftDir.exists()){
                    draftDir.mkdirs();
                }
                App.getInstance().downloadFile("http://www.pixel-board.example:51709/pic/multicolor/example?number="+activityNumber,Index.getCssDirectory()+"//multicolor/"+activityNumber+"/example");
                Message msg=new Message();
                msg.what=6;
                handler.sendMessage(msg);
            }
        }).start();
    }
    /**
     * finish is called first and overridePendingTransition right after it, the order Android needs
     * for these animations to replace the default exit transition.
     */
    public void exitWithAnimation(){
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }
    /**
     * Finds and sizes every palette, tool and canvas view from screenWidth and screenHeight, which
     * must already be set. Many controls use the same shrink step: if the box is wider than the
     * target ratio, the width is cut to match; otherwise the height is. At 1080×1920 the tool box
     * starts at 90×96, the ratio 0.94 is below 1, so the height becomes 90. The method ends with
     * canvasHeight, the canvas views and refreshSelection.
     */
    public void initViews(){
        eraseButton =((ImageButton)findViewById(R.id.xiangpica));
        pickButton =((ImageButton)findViewById(R.id.quseguan));
        // The erase and pick buttons share one LayoutParams object, so both get the same square
        // size.
        ViewGroup.LayoutParams toolParams=eraseButton.getLayoutParams();
        toolParams.width=screenWidth/12;
        toolParams.height=screenHeight/20;
        int toolWidth=toolParams.width; int toolHeight=toolParams.height;
        // 按给定宽高比收缩到可用区域内
        if((float)toolWidth/toolHeight>=1.0f){
            toolParams.width=(int)(toolHeight*1.0f);
        }else{
            toolParams.height=(int)(toolWidth/1.0f);
        }
        eraseButton.setLayoutParams(toolParams); eraseButton.setMaxWidth(toolParams.width); eraseButton.setMaxHeight(toolParams.height);
        pickButton.setLayoutParams(toolParams); pickButton.setMaxWidth(toolParams.width); pickButton.setMaxHeight(toolParams.height);
        mainModeButton=((RadioButton)findViewById(R.id.checkzuotuban));
        lockModeButton=((RadioButton)findViewById(R.id.checkfengyin));
        ViewGroup.LayoutParams modeParams=mainModeButton.getLayoutParams();
        // The two mode buttons split the width left after four tool widths and 50dp, then are
        // capped at 60dp. At 1080 wide with 90px tools and 50dp at 150px, (1080 − 360 − 150)/2 =
        // 285, capped to 180 when 60dp is 180px.
        modeParams.width=(screenWidth-toolParams.width*4-App.getInstance().dpToPx(this,50f))/2;
        if(modeParams.width>App.getInstance().dpToPx(this,60f)){
            modeParams.width=App.getInstance().dpToPx(this,60f);
        }
        modeParams.height=screenHeight/20;
        mainModeButton.setLayoutParams(modeParams); mainModeButton.setMaxWidth(modeParams.width); mainModeButton.setMaxHeight(modeParams.height);
        lockModeButton.setLayoutParams(modeParams); lockModeButton.setMaxWidth(modeParams.width); lockModeButton.setMaxHeight(modeParams.height);
        modeGroup =((RadioGroup)findViewById(R.id.radiobutton));
        anchorView=findViewById(R.id.achor);
        titleView=((TextView)findViewById(R.id.title));
        colorButtons[0]=(ImageButton)findViewById(R.id.color1);
        colorButtons[1]=(ImageButton)findViewById(R.id.color2);
        colorButtons[2]=(ImageButton)findViewById(R.id.color3);
        colorButtons[3]=(ImageButton)findViewById(R.id.color4);
        colorButtons[4]=(ImageButton)findViewById(R.id.color5);
        colorButtons[5]=(ImageButton)findViewById(R.id.color6);
        colorButtons[6]=(ImageButton)findViewById(R.id.color7);
        colorButtons[7]=(ImageButton)findViewById(R.id.color8);
        colorButtons[8]=(ImageButton)findViewById(R.id.color9);
        colorButtons[9]=(ImageButton)findViewById(R.id.color10);
        colorButtons[10]=(ImageButton)findViewById(R.id.color11);
        colorButtons[11]=(ImageButton)findViewById(R.id.color12);
        colorButtons[12]=(ImageButton)findViewById(R.id.color13);
        colorButtons[13]=(ImageButton)findViewById(R.id.color14);
        colorButtons[14]=(ImageButton)findViewById(R.id.color15);
        colorButtons[15]=(ImageButton)findViewById(R.id.color16);
        colorButtons[16]=(ImageButton)findViewById(R.id.color17);

        colorButtons[17]=(ImageButton)findViewById(R.id.color18);
        colorButtons[18]=(ImageButton)findViewById(R.id.color19);
        colorButtons[19]=(ImageButton)findViewById(R.id.color20);
        colorButtons[20]=(ImageButton)findViewById(R.id.color21);
        colorButtons[21]=(ImageButton)findViewById(R.id.color22);
        colorButtons[22]=(ImageButton)findViewById(R.id.color23);
        colorButtons[23]=(ImageButton)findViewById(R.id.color24);
        colorButtons[24]=(ImageButton)findViewById(R.id.color25);
        colorButtons[25]=(ImageButton)findViewById(R.id.color26);
        colorButtons[26]=(ImageButton)findViewById(R.id.color27);
        colorButtons[27]=(ImageButton)findViewById(R.id.color28);
        colorButtons[28]=(ImageButton)findViewById(R.id.color29);
        colorButtons[29]=(ImageButton)findViewById(R.id.color30);
        colorButtons[30]=(ImageButton)findViewById(R.id.color31);
        colorButtons[31]=(ImageButton)findViewById(R.id.color32);

        colorButtons[32]=(ImageButton)findViewById(R.id.color33);
        colorButtons[33]=(ImageButton)findViewById(R.id.color34);
        colorButtons[34]=(ImageButton)findViewById(R.id.color35);
        colorButtons[35]=(ImageButton)findViewById(R.id.color36);
        colorButtons[36]=(ImageButton)findViewById(R.id.color37);
        colorButtons[37]=(ImageButton)findViewById(R.id.color38);
        colorButtons[38]=(ImageButton)findViewById(R.id.color39);
        colorButtons[39]=(ImageButton)findViewById(R.id.color40);
        colorButtons[40]=(ImageButton)findViewById(R.id.color41);
        colorButtons[41]=(ImageButton)findViewById(R.id.color42);
        colorButtons[42]=(ImageButton)findViewById(R.id.color43);
        colorButtons[43]=(ImageButton)findViewById(R.id.color44);
        colorButtons[44]=(ImageButton)findViewById(R.id.color45);
        colorButtons[45]=(ImageButton)findViewById(R.id.color46);
        colorButtons[46]=(ImageButton)findViewById(R.id.color47);
        colorButtons[47]=(ImageButton)findViewById(R.id.color48);
        colorButtons[48]=(ImageButton)findViewById(R.id.color49);

        colorButtons[49]=(ImageButton)findViewById(R.id.color50);
        colorButtons[50]=(ImageButton)findViewById(R.id.color51);
        colorButtons[51]=(ImageButton)findViewById(R.id.color52);
        colorButtons[52]=(ImageButton)findViewById(R.id.color53);
        colorButtons[53]=(ImageButton)findViewById(R.id.color54);
        colorButtons[54]=(ImageButton)findViewById(R.id.color55);
        colorButtons[55]=(ImageButton)findViewById(R.id.color56);
        // Palette buttons are made square from a box 10% of the width by 6% of the height. At
        // 1080×1920 that is 108 by 115, so both sides become 108.
        ViewGroup.LayoutParams colorParams=colorButtons[0].getLayoutParams();
        colorParams.width=screenWidth/10;
        colorParams.height=screenHeight*6/100;
        int colorWidth=colorParams.width; int colorHeight=colorParams.height;
        if((float)colorWidth/colorHeight>=1.0f){
            colorParams.width=(int)(colorHeight*1.0f);
        }else{
            colorParams.height=(int)(colorWidth/1.0f);
        }
        // Slots 1 to 28 share one LayoutParams. Of these, only slots 1 to 10 get a background,
        // taken from column 4 of gridTable, the same shade a slot shows at the default size 5.
        // Those slots depend on the background because resetColorButton clears their image.
        for(int i=0;i<28;i++){
            colorButtons[i].setLayoutParams(colorParams);
            colorButtons[i].setMaxWidth(colorParams.width);
            colorButtons[i].setMaxHeight(colorParams.height);
            if(i<10){
                colorButtons[i].setBackgroundColor(App.getInstance().gridTable[i][4]);
            }
        }
        // Slots 29 to 56 keep their own LayoutParams, set to the same size. Among them only slots
        // 33 to 38 get a gridTable background, again from column 4.
        ViewGroup.LayoutParams colorParams2=colorButtons[28].getLayoutParams();
        colorParams2.width=colorParams.width;
        colorParams2.height=colorParams.height;
        for(int i=28;i<56;i++){
            colorButtons[i].setLayoutParams(colorParams2);
            colorButtons[i].setMaxWidth(colorParams2.width);
            colorButtons[i].setMaxHeight(colorParams2.height);
            if(i>=32&&i<=37){
                colorButtons[i].setBackgroundColor(App.getInstance().gridTable[i][4]);
            }
        }
        FrameLayout[] colorFrames=new FrameLayout[]{(FrameLayout)findViewById(R.id.colorframe1),
                (FrameLayout)findViewById(R.id.colorframe2),
                (FrameLayout)findViewById(R.id.colorframe3),
                (FrameLayout)findViewById(R.id.colorframe4),
                (FrameLayout)findViewById(R.id.colorframe5),
                (FrameLayout)findViewById(R.id.colorframe6),
                (FrameLayout)findViewById(R.id.colorframe7),
                (FrameLayout)findViewById(R.id.colorframe8),
                (FrameLayout)findViewById(R.id.colorframe9),
                (FrameLayout)findViewById(R.id.colorframe10),
                (FrameLayout)findViewById(R.id.colorframe11),
                (FrameLayout)findViewById(R.id.colorframe12),
                (FrameLayout)findViewById(R.id.colorframe13),
                (FrameLayout)findViewById(R.id.colorframe14),
                (FrameLayout)findViewById(R.id.colorframe15),
                (FrameLayout)findViewById(R.id.colorframe16),
                (FrameLayout)findViewById(R.id.colorframe17),
                (FrameLayout)findViewById(R.id.colorframe18),
                (FrameLayout)findViewById(R.id.colorframe19),
                (FrameLayout)findViewById(R.id.colorframe20),
                (FrameLayout)findViewById(R.id.colorframe21),
                (FrameLayout)findViewById(R.id.colorframe22),
                (FrameLayout)findViewById(R.id.colorframe23),
                (FrameLayout)findViewById(R.id.colorframe24),
                (FrameLayout)findViewById(R.id.colorframe25),
                (FrameLayout)findViewById(R.id.colorframe26),
                (FrameLayout)findViewById(R.id.colorframe27),
                (FrameLayout)findViewById(R.id.colorframe28),
                (FrameLayout)findViewById(R.id.colorframe29),
                (FrameLayout)findViewById(R.id.colorframe30),
                (FrameLayout)findViewById(R.id.colorframe31),
                (FrameLayout)findViewById(R.id.colorframe32),
                (FrameLayout)findViewById(R.id.colorframe33),
                (FrameLayout)findViewById(R.id.colorframe34),
                (FrameLayout)findViewById(R.id.colorframe35),
                (FrameLayout)findViewById(R.id.colorframe36),
                (FrameLayout)findViewById(R.id.colorframe37),
                (FrameLayout)findViewById(R.id.colorframe38),
                (FrameLayout)findViewById(R.id.colorframe39),
                (FrameLayout)findViewById(R.id.colorframe40),
                (FrameLayout)findViewById(R.id.colorframe41),
                (FrameLayout)findViewById(R.id.colorframe42),
                (FrameLayout)findViewById(R.id.colorframe43),
                (FrameLayout)findViewById(R.id.colorframe44),
                (FrameLayout)findViewById(R.id.colorframe45),
                (FrameLayout)findViewById(R.id.colorframe46),
                (FrameLayout)findViewById(R.id.colorframe47),
                (FrameLayout)findViewById(R.id.colorframe48),
                (FrameLayout)findViewById(R.id.colorframe49),
                (FrameLayout)findViewById(R.id.colorframe50),
                (FrameLayout)findViewById(R.id.colorframe51),
                (FrameLayout)findViewById(R.id.colorframe52),
                (FrameLayout)findViewById(R.id.colorframe53),
                (FrameLayout)findViewById(R.id.colorframe54),
                (FrameLayout)findViewById(R.id.colorframe55),
                (FrameLayout)findViewById(R.id.colorframe56)};
        // Frames for the first 28 slots are 5dp taller than a button, and those for the last 28
        // are 10dp taller. Both rows are 2/19 of the screen wide. canvasHeight later subtracts
        // both frame heights.
        ViewGroup.LayoutParams frameParams=colorFrames[0].getLayoutParams();
        frameParams.width=screenWidth*2/19;
        frameParams.height=colorParams.height+App.getInstance().dpToPx(this,5f);
        for(int i=0;i<28;i++){
            colorFrames[i].setLayoutParams(frameParams);
        }
        ViewGroup.LayoutParams frameParams2=colorFrames[28].getLayoutParams();
        frameParams2.width=screenWidth*2/19;
        frameParams2.height=colorParams.height+App.getInstance().dpToPx(this,10f);
        for(int i=28;i<56;i++){
            colorFrames[i].setLayoutParams(frameParams2);
        }
        customColorButton=((ImageButton)findViewById(R.id.colorzdy));
        ViewGroup.LayoutParams customParams=customColorButton.getLayoutParams();
        // The custom-color swatch is a square 5% of the screen height on each side.
        // refreshSelection paints it.
        customParams.width=screenHeight*5/100;
        customParams.height=screenHeight*5/100;
        customColorButton.setLayoutParams(customParams); customColorButton.setMaxWidth(customParams.width); customColorButton.setMaxHeight(customParams.height);
        paletteButton = ((ImageButton)findViewById(R.id.palette));
        ViewGroup.LayoutParams paletteParams=paletteButton.getLayoutParams();
        paletteParams.width=screenWidth*15/100;
        paletteParams.height=screenHeight*5/100;
        int paletteWidth=paletteParams.width; int paletteHeight=paletteParams.height;
        if((float)paletteWidth/paletteHeight>=1.0f){
            paletteParams.width=(int)(paletteHeight*1.0f);
        }else{
            paletteParams.height=(int)(paletteWidth/1.0f);
        }
        paletteButton.setLayoutParams(paletteParams); paletteButton.setMaxWidth(paletteParams.width); paletteButton.setMaxHeight(paletteParams.height);
        sizeArea=((LinearLayout)(findViewById(R.id.sekuaiquyu)));
        customArea=((LinearLayout)findViewById(R.id.zidingyiquyu));
        sizeArea.setVisibility(View.VISIBLE);
        customArea.setVisibility(View.INVISIBLE);
        ImageButton redText=(ImageButton)findViewById(R.id.redtext);
        ImageButton greenText=(ImageButton)findViewById(R.id.greentext);
        ImageButton blueText=(ImageButton)findViewById(R.id.bluetext);
        ViewGroup.LayoutParams textParams=redText.getLayoutParams();
        textParams.width=screenWidth*8/100;
        textParams.height=screenHeight*5/100;
        int textWidth=textParams.width; int textHeight=textParams.height;
        // The R, G and B label images target 3:1 rather than square. At 1080×1920 the box is
        // 86×96, so the height becomes 86/3, truncated to 28.
        if((float)textWidth/textHeight>=3.0f){
            textParams.width=(int)(textHeight*3.0f);
        }else{
            textParams.height=(int)(textWidth/3.0f);
        }
        redText.setLayoutParams(textParams); redText.setMaxWidth(textParams.width); redText.setMaxHeight(textParams.height);
        greenText.setLayoutParams(textParams); greenText.setMaxWidth(textParams.width); greenText.setMaxHeight(textParams.height);
        blueText.setLayoutParams(textParams); blueText.setMaxWidth(textParams.width); blueText.setMaxHeight(textParams.height);
        valueBar=((SeekBar)findViewById(R.id.rbar));
        hueBar=((SeekBar)findViewById(R.id.gbar));
        saturationBar=((SeekBar)findViewById(R.id.bbar));
        ViewGroup.LayoutParams barParams=valueBar.getLayoutParams();
        // Each bar gets half of the width left after the palette button, two label widths and a
        // 5%-of-height margin, minus 1% of the width. Halving fits the two bars that remain
        // visible, because the hue bar and its label are hidden below.
        int barSpace=screenWidth-paletteParams.width-textParams.width*2;
        barParams.width=(barSpace-screenHeight*5/100)/2-screenWidth/100;
        barParams.height=screenHeight*5/100;
        valueBar.setLayoutParams(barParams);
        hueBar.setLayoutParams(barParams);
        saturationBar.setLayoutParams(barParams);
        // The maxima match how palette, refreshSelection and TouchHandler read the bars: value and
        // saturation in percent, hue in degrees. The start values (value 100, hue 0, saturation
        // 100) give pure red. The listener is attached only after these values are set, so setting
        // them does not call it.
        valueBar.setMax(100);
        hueBar.setMax(360);
        saturationBar.setMax(100);
        valueBar.setProgress(100);
        hueBar.setProgress(0);
        saturationBar.setProgress(100);
        valueBar.setOnSeekBarChangeListener(seekListener);
        hueBar.setOnSeekBarChangeListener(seekListener);
        saturationBar.setOnSeekBarChangeListener(seekListener);
        // With the hue bar GONE, the user cannot drag hue; it moves when setColorRgb sets its
        // progress.
        greenText.setVisibility(View.GONE);
        hueBar.setVisibility(View.GONE);
        sizeButtons[0]=(ImageButton)findViewById(R.id.sekuai1);
        sizeButtons[1]=(ImageButton)findViewById(R.id.sekuai2);
        sizeButtons[2]=(ImageButton)findViewById(R.id.sekuai3);
        sizeButtons[3]=(ImageButton)findViewById(R.id.sekuai4);
        sizeButtons[4]=(ImageButton)findViewById(R.id.sekuai5);
        sizeButtons[5]=(ImageButton)findViewById(R.id.sekuai6);
        sizeButtons[6]=(ImageButton)findViewById(R.id.sekuai7);
        sizeButtons[7]=(ImageButton)findViewById(R.id.sekuai8);
        sizeButtons[8]=(ImageButton)findViewById(R.id.sekuai9);
        // The nine shade buttons share one LayoutParams, 1/11 of the width by 5% of the height.
        // updateSizeColors colors them.
        ViewGroup.LayoutParams sizeParams=sizeButtons[0].getLayoutParams();
        sizeParams.width=screenWidth/11;
        sizeParams.height=screenHeight*5/100;
        for(int i=0;i<9;i++){
            sizeButtons[i].setLayoutParams(sizeParams);
            sizeButtons[i].setMaxWidth(sizeParams.width);
            sizeButtons[i].setMaxHeight(sizeParams.height);
        }
        // SeekBar.getThumb exists only from API 16, which is why the version check is there. Any
        // failure while tinting the thumbs is ignored.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
            try{
                valueBar.getThumb().setColorFilter(Color.parseColor("#fe779C"), PorterDuff.Mode.SRC_ATOP);
                hueBar.getThumb().setColorFilter(Color.parseColor("#fe779C"), PorterDuff.Mode.SRC_ATOP);
                saturationBar.getThumb().setColorFilter(Color.parseColor("#fe779C"), PorterDuff.Mode.SRC_ATOP);
            }catch (Throwable e){
            }
        }
        // The plus and star buttons are fixed squares of 30dp and 25dp, so the ratio step leaves
        // them unchanged. Both start hidden, as does the arrow button below.
        plusButton=((ImageButton)findViewById(R.id.numplus));
        ViewGroup.LayoutParams plusParams=plusButton.getLayoutParams();
        plusParams.width=App.getInstance().dpToPx(this,30f);
        int plusWidth=plusParams.width;
        plusParams.height=plusWidth;
        int plusHeight=plusParams.height;
        if((float)plusWidth/plusHeight>=1.0f){
            plusParams.width=(int)(plusHeight*1.0f);
        }else{
            plusParams.height=(int)(plusWidth/1.0f);
        }
        plusButton.setLayoutParams(plusParams); plusButton.setMaxWidth(plusParams.width); plusButton.setMaxHeight(plusParams.height);
        starButton = ((ImageButton)findViewById(R.id.star));
        ViewGroup.LayoutParams starParams=starButton.getLayoutParams();
        starParams.width=App.getInstance().dpToPx(this,25f);
        int starWidth=starParams.width;
        starParams.height=starWidth;
        int starHeight=starParams.height;
        if((float)starWidth/starHeight>=1.0f){
            starParams.width=(int)(starHeight*1.0f);
        }else{
            starParams.height=(int)(starWidth/1.0f);
        }
        starButton.setLayoutParams(starParams); starButton.setMaxWidth(starParams.width); starButton.setMaxHeight(starParams.height);
        starButton.setVisibility(View.INVISIBLE);
        plusButton.setVisibility(View.INVISIBLE);
        arrowButton = ((ImageButton)findViewById(R.id.bottomarrow));
        ViewGroup.LayoutParams arrowParams=arrowButton.getLayoutParams();
        arrowParams.width=screenWidth/8;
        arrowParams.height=screenHeight*6/100;
        int arrowWidth=arrowParams.width; int arrowHeight=arrowParams.height;
        if((float)arrowWidth/arrowHeight>=1.0f){
            arrowParams.width=(int)(arrowHeight*1.0f);
        }else{
            arrowParams.height=(int)(arrowWidth/1.0f);
        }
        arrowButton.setLayoutParams(arrowParams); arrowButton.setMaxWidth(arrowParams.width); arrowButton.setMaxHeight(arrowParams.height);
        arrowButton.setVisibility(View.INVISIBLE);
        // 画布可用高度为屏幕高度减去其他控件占用的高度
        canvasHeight=screenHeight-frameParams.height-frameParams2.height-barParams.height-App.getInstance().dpToPx(this,50f)-screenHeight/20;
        mainImage=((ImageView)findViewById(R.id.imageview));
        lockImage=((ImageView)findViewById(R.id.imageview2));
        overlayImage=(ImageView)findViewById(R.id.imageview3);
        // The three canvas views share one LayoutParams: full width by canvasHeight. They
        // therefore stay stacked exactly over each other, and a single matrix positions all three.
        ViewGroup.LayoutParams imageParams=mainImage.getLayoutParams();
        imageParams.width=screenWidth;
        imageParams.height=canvasHeight;
        mainImage.setLayoutParams(imageParams); mainImage.setMaxWidth(imageParams.width); mainImage.setMaxHeight(imageParams.height);
        lockImage.setLayoutParams(imageParams); lockImage.setMaxWidth(imageParams.width); lockImage.setMaxHeight(imageParams.height);
        overlayImage.setLayoutParams(imageParams); overlayImage.setMaxWidth(imageParams.width); overlayImage.setMaxHeight(imageParams.height);
        lockImage.setVisibility(View.GONE);
        // Marks the initial slot 1 and its remembered shade. It needs the shade buttons, bars,
        // palette areas and a filled colorSizes, all of which exist by this point.
        refreshSelection();
        allImage=((ImageView)findViewById(R.id.imageviewall));
        allImage.setVisibility(View.GONE);
        modeGroup.setOnCheckedChangeListener(new ColorModeListener(this));
    }
    /**
     * Static accessors for the canvas views. TouchHandler uses the first three and RefreshThread
     * uses getAllImage.
     */
    public static  ImageView getMainImage(MultiColor parent) {
        return parent.mainImage;
    }
    public static ImageView getLockImage(MultiColor parent) {
        return parent.lockImage;
    }
    public static ImageView getOverlayImage(MultiColor parent) {
        return parent.overlayImage;
    }
    public static ImageView getAllImage(MultiColor parent) {
        return parent.allImage;
    }

    /**
     * Takes a View so it can serve as a click callback, and leaves through exitWithAnimation.
     */
    public void back(View view){
        this.exitWithAnimation();
    }

    /**
     * Toggles pick mode. Erase mode is switched off first, so at most one tool is active, and the
     * button image and a toast show the new state. While pick mode is on, the next tap on the
     * canvas calls pickColorAt instead of painting.
     */
    public void quseguan(View view) {
        if(eraseMode) {
            eraseMode=false;
            eraseButton.setImageResource(R.drawable.xiangpicamulticolor);
        }
        if(!pickMode) {
            pickMode=true;
            App.getInstance().showToastOnce(this, "点击画布中需要取色的位置");
            pickButton.setImageResource(R.drawable.qusemulticolorj);
        }else{
            pickMode=false;
            App.getInstance().showToastOnce(this, "退出取色模式");
            pickButton.setImageResource(R.drawable.qusemulticolor);
        }
    }
    /**
     * Toggles erase mode the same way, clearing pick mode first. While erase mode is on, a tap
     * sends a paint request with color −1 instead of the selected color.
     */
    public void xiangpica(View view){
        if(pickMode){pickMode=false; pickButton.setImageResource(R.drawable.qusemulticolor); }
        if(!eraseMode){
            eraseMode=true;
            eraseButton.setImageResource(R.drawable.xiangpicamulticolorj);
            App.getInstance().showToastOnce(this, "点击擦除像素点");
        }else{
            eraseMode=false;
            eraseButton.setImageResource(R.drawable.xiangpicamulticolor);
            App.getInstance().showToastOnce(this, "退出橡皮擦模式");
        }
    }
    /**
     * Builds a text summary from the cached activity fields and shows it with showMessage. The
     * values are whatever the intent or the last server reply stored.
     */
    public void showActivityInfo(){
        String message="活动名称:"+title+"\r\n\n当前参加人数:"+peopleCount+"人\n\r\n画布大小（像素数）:"+canvasWidthPx+"×"+canvasHeightPx+"\r\n\n单个方格像素:"+gridSize+"×"+gridSize+"\r\n\n涂鸦点击次数:"+ dotCount +"次";
        App.getInstance().showMessage(this, message);
    }

    /**
     * Chooses the fit by comparing aspect ratios, both scaled by 100. If the bitmap is relatively
     * wider than the canvas area, it fits the width and centers vertically; otherwise it fits the
     * height and centers horizontally. Example: a 200×100 bitmap in 1080×1317 gives 200 ≥ 82.0, so
     * fitScale = 5.4, the image is 540 tall and offsetY = (1317 − 540)/2 = 388.5. The result also
     * becomes the reset state, with scale 1.
     */
    public final void fitImageToScreen(){
        Matrix matrix=new Matrix();
        int imageWidth=canvasBitmap.getWidth(); int imageHeight=canvasBitmap.getHeight();
        if((imageWidth*100/imageHeight)>=((double)screenWidth*100d/(double)(canvasHeight))){
            fitScale=(float)screenWidth/imageWidth; fitMode=1; scaledHeight=imageHeight*fitScale; offsetX=0f;
            offsetY=(canvasHeight-scaledHeight)/2;
        }else{
            fitScale=(float)canvasHeight/imageHeight; fitMode=2; scaledWidth=imageWidth*fitScale;
            offsetX=(screenWidth-scaledWidth)/2;
            offsetY=0f;
        }
        matrix.postScale(fitScale,fitScale); matrix.postTranslate(offsetX,offsetY);
        mainImage.setImageMatrix(matrix); lockImage.setImageMatrix(matrix); overlayImage.setImageMatrix(matrix);
        savedMatrix.set(matrix); baseScale=fitScale; savedOffsetX=offsetX; savedOffsetY=offsetY; scale=1f;
    }
    /**
     * Zooms in around bitmap cell (x, y) and keeps that cell at the same screen spot. A ratio that
     * does not increase scale, or a point outside 1..width by 1..height, is ignored. Example: x =
     * 50, fitScale 2, scale 1, offsetX 0 and zoomRatio 3 give offsetX = 0 + 100 − 300 = −200. The
     * cell still lands at −200 + 50×2×3 = 100, where it was before.
     */
    public void zoomAt(int x,int y,float zoomRatio){
        if(x>0&&y>0&&x<=canvasBitmap.getWidth()&&y<=canvasBitmap.getHeight()){
            Matrix matrix=new Matrix();
            if(zoomRatio>scale){
                offsetX=offsetX+x*fitScale*scale-x*fitScale*zoomRatio;
                offsetY=offsetY+y*fitScale*scale-y*fitScale*zoomRatio;
                scale=zoomRatio;
                matrix.postScale(fitScale*scale,fitScale*scale); matrix.postTranslate(offsetX,offsetY);
                mainImage.setImageMatrix(matrix); lockImage.setImageMatrix(matrix);
                overlayImage.setImageMatrix(matrix);
            }
        }
    }
    /**
     * On a new thread, downloads the history picture numbered picnum to <number>/history and posts
     * 16 when downloadFile returns. Every picnum targets the same path.
     */
    public void downloadHistory(final int picnum){
        new Thread(new Runnable() {
            public void run() {
                File draftDir=new File(Index.getCssDirectory()+"//multicolor/"+activityNumber);
                if(!draftDir.exists()){
                    draftDir.mkdirs();
                }
                App.getInstance().downloadFile("http://www.pixel-board.example:51709/pic/multicolor/history?number="+activityNumber+"&picnum="+picnum,Index.getCssDirectory()+"//multicolor/"+activityNumber+"/history");
                Message msg=new Message();
                msg.what=16;
                handler.sendMessage(msg);
            }
        }).start();
    }
    /**
     * Fetches the lock image to <number>/fengyin on a new thread. mode is read only when the
     * download returns, so message 17 is posted if the user is still in mode 2 and 18 otherwise.
     */
    public void downloadLock(){
        new Thread(new Runnable() {
            public void run() {
                File draftDir=new File(Index.getCssDirectory()+"//multicolor/"+activityNumber);
                if(!draftDir.exists()){
                    draftDir.mkdirs();
                }
                App.getInstance().downloadFile("http://www.pixel-board.example:51709/pic/multicolor/lock?number="+activityNumber,Index.getCssDirectory()+"//multicolor/"+activityNumber+"/fengyin");
                Message msg=new Message();
                if(mode==2){
                    msg.what=17;
                }else{
                    msg.what=18;
                }
                handler.sendMessage(msg);
            }
        }).start();
    }
    /**
     * Does the same decode and copy as loadDataBitmap, but into lockBitmap. The view is made
     * visible only in mode 2, so a load that finishes after a switch back to mode 1 does not show
     * it.
     */
    public void loadLockBitmap(){
        try (FileInputStream inputStream = new FileInputStream(Index.getCssDirectory() + "//multicolor/" + activityNumber + "/fengyin")) {
            Bitmap bitmap0 = BitmapFactory.decodeStream(inputStream);
            lockBitmap = bitmap0.copy(Bitmap.Config.ARGB_8888, true);
            lockImage.setImageBitmap(lockBitmap);
            if (mode == 2) {
               lockImage.setVisibility(View.VISIBLE);
            }
        }catch(Throwable e){
            App.getInstance().showToastOnce(this, "加载出错,退出页面");
        }
    }
    /**
     * Returns to the painting board. overlayImage comes back only for viewMode 3 or 4, and the
     * lock view is hidden.
     */
    public void showMainMode(){
        mode=1;
        mainImage.setVisibility(View.VISIBLE);
        if(viewMode==3||viewMode==4) {
            overlayImage.setVisibility(View.VISIBLE);
        }
        lockImage.setVisibility(View.GONE);
    }
    /**
     * Gets the lock image lazily: from the cached file when it exists, otherwise through
     * downloadLock, whose result arrives through handler. The view is shown at once either way,
     * and overlayImage is hidden. mode is set first so that loadLockBitmap and downloadLock see 2.
     */
    public void showLockMode(){
        mode=2;
        if(lockBitmap==null) {
            File file=new File(Index.getCssDirectory()+"/multicolor/"+activityNumber+"/fengyin");
            if(file.exists()){
                loadLockBitmap();
            }else{
                downloadLock();
            }
        }
        lockImage.setVisibility(View.VISIBLE);
        overlayImage.setVisibility(View.GONE);
    }
    /**
     * Maps the checked radio button to a mode. When neither button is checked, for example an id
     * of −1, nothing changes.
     */
    public void updateMode(){
        int checkedId=modeGroup.getCheckedRadioButtonId();
        if(mainModeButton.getId()==checkedId){
            showMainMode();
        }else if(lockModeButton.getId()==checkedId){
            showLockMode();
        }
    }
    /**
     * Shows a six-item option dialog. MultiColorClickListener receives the index of the chosen
     * item.
     */
    public void menu(View view){
        final String[] items=new String[]{"刷新画布","活动说明","活动数据","操作教程","历史截图","回放视频"};
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("选项").setIcon(R.drawable.logosmall).setItems(items,new MultiColorClickListener(this));
        builder.show();
    }
    /**
     * Opens the picker preset to the current custom color, built from the bars as hue in degrees,
     * saturation/100 and value/100. With the start values that is 0°, 1 and 1, opaque red. The
     * block is synchronized on the activity, and any exception from show is swallowed.
     */
    public void palette(View view){
        synchronized(this) {
            if(colorPicker!=null){
                try{
                    float hsv[]=new float[3];
                    hsv[2]=valueBar.getProgress()/100f;
                    hsv[0]=hueBar.getProgress();
                    hsv[1]=saturationBar.getProgress()/100f;
                    int colorInt=Color.HSVToColor(hsv);
                    colorPicker.show(getSupportFragmentManager(), "", colorInt);
                }catch (Throwable ee){
                }
            }
        }
    }
    /**
     * Changes the shade for the current slot. It clears the old checkmark, reads 1 to 9 from the
     * pressed button, stores it in colorSizes so refreshSelection can restore it when the slot is
     * chosen again, and marks the new button. An unknown id keeps the previous size.
     */
    public void sekuai(View view){
        clearSizeButton();
        switch(view.getId()){
            case R.id.sekuai1:
                selectedSize=1; break;
            case R.id.sekuai2:
                selectedSize=2; break;
            case R.id.sekuai3:
                selectedSize=3; break;
            case R.id.sekuai4:
                selectedSize=4; break;
            case R.id.sekuai5:
                selectedSize=5; break;
            case R.id.sekuai6:
                selectedSize=6; break;
            case R.id.sekuai7:
                selectedSize=7; break;
            case R.id.sekuai8:
                selectedSize=8; break;
            case R.id.sekuai9:
                selectedSize=9; break;
            default:
                break;
        }
        if(selectedColor<=56){
            colorSizes[selectedColor-1]=selectedSize;
        }
        markSizeSelected();
    }
    /**
     * Converts RGB to HSV and writes truncated values into the bars, then resets the current slot
     * and selects custom slot 32. Example: (255, 128, 0) gives hue about 30.1, saturation 1 and
     * value 1, so the bars read 30, 100 and 100. refreshSelection repaints the swatch from those
     * truncated values, so it can differ slightly from the input color.
     */
    public void setColorRgb(int r,int g,int b){
        float hsv[]=new float[3];
        Color.RGBToHSV(r,g,b,hsv);
        valueBar.setProgress((int) (hsv[2] * 100)); hueBar.setProgress((int) hsv[0]); saturationBar.setProgress((int) (hsv[1] * 100));
        resetColorButton();
        selectedColor=32; refreshSelection();
    }
    /**
     * Both helpers index with selectedSize − 1, so selectedSize must be 1 to 9. clearSizeButton
     * has to run before selectedSize changes, or the old checkmark stays.
     */
    public void clearSizeButton(){
        sizeButtons[selectedSize-1].setImageBitmap(null);
    }
    public void markSizeSelected(){
        sizeButtons[selectedSize-1].setImageResource(R.drawable.goutuse);
    }
    /**
     * Restores the unselected look of the current slot before the selection moves. Slots 11–31 and
     * 39–56 get their plain drawable, and slot 32 gets its custom-color drawable. Slots 1–10 and
     * 33–38 have their image cleared, leaving only the gridTable background set in initViews.
     */
    public void resetColorButton(){
        if(selectedColor==11){
            colorButtons[selectedColor-1].setImageResource(R.drawable.color11);
        }else if(selectedColor==12){
            colorButtons[selectedColor-1].setImageResource(R.drawable.color12);
        }else if(selectedColor==13){
            colorButtons[selectedColor-1].setImageResource(R.drawable.color13);
        }else if(selectedColor==14){
            colorButtons[selectedColor-1].setImageResource(R.drawable.color14);
        }else if(selectedColor==15){
            colorButtons[selectedColor-1].setImageResource(R.drawable.color15);
        }else if(selectedColor==16){
            colorButtons[selectedColor-1].setImageResource(R.drawable.color16);
        }else if(selectedColor==17){
            colorButtons[selectedColor-1].setImageResource(R.drawable.color17);
        }else if(selectedColor==18){
            colorButtons[selectedColor-1].setImageResource(R.drawable.color18);
        }else if(selectedColor==19){
            colorButtons[selectedColor-1].setImageResource(R.drawable.color19);
        }else if(selectedColor==20){
            colorButtons[selectedColor-1].setImageResource(R.drawable.color20);
        }else if(selectedColor==21){
            colorButtons[selectedColor-1].setImageResource(R.drawable.color21);
        }else if(selectedColor==22){
            colorButtons[selectedColor-1].setImageResource(R.drawable.color22);
        }else if(selectedColor==23){
            colorButtons[selectedColor-1].setImageResource(R.drawable.color23);
        }else if(selectedColor==24){
            colorButtons[selectedColor-1].setImageResource(R.drawable.color24);
        }else if(selectedColor==25){
            colorButtons[selectedColor-1].setImageResource(R.drawable.color25);
        }else if(selectedColor==26){
            colorButtons[selectedColor-1].setImageResource(R.drawable.color26);
        }else if(selectedColor==27){
            colorButtons[selectedColor-1].setImageResource(R.drawable.color27);
        }else if(selectedColor==28){
            colorButtons[selectedColor-1].setImageResource(R.drawable.color28);
        }else if(selectedColor==29){
            colorButtons[selectedColor-1].setImageResource(R.drawable.color29);
        }else if(selectedColor==30){
            colorButtons[selectedColor-1].setImageResource(R.drawable.color30);
        }else if(selectedColor==31){
            colorButtons[selectedColor-1].setImageResource(R.drawable.color31);
        }else if(selectedColor==32){
            colorButtons[selectedColor-1].setImageResource(R.drawable.colorzidingyi);
        }else if(selectedColor==39){
            colorButtons[selectedColor-1].setImageResource(R.drawable.color39);
        }else if(selectedColor==40){
            colorButtons[selectedColor-1].setImageResource(R.drawable.color40);
        }else if(selectedColor==41){
            colorButtons[selectedColor-1].setImageResource(R.drawable.color41);
        }else if(selectedColor==42){
            colorButtons[selectedColor-1].setImageResource(R.drawable.color42);
        }else if(selectedColor==43){
            colorButtons[selectedColor-1].setImageResource(R.drawable.color43);
        }else if(selectedColor==44){
            colorButtons[selectedColor-1].setImageResource(R.drawable.color44);
        }else if(selectedColor==45){
            colorButtons[selectedColor-1].setImageResource(R.drawable.color45);
        }else if(selectedColor==46){
            colorButtons[selectedColor-1].setImageResource(R.drawable.color46);
        }else if(selectedColor==47){
            colorButtons[selectedColor-1].setImageResource(R.drawable.color47);
        }else if(selectedColor==48){
            colorButtons[selectedColor-1].setImageResource(R.drawable.color48);
        }else if(selectedColor==49){
            colorButtons[selectedColor-1].setImageResource(R.drawable.color49);
        }else if(selectedColor==50){
            colorButtons[selectedColor-1].setImageResource(R.drawable.color50);
        }else if(selectedColor==51){
            colorButtons[selectedColor-1].setImageResource(R.drawable.color51);
        }else if(selectedColor==52){
            colorButtons[selectedColor-1].setImageResource(R.drawable.color52);
        }else if(selectedColor==53){
            colorButtons[selectedColor-1].setImageResource(R.drawable.color53);
        }else if(selectedColor==54){
            colorButtons[selectedColor-1].setImageResource(R.drawable.color54);
        }else if(selectedColor==55){
            colorButtons[selectedColor-1].setImageResource(R.drawable.color55);
        }else if(selectedColor==56){
            colorButtons[selectedColor-1].setImageResource(R.drawable.color56);
        }else{
            colorButtons[selectedColor-1].setImageBitmap(null);
        }
    }
    /**
     * Handles a palette press. Pressing slot 32 from another slot copies that slot's current shade
     * into the bars through setColorRgb, which selects 32 and refreshes, then returns; for
     * example, slot 5 on shade 3 reads gridTable[4][2]. Pressing 32 again just reselects it. Any
     * other id maps to its slot number, the old slot is reset, and refreshSelection marks the new
     * one.
     */
    public void color(View view){
        if(view.getId()==R.id.color32) {
            if(selectedColor!=32) {
                this.setColorRgb(
                        (App.getInstance().gridTable[selectedColor-1][selectedSize-1] & 0xff0000) >> 16,
                        (App.getInstance().gridTable[selectedColor-1][selectedSize-1] & 0xff00) >> 8,
                        (App.getInstance().gridTable[selectedColor-1][selectedSize-1] & 0xff));
                return;
            }else{resetColorButton(); selectedColor=32;}
        }else{
            int tmp=selectedColor;
            switch(view.getId()){
                case R.id.color1: tmp=1; break;
                case R.id.color2: tmp=2; break;
                case R.id.color3: tmp=3; break;
                case R.id.color4: tmp=4; break;
                case R.id.color5: tmp=5; break;
                case R.id.color6: tmp=6; break;
                case R.id.color7: tmp=7; break;
                case R.id.color8: tmp=8; break;
                case R.id.color9: tmp=9; break;
                case R.id.color10: tmp=10; break;
                case R.id.color11: tmp=11; break;
                case R.id.color12: tmp=12; break;
                case R.id.color13: tmp=13; break;
                case R.id.color14: tmp=14; break;
                case R.id.color15: tmp=15; break;
                case R.id.color16: tmp=16; break;
                case R.id.color17: tmp=17; break;
                case R.id.color18: tmp=18; break;
                case R.id.color19: tmp=19; break;
                case R.id.color20: tmp=20; break;
                case R.id.color21: tmp=21; break;
                case R.id.color22: tmp=22; break;
                case R.id.color23: tmp=23; break;
                case R.id.color24: tmp=24; break;
                case R.id.color25: tmp=25; break;
                case R.id.color26: tmp=26; break;
                case R.id.color27: tmp=27; break;
                case R.id.color28: tmp=28; break;
                case R.id.color29: tmp=29; break;
                case R.id.color30: tmp=30; break;
                case R.id.color31: tmp=31; break;
                case R.id.color32: tmp=32; break;
                case R.id.color33: tmp=33; break;
                case R.id.color34: tmp=34; break;
                case R.id.color35: tmp=35; break;
                case R.id.color36: tmp=36; break;
                case R.id.color37: tmp=37; break;
                case R.id.color38: tmp=38; break;
                case R.id.color39: tmp=39; break;
                case R.id.color40: tmp=40; break;
                case R.id.color41: tmp=41; break;
                case R.id.color42: tmp=42; break;
                case R.id.color43: tmp=43; break;
                case R.id.color44: tmp=44; break;
                case R.id.color45: tmp=45; break;
                case R.id.color46: tmp=46; break;
                case R.id.color47: tmp=47; break;
                case R.id.color48: tmp=48; break;
                case R.id.color49: tmp=49; break;
                case R.id.color50: tmp=50; break;
                case R.id.color51: tmp=51; break;
                case R.id.color52: tmp=52; break;
                case R.id.color53: tmp=53; break;
                case R.id.color54: tmp=54; break;
                case R.id.color55: tmp=55; break;
                case R.id.color56: tmp=56; break;
            }
            resetColorButton();
            selectedColor=tmp;
            }
        refreshSelection();
    }
    /**
     * Applies the selected look to the current slot, using the same slot groups as
     * resetColorButton. Background-colored slots get a checkmark image instead. It then swaps the
     * lower panel and finally leaves erase and pick modes, so choosing a color always returns to
     * painting.
     */
    public void refreshSelection(){
        if(selectedColor==11){
            colorButtons[selectedColor - 1].setImageResource(R.drawable.color11j);
        }else if(selectedColor==12){
            colorButtons[selectedColor - 1].setImageResource(R.drawable.color12j);
        }else if(selectedColor==13){
            colorButtons[selectedColor - 1].setImageResource(R.drawable.color13j);
        }else if(selectedColor==14){
            colorButtons[selectedColor - 1].setImageResource(R.drawable.color14j);
        }else if(selectedColor==15){
            colorButtons[selectedColor - 1].setImageResource(R.drawable.color15j);
        }else if(selectedColor==16){
            colorButtons[selectedColor - 1].setImageResource(R.drawable.color16j);
        }else if(selectedColor==17){
            colorButtons[selectedColor - 1].setImageResource(R.drawable.color17j);
        }else if(selectedColor==18){
            colorButtons[selectedColor - 1].setImageResource(R.drawable.color18j);
        }else if(selectedColor==19){
            colorButtons[selectedColor - 1].setImageResource(R.drawable.color19j);
        }else if(selectedColor==20){
            colorButtons[selectedColor - 1].setImageResource(R.drawable.color20j);
        }else if(selectedColor==21){
            colorButtons[selectedColor - 1].setImageResource(R.drawable.color21j);
        }else if(selectedColor==22){
            colorButtons[selectedColor - 1].setImageResource(R.drawable.color22j);
        }else if(selectedColor==23){
            colorButtons[selectedColor - 1].setImageResource(R.drawable.color23j);
        }else if(selectedColor==24){
            colorButtons[selectedColor - 1].setImageResource(R.drawable.color24j);
        }else if(selectedColor==25){
            colorButtons[selectedColor - 1].setImageResource(R.drawable.color25j);
        }else if(selectedColor==26){
            colorButtons[selectedColor - 1].setImageResource(R.drawable.color26j);
        }else if(selectedColor==27){
            colorButtons[selectedColor - 1].setImageResource(R.drawable.color27j);
        }else if(selectedColor==28){
            colorButtons[selectedColor - 1].setImageResource(R.drawable.color28j);
        }else if(selectedColor==29){
            colorButtons[selectedColor - 1].setImageResource(R.drawable.color29j);
        }else if(selectedColor==30){
            colorButtons[selectedColor - 1].setImageResource(R.drawable.color30j);
        }else if(selectedColor==31){
            colorButtons[selectedColor - 1].setImageResource(R.drawable.color31j);
        }else if(selectedColor==32){
            colorButtons[selectedColor - 1].setImageResource(R.drawable.colorzidingyij);
        }else if(selectedColor==39){
            colorButtons[selectedColor - 1].setImageResource(R.drawable.color39j);
        }else if(selectedColor==40){
            colorButtons[selectedColor - 1].setImageResource(R.drawable.color40j);
        }else if(selectedColor==41){
            colorButtons[selectedColor - 1].setImageResource(R.drawable.color41j);
        }else if(selectedColor==42){
            colorButtons[selectedColor - 1].setImageResource(R.drawable.color42j);
        }else if(selectedColor==43){
            colorButtons[selectedColor - 1].setImageResource(R.drawable.color43j);
        }else if(selectedColor==44){
            colorButtons[selectedColor - 1].setImageResource(R.drawable.color44j);
        }else if(selectedColor==45){
            colorButtons[selectedColor - 1].setImageResource(R.drawable.color45j);
        }else if(selectedColor==46){
            colorButtons[selectedColor - 1].setImageResource(R.drawable.color46j);
        }else if(selectedColor==47){
            colorButtons[selectedColor - 1].setImageResource(R.drawable.color47j);
        }else if(selectedColor==48){
            colorButtons[selectedColor - 1].setImageResource(R.drawable.color48j);
        }else if(selectedColor==49){
            colorButtons[selectedColor - 1].setImageResource(R.drawable.color49j);
        }else if(selectedColor==50){
            colorButtons[selectedColor - 1].setImageResource(R.drawable.color50j);
        }else if(selectedColor==51){
            colorButtons[selectedColor - 1].setImageResource(R.drawable.color51j);
        }else if(selectedColor==52){
            colorButtons[selectedColor - 1].setImageResource(R.drawable.color52j);
        }else if(selectedColor==53){
            colorButtons[selectedColor - 1].setImageResource(R.drawable.color53j);
        }else if(selectedColor==54){
            colorButtons[selectedColor - 1].setImageResource(R.drawable.color54j);
        }else if(selectedColor==55){
            colorButtons[selectedColor - 1].setImageResource(R.drawable.color55j);
        }else if(selectedColor==56){
            colorButtons[selectedColor - 1].setImageResource(R.drawable.color56j);
        }else{
            colorButtons[selectedColor - 1].setImageResource(R.drawable.goutuse);
        }
        // Slot 32 shows the custom area and paints its swatch from the bars. Any other slot shows
        // the shade buttons, recolored from its gridTable row.
        if(selectedColor==32){
            sizeArea.setVisibility(View.INVISIBLE);
            customArea.setVisibility(View.VISIBLE);
            float hsv[]=new float[3];
            hsv[2]=valueBar.getProgress()/100f; hsv[0]=hueBar.getProgress(); hsv[1]=saturationBar.getProgress()/100f;
            int colorInt=Color.HSVToColor(hsv);
            customColorButton.setBackgroundColor(colorInt);
        }else{
            sizeArea.setVisibility(View.VISIBLE);
            customArea.setVisibility(View.INVISIBLE);
            this.updateSizeColors();
            clearSizeButton();
            // Loading the saved shade between clear and mark moves the checkmark from the previous
            // slot's size to this slot's size.
            selectedSize=colorSizes[selectedColor-1];
            markSizeSelected();
        }
        if(eraseMode) {
            eraseMode=false;
            eraseButton.setImageResource(R.drawable.xiangpicamulticolor);
            App.getInstance().showToastOnce(this, "退出橡皮模式");
        }
        if(pickMode){
            pickMode=false;
            pickButton.setImageResource(R.drawable.qusemulticolor);
            App.getInstance().showToastOnce(this, "退出取色模式");
        }
    }
    /**
     * Only mode 1 can sample. pickMode is cleared before setColorRgb, so refreshSelection does not
     * also announce leaving pick mode. The pixel's alpha is dropped and its RGB selects custom
     * slot 32. TouchHandler has already range-checked x and y.
     */
    public void pickColorAt(int x,int y){
        if(mode==2){
            App.getInstance().showToastOnce(this, "只能在作图板上取色");
        }else{
            pickMode=false;
                int intRgbValue = canvasBitmap.getPixel(x, y);
                int red0 = (intRgbValue & 0xff0000) >> 16;
                int green0 = (intRgbValue & 0xff00) >> 8;
                int blue0 = (intRgbValue & 0xff);
                setColorRgb(red0, green0, blue0);

            pickButton.setImageResource(R.drawable.qusemulticolor);
            App.getInstance().showToastOnce(this, "取色成功");
        }
    }
    /**
     * Paints the nine shade buttons with row selectedColor − 1 of gridTable. Each row therefore
     * needs at least nine entries, one per button.
     */
    public void updateSizeColors(){
        if(selectedColor<=56){
            for(int i=0;i<9;i++){
                sizeButtons[i].setBackgroundColor(App.getInstance().gridTable[selectedColor-1][i]);
            }
        }
    }
    /**
     * Turns touches on the canvas into pan, pinch-zoom and tap. During a gesture it changes only
     * its own matrix and the start* fields, which hold the proposed offsets and zoom. offsetX,
     * offsetY and scale are committed on ACTION_UP, and also when a second finger goes down.
     */
    private final class TouchHandler implements View.OnTouchListener {
        public int touchMode=0; // 默认状态为0，平移状态为1，缩放状态为2
        /**
         * These copy the outer values when the handler is constructed, which happens in onCreate
         * after fitting. ACTION_DOWN reloads them for each gesture.
         */
        public float startOffsetX=offsetX; public float startOffsetY=offsetY; public float startZoom=scale;
        public PointF downPoint=new PointF();
        public Matrix matrix=new Matrix(); public Matrix savedMatrix=new Matrix();
        public float startDistance; public PointF midPoint; // 初始点间的距离和中点
        public long lastTouchTime; public long downTime;
        public int[] location=new int[2];
        /**
         * Distance between the first two pointers. It is only called when a second pointer is
         * down.
         */
        public final float distance(MotionEvent event){
            float x=event.getX(1)-event.getX(0);
            float y=event.getY(1)-event.getY(0);
            return (float) Math.sqrt(x*x+y*y);
        }
        public final PointF midpoint(MotionEvent event){
            float x=(event.getX(1)+event.getX(0))/2;
            float y=(event.getY(1)+event.getY(0))/2;
            return new PointF(x,y);
        }
        @Override
        public boolean onTouch(View v, MotionEvent event){
            switch(event.getAction()& MotionEvent.ACTION_MASK){
                case MotionEvent.ACTION_DOWN: // 第一根手指
                    // Takes the view's current matrix as the base for this gesture and resets the
                    // proposed offsets and zoom to the committed ones. A tap with no movement
                    // therefore measures zero drag.
                    touchMode=1; savedMatrix.set(getMainImage(MultiColor.this).getImageMatrix());
                    downPoint.set(event.getX(),event.getY());
                    matrix.set(savedMatrix); startOffsetX=offsetX; startOffsetY=offsetY; startZoom=scale;
                    downTime=System.currentTimeMillis();
                    getMainImage(MultiColor.this).getLocationOnScreen(location); // location[0][1]相对于屏幕
                    int[] location2=new int[2]; anchorView.getLocationOnScreen(location2);

                    break;
                // Lifting a second finger ends the pinch. The proposed zoom and offsets are
                // committed when the last finger lifts, and because touchMode is no longer 1, that
                // lift is not treated as a tap.
                case MotionEvent.ACTION_POINTER_UP: // 非第一根手指
                    touchMode=0; break;
                case MotionEvent.ACTION_POINTER_DOWN: // 非第一根手指
                    // A pinch starts only when the fingers are more than 10px apart. Any pan made
                    // so far is committed first, and the live matrix becomes the new base, so the
                    // pinch builds on the panned position.
                    startDistance=distance(event);
                    if(startDistance>10f){ // 两指距离足够大时才进入缩放
                        touchMode=2; midPoint=midpoint(event); offsetY=startOffsetY; offsetX=startOffsetX; // 使得当前作为初始状态
                        scale=startZoom; savedMatrix.set(getMainImage(MultiColor.this).getImageMatrix());
                    }else{
                        touchMode=0;
                    }
                    break;
                case MotionEvent.ACTION_UP: // 第一根手指
                    // Drag distance is how far the proposed offset moved from the committed one.
                    // The proposals are then committed, so the tap mapping below uses the final
                    // position.
                    lastTouchTime=System.currentTimeMillis();
                    float deltaY=Math.abs(startOffsetY-offsetY); float deltaX=Math.abs(startOffsetX-offsetX);
                    offsetY=startOffsetY; offsetX=startOffsetX;
                    scale=startZoom;
                    if(touchMode==1) {
                        // Mapping example: with offsetX 0, offsetY 388.5, scale 1 and baseScale
                        // 5.4, a tap at (500, 600) maps to (92.6, 39.2), which is truncated to
                        // cell (92, 39).
                        if ((lastTouchTime - downTime) < 300 && deltaX < 10 && deltaY < 10){ // 短按且几乎未移动视为点击
                            float clickX = event.getX();
                            float clickY = event.getY();
                            float pointX = (clickX - offsetX) / scale / baseScale;
                            float pointY = (clickY - offsetY) / scale / baseScale;
                            if (null == canvasBitmap) {
                                App.getInstance().showToastOnce(MultiColor.this, "手机内存不足，退出页面");
                                return true;
                            } else {
                                if (pointX >= 0&&pointX < canvasBitmap.getWidth() && pointY >= 0&&pointY < canvasBitmap.getHeight()) {
                                    if (pickMode){
                                        pickColorAt((int)pointX,(int)pointY);
                                    } else{
                                        long time = System.currentTimeMillis();
                                        // Cooldown example: with cooldownSeconds 60 and 45,500 ms
                                        // elapsed, the remaining time is (60000 − 45500)/1000 =
                                        // 14.5, rounded up to 15 in the toast. An allowed tap does
                                        // not update lastPaintTime here; only the server reply
                                        // changes it.
                                        if (time-lastPaintTime > ( cooldownSeconds *1000)) {
                                            int color=0;
                                            if(selectedColor!=32){
                                                int r=(App.getInstance().gridTable[selectedColor-1][selectedSize-1] & 0xff0000)>>16;
                                                int g=(App.getInstance().gridTable[selectedColor-1][selectedSize-1] & 0xff00)>>8;
                                                int b=(App.getInstance().gridTable[selectedColor-1][selectedSize-1] & 0xff);
                                                // Packs RGB into an opaque ARGB int. r<<16 + g<<8 +
                                                // b is below 2^24, and subtracting 2^24 wraps the
                                                // alpha byte to 0xFF. Red (255, 0, 0) becomes
                                                // 16711680 − 16777216 = −65536, which is 0xFFFF0000.
                                                color+=b; color+=g<<8; color+=(r<<16); color-=(1<<24);
                                            }else{
                                                // The custom slot rebuilds its color from the bars
                                                // the same way palette does, then packs it the same
                                                // way as a palette shade.
                                                float hsv[]=new float[3];
                                                hsv[2]=valueBar.getProgress()/100f; hsv[0]=hueBar.getProgress(); hsv[1]=saturationBar.getProgress()/100f;
                                                int colorInt=Color.HSVToColor(hsv);
                                                int r=(colorInt&0xff0000)>>16; int g=((colorInt&0xff00)>>8); int b=(colorInt&0xff);
                                                color+=b; color+=g<<8; color+=(r<<16); color-=(1<<24);
                                            }
                                            // Copied into effectively final locals so the
                                            // anonymous Runnables can capture them.
                                            int color2=color;
                                            int x= (int) (pointX);
                                            int y= (int) (pointY);
                                            // Erase sends color −1 instead of the packed color.
                                            // Each tap starts its own thread, so the toast below
                                            // appears before any reply arrives.
                                            if(eraseMode){
                                                new Thread(new Runnable() {
                                                    public void run() {
                                                        MultiColor.this.new ServerRequest(activityNumber, 2284, x, y, -1).request();
                                                    }
                                                }).start();
                                            }else{
                                                new Thread(new Runnable() {
                                                    public void run() {
                                                        MultiColor.this.new ServerRequest(activityNumber, 2284, x, y, color2).request();
                                                    }
                                                }).start();
                                            }
                                            App.getInstance().showToastOnce(MultiColor.this, "正在发送涂鸦指令");
                                        } else {
                                            int left = (int) Math.ceil((cooldownSeconds *1000 - (time - lastPaintTime)) / 1000.0f);
                                            App.getInstance().showToastOnce(MultiColor.this, "每"+cooldownSeconds+"秒只能进行一次像素涂鸦哦，还剩" + left + "秒");
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // A gesture that ends below 0.33 zoom snaps back to the fitted transform from
                    // fitImageToScreen. Otherwise the matrix is rebuilt from the committed values,
                    // so it matches offsetX, offsetY and scale exactly.
                    if (scale<0.33f){
                        matrix.set(MultiColor.this.savedMatrix); offsetX=savedOffsetX; offsetY=savedOffsetY; scale=1f;
                        startZoom=1f;
                    }else{
                        matrix=new Matrix(); matrix.postScale(fitScale*scale,fitScale*scale); matrix.postTranslate(offsetX,offsetY);
                    }
                    touchMode=0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A pan resets the matrix to the base plus the finger's travel on every move,
                    // so translations never pile up. The proposed offset is the committed offset
                    // plus that travel.
                    if(touchMode==1){
                        lastTouchTime=System.currentTimeMillis();
                        float positionX = event.getX(); float positionY = event.getY();
                        float moveX = positionX - downPoint.x; float moveY = positionY - downPoint.y;
                        matrix.set(savedMatrix); matrix.postTranslate(moveX, moveY);
                        startOffsetX=offsetX+moveX; startOffsetY=offsetY+moveY;
                    }else if(touchMode==2){
                        float newDistance=distance(event);
                        if(newDistance>10f){
                            // Zoom is relative to the pinch start: the proposed zoom is the
                            // committed scale times the distance ratio, and the offsets scale
                            // about the starting midpoint. Example: midpoint x 500, offsetX 100
                            // and ratio 2 give 500 − 400×2 = −300, where the matrix also puts the
                            // image edge. Moving the midpoint then adds a pan on top.
                            float scaleValue=newDistance/startDistance;
                            startZoom = scale * scaleValue;
                            matrix.set(savedMatrix); matrix.postScale(scaleValue, scaleValue, this.midPoint.x, this.midPoint.y);
                            startOffsetX = this.midPoint.x - (this.midPoint.x - offsetX) * scaleValue;
                            startOffsetY = this.midPoint.y - (this.midPoint.y - offsetY) * scaleValue;
                            // 手指移动
                            PointF movePoint = midpoint(event); float xShift = (movePoint.x - this.midPoint.x); float yShift = (movePoint.y - this.midPoint.y);
                            matrix.postTranslate(xShift,yShift); startOffsetX += xShift; startOffsetY += yShift;
                        }
                    }
                    break;
            }
            // Runs for every action, pointer changes included, so all three views always show the
            // same transform.
            getMainImage(MultiColor.this).setImageMatrix(matrix);
            getLockImage(MultiColor.this).setImageMatrix(matrix);
            getOverlayImage(MultiColor.this).setImageMatrix(matrix);
            return true;
        }
    }
}
