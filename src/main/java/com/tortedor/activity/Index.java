/*
 * Runs the app's main list screen. onCreate records the screen size, looks up views, warns about
 * low storage, marks first launch with a flag directory and gives the user a lasting random id. It
 * then requests permissions and checks the package name and version against static values. The
 * list starts loading when resetBlankView calls loadList, which runs a ListFetcher on a worker
 * thread; the fetcher fills the shared numbers array and sends message codes to handler.
 * refreshList builds the paging RecyclerView on its first call and submits a fresh paged list on
 * later calls. Static fields carry notice and update text in from outside, and getInstance exposes
 * the live activity.
 */
package com.tortedor.activity;

import android.Manifest;
import android.arch.lifecycle.ViewModelProviders;
import android.arch.paging.PagedListAdapter;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tortedor.App;
import com.tortedor.R;
import com.tortedor.paging.PagingViewModel;
import com.umeng.analytics.MobclickAgent;

import app.config.ServerConfig;
import app.index.IndexClickListener;
import app.index.IndexHandler;
import app.index.ScrollRunnable;
import app.index.ConfirmClickListener;
import app.index.NoopClickListener;
import app.index.ScrollEndListener;
import app.index.RefreshListener;
import app.index.ReloadClickListener;
import app.index.DismissClickListener;
import app.paging.PagedListProvider;
import app.paging.ItemAdapter;
import app.security.SignatureUtil;
import app.task.PendingTask;

import common.ui.loading.dialog.LoadingDialog;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import scut.carson_ho.kawaii_loadingview.Kawaii_LoadingView;

@SuppressLint("ResourceType")
public class Index extends BaseActivity {
		/**
		 * Looked up by findViewById in initViews rather than bound by ButterKnife, so both stay
		 * null until initViews runs.
		 */
		public SwipeRefreshLayout swipeRefresh;
		public ImageButton blankButton;
		/**
		 * Filled by ButterKnife.bind in onCreate; refreshList stops and hides it.
		 */
		@BindView(R.id.loadingView) public Kawaii_LoadingView kawaiiLoadingView;

		/**
		 * Loop condition for CounterThread; onDestroy clears it so the thread ends after its
		 * current 25 ms sleep.
		 */
		public boolean running = true;
		/**
		 * Double-back-to-exit state used by onKeyDown: whether a first press is armed, and when it
		 * happened.
		 */
		public boolean exitPending = false;
		public long lastBackTime = 0;
		/**
		 * Set elsewhere; a value of 1 at onResume shows the rating thank-you once and resets it to
		 * 0.
		 */
		public int rateStep = 0;
		//numbers保存列表编号
		public int[] numbers=new int[300];

	    //安卓屏幕的宽高
	    public int screenWidth,screenHeight;
		/**
		 * Static state read in onCreate: a non-empty noticeText with hasNotice shows the notice
		 * alert, and a non-empty updateText with noUpdate false shows the update dialog.
		 */
		public static boolean noUpdate=true;
		/**
		 * Expected version values for the check at the end of onCreate, which then overwrites them
		 * with the installed ones.
		 */
		public static int appVersionCode=1;
		public static String appVersionName="1.0.0";
		public static int buildCode=21;
		public static boolean flagH=true;
		public static String updateText="";
		public static String userId="";
		public static String noticeText="";
		public static boolean hasNotice=false;
		/**
		 * Set to 101 on each onCreate.
		 */
		public static int stateCode=1;
		/**
		 * Receives every message code this class sends: 902, 880, 825 and 1 from ListFetcher, and
		 * 824 and 823 from sendLoadStart and sendLoadFinish.
		 */
		public Handler handler = new IndexHandler(Index.this);
		public PagingViewModel viewModel;
		public RecyclerView recyclerView;

	/**
	 * Cancelled on resume, on pause and before opening MultiColor.
	 */
	public PendingTask task=null;
	public Context context;
	public LoadingDialog loadingView;
	/**
	 * Assigned in onCreate, so getInstance returns the most recently created Index, or null before
	 * the first one.
	 */
	public static Index instance;
	public static Index getInstance() {
		return instance;
	}
	public long lastSetTime=0;

	/**
	 * Added only once, in the first-time branch of refreshList.
	 */
	public RecyclerView.OnScrollListener scrollListener=new ScrollEndListener(this);
	/**
	 * True when the list cannot scroll further down, which also holds when the content is shorter
	 * than the view.
	 */
	public static boolean isAtBottom(RecyclerView recyclerView) {
		return !recyclerView.canScrollVertically(1);
	}
	/**
	 * Posted so the scroll runs after the RecyclerView's pending layout pass.
	 */
	public void postScroll(float vertical){recyclerView.post(new ScrollRunnable(this,vertical));}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_index);
		// Copies the Entry screen's root view size into App; any failure, such as no Entry
		// instance, is ignored.
		try {if (Entry.getInstance().rootView != null) { App.getInstance().savedHeight = Entry.getInstance().rootView.getHeight(); App.getInstance().savedWidth = Entry.getInstance().rootView.getWidth();}} catch (Throwable e) {}
		if (App.getInstance().screenHeightPx == 1917) {App.getInstance().adjustScreenSize(this);}
	  screenWidth=App.getInstance().screenWidthPx;
	  screenHeight=App.getInstance().screenHeightPx;
	  // Widths under 720 px count as small, so 719 is small and 720 is not.
	  App.getInstance().smallScreen=screenWidth<720;
	  App.getInstance().addActivity(this);
		App.restartIfStopped();
		instance=this;
		context=this;
		stateCode=101;
	  // Must run before refreshList uses kawaiiLoadingView.
	  ButterKnife.bind(this);
		// Must come before resetBlankView further down, which touches blankButton.
		initViews();
	  // Set before the thread starts, because CounterThread loops only while it is true.
	  running=true;
		(new Index.CounterThread()).start();
		boolean existExtStorage = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		try {
		if (existExtStorage) {
	  // Bytes divided by 1048576 gives whole MB, rounded down, so 99.9 MB reports 99 and triggers
	  // the warning under 100.
	  long freeMb=Environment.getExternalStorageDirectory().getFreeSpace()/ 1048576;
	  if (freeMb<100l) {App.getInstance().showMessage(this, "您的存储卡可用空间仅剩"+freeMb+"MB,为避免空间不足导致使用过程中闪退，请及时清理空间~");}
	  } else {
	  long freeMb=Environment.getDataDirectory().getFreeSpace()/ 1048576;
	  if (freeMb<100l) {App.getInstance().showMessage(this, "您的手机存储可用空间仅剩"+freeMb+"MB,为避免空间不足导致使用过程中闪退，请及时清理空间~");}
	  }
		} catch (Throwable e) {}
		// The flag directory's absence marks a first start; mkdirs creates it so later launches
		// see it.
		File appFile=new File(getCssDirectory()+"/flag/new");//创建app初次启动的标志位，没有文件表示首次启动
        if (!appFile.exists()) {App.getInstance().firstStart=true;appFile.mkdirs();} else {App.getInstance().firstStart=false;}
	    // The id is stored under "uid" and generated once; any failure here leaves userId as it
	    // was.
	    try { userId=(String)App.getInstance().prefs.get(this,"uid","");
	                  if (userId.length()==0) {userId=UUID.randomUUID().toString();
			          App.getInstance().prefs.put(this,"uid", userId);}}
		catch(Throwable e) {}
		// Both branches make the same request for the three permissions under code 1, the code
		// onRequestPermissionsResult matches.
		try {if
				((!ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.READ_PHONE_STATE))&&(!ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.READ_EXTERNAL_STORAGE))&&(!ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
				ActivityCompat.requestPermissions(Index.this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 1);
				} else {
                ActivityCompat.requestPermissions(Index.this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 1);
				}
                // Only on first start, an explanation dialog is shown whose second button goes to
                // ReloadClickListener.
                if (App.getInstance().firstStart==true) {new AlertDialog.Builder(this).setTitle("权限请求").setIcon(R.drawable.logosmall).setMessage("您好，获取相关权限是为了让图片保存等基本功能正常运行，还请您开启哦~").setPositiveButton("ok", new DismissClickListener(this)).setNegativeButton("用户协议与隐私政策", new ReloadClickListener(this)).show();}
        } catch (Throwable e) {}
		// Hides the blank image and starts the first list fetch.
		resetBlankView();
	  if (hasNotice==true&&noticeText.length()>0) {App.getInstance().showAlert(this,"最新公告",noticeText);}
	  if (noUpdate==false&&updateText.length()>0) {showUpdateDialog(updateText);}
	  try {
			int vc = getPackageManager().getPackageInfo(getPackageName(),0).versionCode;
			String vn = getPackageManager().getPackageInfo(getPackageName(),0).versionName;
			String pn = getPackageName();
			SignatureUtil.getSignature(getApplicationContext(), getPackageName(), "SHA1");
			String appname= getResources().getString(getPackageManager().getPackageInfo(getPackageName(),0).applicationInfo.labelRes);
			// rr is true only when the package name is exactly com.tortedor and both the version
			// code and name equal the static values; otherwise a warning dialog opens and the
			// analytics event "daoban" is logged. Any exception skips the whole check.
			boolean rr=(pn.equals("com.tortedor"))&&(appVersionCode==vc)&&(appVersionName.equals(vn));
			if ((rr==false)) {new AlertDialog.Builder(this).setTitle("盗版提醒").setIcon(R.drawable.logosmall).setMessage("您所使用的版本疑似是被非法修改过的盗版，请前往应用市场下载正版app").setPositiveButton("马上下载", new IndexClickListener(this)).show();MobclickAgent.onEvent(this, "daoban");}
			appVersionCode=vc;
			appVersionName=vn;
	  } catch (Throwable e) {}
	}

	@Override
	public void onDestroy() {
		// Stops CounterThread before unregistering the activity from App.
		running=false;
		App.getInstance().removeActivity(this);
		super.onDestroy();
	}
	@Override
	public void onResume() {
		App.restartIfStopped();
		super.onResume();
		App.getInstance().applyBrightness(this);
		MobclickAgent.onResume(this);
		if (task!=null) {task.cancel();}
		// The first thank-you also sets debugMode and stores "rate" as true in prefs; once
		// debugMode is true, only the alert is shown.
		if (rateStep==1) {rateStep=0;if (App.debugMode==false) {App.getInstance().showAlert(this,"评分成功","非常感谢您的五星好评！");App.debugMode=true;App.getInstance().prefs.put(Index.this,"rate", true);} else {App.getInstance().showAlert(this,"评分成功","非常感谢您的五星好评！");}
		}
		// Raised on every resume; onPause lowers it, but never below zero.
		App.pendingCount++;
	}
  @Override
  public void onPause() {
	  super.onPause();
	  MobclickAgent.onPause(this);
	  if (App.pendingCount>0) {
		  App.pendingCount--;
	  }
	  if (task!=null) {task.cancel();}
  }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode==1) {
			boolean granted=true;
			// An empty grantResults leaves granted true, so the device-id step also runs when the
			// request returns no results.
			for (int result : grantResults) {
				if (result!=PackageManager.PERMISSION_GRANTED) {
					granted=false;
					break;
				}
			}
			if (granted) {
				try {
					// The device id is cached in prefs under "imei" and fetched from the device
					// only when that entry is empty.
					App.getInstance().imei=(String)App.getInstance().prefs.get(this,"imei","");
					if (App.getInstance().imei.length()==0) {
						App.getInstance().imei=App.getInstance().getDeviceId(this);
						App.getInstance().prefs.put(this,"imei",App.getInstance().imei);
					}
				} catch (Throwable e) {}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press arms exit; a second within 3000 ms finishes. For example, presses
		// at 0 and 2500 ms exit, while presses at 0 and 4000 ms only show the toast again and
		// restart the window. Returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (exitPending==false) {
				App.getInstance().showToastOnce(this,"再按一次退出喵~");
				lastBackTime=System.currentTimeMillis();
				exitPending=true;
			} else {
				if ((System.currentTimeMillis()-lastBackTime)>3000l) {
					App.getInstance().showToastOnce(this,"再按一次退出喵~");
					lastBackTime=System.currentTimeMillis();
				} else {finish();}
			}
			return true;
		} else {return super.onKeyDown(keyCode, event);}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Taps within 1000 ms of the last accepted one are ignored; abs keeps a clock set back from
	 * blocking taps forever.
	 */
	public void set(View view) {if (Math.abs(System.currentTimeMillis()-lastSetTime)<1000l) {return;}
		lastSetTime=System.currentTimeMillis();
		Intent intent=new Intent(Index.this,Set.class);
		// Request code 5; onActivityResult only passes results to super.
		startActivityForResult(intent,5);
		overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
	}

    /**
     * Uses the external storage root when storage is mounted; otherwise the internal files dir
     * with a trailing slash, or "/" if that is null. The external result has no trailing slash.
     */
    public static String getStorageRoot() {
        String m = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdDir = null;
            sdDir = Environment.getExternalStorageDirectory();
            if (sdDir != null) {
                m = sdDir.toString();
            } else {
                sdDir = App.getInstance().getFilesDir();
                if (sdDir != null) {
                    m = sdDir.toString() + "/";
                } else {
                    m = "/";
                }
            }
        } else {
            File sdDir = App.getInstance().getFilesDir();
            if (sdDir != null) {
                m = sdDir.toString() + "/";
            } else {
                m = "/";
            }
        }
        return m;
    }

	/**
	 * Prefers the app-specific external "css" directory, then the internal files dir, then "/",
	 * without adding a trailing slash; callers append "/flag/new" and "//multicolor/...".
	 */
	public static String getCssDirectory() {
		String m = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File sdDir = null;
			sdDir = App.getInstance().getExternalFilesDir("css");
			if (sdDir != null) {
				m = sdDir.toString();
			} else {
				sdDir = App.getInstance().getFilesDir();
				if (sdDir != null) {
					m = sdDir.toString();
				} else {
					m = "/";
				}
			}
		} else {
			File sdDir = App.getInstance().getFilesDir();
			if (sdDir != null) {
				m = sdDir.toString();
			} else {
				m = "/";
			}
		}
		return m;
	}

	/**
	 * Each instance makes one HTTP GET chosen by type: 2290 loads the list, 2289 loads one entry's
	 * details for number, and 2285 downloads the picture for number into the css directory.
	 */
	public class ListFetcher {
		public int number=0;
		public int type=0;
		public int spare1=0;
		public int spare2=0;
		public int spare3=0;
		public int spare4=0;
		public String title="";
		public String notice="";
		public String remark="";
		public int spare5=0;

		public ListFetcher(int tasknumber, int type) {
			super();
			this.number=tasknumber;
			this.type=type;
		}

		public boolean fetchData() {
			try {
				title = URLEncoder.encode(title, "utf-8");
				notice = URLEncoder.encode(notice, "utf-8");
				remark = URLEncoder.encode(remark, "utf-8");
				URL url = null;
				if (type == 2290) {
					url = new URL("http://" + ServerConfig.websiteHost + ":51709/list/multicolor/data");
				} else if (type == 2289) {
					url = new URL("http://" + ServerConfig.websiteHost + ":51709/data/multicolor?number=" + number);
				} else if (type == 2285) {
					url = new URL("http://" + ServerConfig.websiteHost + ":51709/pic/multicolor?picnum=" + number);
				}
				// Connect and read each time out after 15 s; a timeout lands in the catch block.
				HttpURLConnection con = (HttpURLConnection) url.openConnection();
				con.setConnectTimeout(15000);
				con.setReadTimeout(15000);
				con.setRequestMethod("GET");
				DataInputStream stream = new DataInputStream(con.getInputStream());
				// The download goes to data.part and is renamed to data only after the stream
				// ends, so a file named data exists only after a complete read.
				if (type == 2285) {
					byte[] b = new byte[4096];
					int len;
					(new File(getCssDirectory() + "//multicolor/" + number + "/")).mkdirs();
					FileOutputStream out = new FileOutputStream(getCssDirectory() + "//multicolor/" + number + "/data.part");
					while ((len = stream.read(b)) != -1) {
						out.write(b, 0, len);
						out.flush();
					}
					out.close();
					new File(getCssDirectory() + "//multicolor/" + number + "/data.part").renameTo(new File(getCssDirectory() + "//multicolor/" + number + "/data"));
				} else if (type == 2289) {
					byte[] array = App.getInstance().readStream(stream);
					String string = new String(array, "UTF-8");
					JSONObject json = new JSONObject(string);
					String status = json.getString("status");
					// Only required to exist: a missing return_code throws, which takes the
					// failure path, although the value is not used.
					json.getInt("return_code");
					// With status "ok", every listed field must be present or getString or getInt
					// throws; the values go to the handler as message 902 along with number.
					if (status != null && status.equals("ok")) {
						String utitle = json.getString("title");
						String unotice = json.getString("notice");
						int ucd = json.getInt("cd");
						int uwidth = json.getInt("width");
						int uheight = json.getInt("height");
						int usize = json.getInt("size");
						int upeople = json.getInt("people");
						int uratio = json.getInt("ratio");
						int udots = json.getInt("dots");
						int utime = json.getInt("time");
						int upic = json.getInt("picnum");
						boolean active = json.getBoolean("active");
						Message msg = new Message();
						msg.what = 902;
						Bundle bundle = new Bundle();
						bundle.putString("title", utitle);
						bundle.putInt("people", upeople);
						bundle.putInt("cd", ucd);
						bundle.putInt("width", uwidth);
						bundle.putInt("height", uheight);
						bundle.putInt("picnum", upic);
						bundle.putInt("time", utime);
						bundle.putInt("ratio", uratio);
						bundle.putInt("size", usize);
						bundle.putInt("dots", udots);
						bundle.putBoolean("active", active);
						bundle.putString("notice", unotice);
						bundle.putInt("number", number);
						msg.setData(bundle);
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 880;
						handler.sendMessage(msg);
					}
				} else if (type == 2290) {
					byte[] array = App.getInstance().readStream(stream);
					String string = new String(array, "UTF-8");
					JSONObject json = new JSONObject(string);
					String status = json.getString("status");
					if (status != null && status.equals("ok") && json.getJSONArray("data").length() > 0)
					{
						JSONArray arrayp = json.getJSONArray("data");
						// The array is resized to the response, so the check below always passes
						// here. For example, data of three objects numbered 7, 4 and 9 gives
						// numbers {7, 4, 9}, followed by message 825.
						numbers=new int[arrayp.length()];
						for (int k = 0; k < arrayp.length(); k++) {
							JSONObject o = (JSONObject) arrayp.get(k);
							int n = o.getInt("number");
							if (k < numbers.length) {
								numbers[k] = n;
							}
						}
						Message msg = new Message();
						msg.what = 825;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 880;
						handler.sendMessage(msg);
					}
				}
				stream.close();
				con.disconnect();
				return true;
			} catch (Throwable e) {
				Log.e("multicolor", "httperror:" + e.toString());
				if (type==2284) {
					Message msg = new Message();
					msg.what=1;
					handler.sendMessage(msg);
				} else if (type==2290) {
					Message msg = new Message();
					msg.what=880;
					handler.sendMessage(msg);
				}
				return false;
			}
		}
	}


	/**
	 * Network access must stay off the main thread, so the list fetch runs on a new thread each
	 * call.
	 */
	public void loadList() {
		new Thread(() -> { //在子线程中请求列表数据
			Index.ListFetcher task = new Index.ListFetcher(0, 2290);
			task.fetchData();
		}).start();
	}

	/**
	 * Counts while running is true, wrapping from 100000 back to 1 and sleeping 25 ms per step;
	 * the count stays local to run.
	 */
	class CounterThread extends Thread {
		@Override
		public void run() {
			int counter=0;
			while (running) {
				++counter;
				if (counter>=100000) {counter=1;}
				App.getInstance().sleep(25);//通过休眠防止循环过于频繁
			}
		}
	}

	public void resetBlankView() {
		blankButton.setVisibility(View.GONE);
		blankButton.setImageBitmap(null);
		loadList();
	}

	/**
	 * The first call, when viewModel or recyclerView is null, creates the adapter, observes the
	 * view model's paged list, sets up the RecyclerView and adds the scroll listener. Later calls
	 * hide the list, submit a new paged list, refresh the view model and show it again. Both paths
	 * hide the loading animation.
	 */
	public void refreshList() {
		if ((viewModel!=null)&&(recyclerView!=null)) {
		recyclerView.setVisibility(View.GONE);
		((PagedListAdapter) recyclerView.getAdapter()).submitList(PagedListProvider.getPagedList());
		// ViewModelProviders.of(this) returns the activity-scoped instance, the same one stored in
		// viewModel.
		ViewModelProviders.of(this).get(PagingViewModel.class).refresh();
		resizeViews(false);//动态调整界面的尺寸
		recyclerView.setVisibility(View.VISIBLE);
		swipeRefresh.setVisibility(View.VISIBLE);
		kawaiiLoadingView.stopMoving();
		kawaiiLoadingView.setVisibility(View.GONE);
	} else {
			ItemAdapter adapter = new ItemAdapter();
			viewModel = ViewModelProviders.of(this).get(PagingViewModel.class);
			viewModel.pagedList.observe(this, adapter::submitList);
			recyclerView = findViewById(R.id.recyclerView);
			recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
			recyclerView.setAdapter(adapter);
			resizeViews(false);//动态调整界面的尺寸
			recyclerView.setVisibility(View.VISIBLE);
			swipeRefresh.setVisibility(View.VISIBLE);
            kawaiiLoadingView.stopMoving();
            kawaiiLoadingView.setVisibility(View.GONE);
			recyclerView.addOnScrollListener(scrollListener);
	}
	}

	/**
	 * Height is the screen height minus dpToPx(40), and force takes off dpToPx(30) more. For
	 * example, with a 1920 px screen and dpToPx(40) of 120, the height is 1800. The swipe layout
	 * gets the same size.
	 */
	public void resizeViews(boolean force) {
		ViewGroup.LayoutParams params=recyclerView.getLayoutParams();
		params.width=screenWidth;
		params.height=screenHeight-App.getInstance().dpToPx(null,40f);
		if (force==true) {
		params.height=params.height-App.getInstance().dpToPx(null,30f);
		}
		recyclerView.setLayoutParams(params);

		ViewGroup.LayoutParams params2=swipeRefresh.getLayoutParams();
		params2.width=params.width;
		params2.height=params.height;
		swipeRefresh.setLayoutParams(params2);
	}

	public void initViews() {
		swipeRefresh=findViewById(R.id.swiperefreshlayout);
		swipeRefresh.setOnRefreshListener(new RefreshListener(this));

		blankButton=(ImageButton)findViewById(R.id.blank);
		ViewGroup.LayoutParams para=blankButton.getLayoutParams();
		// Width is two thirds of the screen and height is width / 1.171875, so a 1080 px screen
		// gives 720 by 614 (614.4 truncated).
		para.width=screenWidth*2/3; para.height=(int)((float)para.width/1.171875f);
		blankButton.setLayoutParams(para);
		blankButton.setMaxWidth(para.width);
		blankButton.setMaxHeight(para.height);
		blankButton.setVisibility(View.GONE);
	}
	
	/**
	 * The "等一等" button goes to NoopClickListener and "知道啦" goes to ConfirmClickListener.
	 */
	public void showUpdateDialog(String notestring) {
		new AlertDialog.Builder(this).setTitle("发现新版本").setIcon(R.drawable.logosmall).setMessage(notestring).setPositiveButton("等一等", new NoopClickListener(this)).setNegativeButton("知道啦", new ConfirmClickListener(this)).show();
	}
	
	/**
	 * Packs the entry fields under the same keys as the 902 message, with time as a long here, and
	 * starts MultiColor with request code 79 after cancelling any pending task.
	 */
	public void openMultiColor(int number,String title,int picnum,int people,int ratio,boolean active,long time,int size,int cd,String notice,int width,int height,int dots) {
		if (task!=null) {
			task.cancel();
		}
		Bundle bundle =new Bundle();
		bundle.putInt("number", number);
		bundle.putInt("picnum", picnum);
		bundle.putString("title",title);
		bundle.putLong("time",time);
		bundle.putInt("ratio",ratio);
		bundle.putInt("size",size);
		bundle.putInt("cd",cd);
		bundle.putInt("width",width);
		bundle.putInt("height",height);
		bundle.putInt("dots",dots);
		bundle.putBoolean("active",active);
		bundle.putString("notice",notice);
		bundle.putInt("people",people);
		
		Intent intent=new Intent(Index.this,MultiColor.class);
		intent.putExtras(bundle);
		startActivityForResult(intent,79);
		overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
	}
	
	/**
	 * Acts only while pickMode is -5, its initial value, opening the image picker with request
	 * code 2.
	 */
	public void xiangce(View view) {
		if (pickMode==-5) {
			Intent intent=new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent,2);
			App.getInstance().showToastOnce(this, "从相册中选择勾线底图");
		}
	}
	
	
	public int pickMode=-5;

	public void blank(View view) {
	}

	/**
	 * Sends message 824 to handler; sendLoadFinish below sends 823.
	 */
	public void sendLoadStart() {
		Log.e("loadtest", "test1");
		Message msg = new Message();
		msg.what = 824;
		handler.sendMessage(msg);

	}

	public void sendLoadFinish() {
		Log.e("loadtest", "test3");
		Message msg = new Message();
		msg.what = 823;
		handler.sendMessage(msg);
	}

	/**
	 * Shows the fixed privacy policy text in an alert and changes no state.
	 */
	public void showPrivacyPolicy() {
        App.getInstance().showAlert(this,"隐私政策","【示例软件工作室】漫芽糖涂鸦app隐私政策声明:本应用非常重视用户隐私政策并严格遵守相关的法律规定。请您仔细阅读《隐私政策》后再继续使用。如果您继续使用我们的服务，表示您已经充分阅读和理解我们协议的全部内容。\n"+
				"本app尊重并保护所有使用服务用户的个人隐私权。为了给您提供更准确、更优质的服务，本应用会按照本隐私权政策的规定使用和披露您的个人信息。除本隐私权政策另有规定外，在未征得您事先许可的情况下，本应用不会将这些信息对外披露或向第三方提供。本应用会不时更新本隐私权政策。您在同意本应用服务使用协议之时，即视为您已经同意本隐私权政策全部内容。\n"+
				"1.适用范围\n"+
				"(a)在您注册本应用app帐号时，您根据app要求提供的个人注册信息；\n"+
				"(b)在您使用本应用网络服务，或访问本应用平台网页时，本应用自动接收并记录的您的浏览器和计算机上的信息，包括但不限于您的IP地址、浏览器的类型、使用的语言、访问日期和时间、软硬件特征信息及您需求的网页记录等数据；\n"+
				"(c)本应用通过合法途径从商业伙伴处取得的用户个人数据。\n"+
				"(d)本应用严禁用户发布不良信息，如裸露、色情和亵渎内容，发布的内容我们会进行审核，一经发现不良信息，会禁用该用户的所有权限，予以封号处理。\n"+
				"2.信息使用\n"+
				"(a)本应用不会向任何无关第三方提供、出售、出租、分享或交易您的个人登录信息。如果我们存储发生维修或升级，我们会事先发出推送消息来通知您，请您提前允许本应用消息通知。\n"+
				"(b)本应用亦不允许任何第三方以任何手段收集、编辑、出售或者无偿传播您的个人信息。任何本应用平台用户如从事上述活动，一经发现，本应用有权立即终止与该用户的服务协议。\n"+
				"(c)为服务用户的目的，本应用可能通过使用您的个人信息，向您提供您感兴趣的信息，包括但不限于向您发出产品和服务信息，或者与本应用合作伙伴共享信息以便他们向您发送有关其产品和服务的信息（后者需要您的事先同意）。\n"+
				"3.信息披露\n"+
				"在如下情况下，本应用将依据您的个人意愿或法律的规定全部或部分的披露您的个人信息：\n"+
				"(a)未经您事先同意，我们不会向第三方披露；\n"+
				"(b)为提供您所要求的产品和服务，而必须和第三方分享您的个人信息；\n"+
				"(c)根据法律的有关规定，或者行政或司法机构的要求，向第三方或者行政、司法机构披露；\n"+
				"(d)如您出现违反中国有关法律、法规或者本应用服务协议或相关规则的情况，需要向第三方披露；\n"+
				"(e)如您是适格的知识产权投诉人并已提起投诉，应被投诉人要求，向被投诉人披露，以便双方处理可能的权利纠纷；\n"+
				"4.信息存储和交换\n"+
				"本应用收集的有关您的信息和资料将保存在本应用及（或）其关联公司的服务器上，这些信息和资料可能传送至您所在国家、地区或本应用收集信息和资料所在地的境外并在境外被访问、存储和展示。\n" +
				"感谢您花时间了解我们的隐私政策！我们将尽全力保护您的个人信息和合法权益，再次感谢您的信任！\n");
	}
	
}
