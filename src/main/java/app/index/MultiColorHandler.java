/*
 * Turns numbered messages into UI work for the shared canvas activity: toasts, canvas and lock
 * bitmap reloads, image overlays from cached files, a replay video screen and a history list
 * dialog. Message 3 alone starts work, sending a paint request for the coordinates in arg1 and
 * arg2. Several branches read or write activity fields such as cooldownSeconds, pendingHide, title
 * and peopleCount. Each message number selects one branch, and numbers outside 1 to 18 are
 * ignored.
 */
package app.index;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tortedor.App;
import com.tortedor.R;
import com.tortedor.activity.Index;
import com.tortedor.activity.MultiColor;
import com.tortedor.activity.Video;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;

public class MultiColorHandler extends Handler {

	public final MultiColor activity;
	public MultiColorHandler(MultiColor activity){
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		if(msg.what==1){
			App.getInstance().showToastOnce(activity,"涂鸦指令发送失败！");
		}else if(msg.what==2){
			App.getInstance().showToastOnce(activity,"涂鸦指令发送失败！未达到冷却时间");
		}else if(msg.what==3){
			// The coordinates are copied into final locals so the lambda can capture them, and the
			// request runs off the UI thread.
			final int x =  msg.arg1;
			final int y = msg.arg2;
			new Thread(() -> {
				//发送请求
				activity.new ServerRequest(activity.activityNumber, 2285, x, y).request();
			}).start();
		}else if(msg.what==4){
			//提示涂鸦成功
			if(msg.getData()==null)return;
			int x = msg.arg1;
			int y=msg.arg2;
			activity.loadDataBitmap();
			// The toast shows y flipped against the canvas height. On a 100-pixel-tall canvas, y 0
			// reads as 99, while zoomAt still gets the raw y.
			App.getInstance().showToastOnce(activity,"像素上色成功！(坐标:("+x+","+(activity.canvasBitmap.getHeight()-y-1)+")，下个像素需等待"+activity.cooldownSeconds+"秒冷却时间");
			
			MobclickAgent.onEvent(activity, "MultiColorClick");
			activity.zoomAt(x, y, 6);
			
		}else if(msg.what==5){
			activity.loadDataBitmap();
			App.getInstance().showToastOnce(activity,"画布成功刷新");
			
		}else if(msg.what==6){
			// The example image is cached per activity number; if the file is absent the message
			// is dropped with no toast.
			File file = new File(Index.getCssDirectory()+"//multicolor/"+activity.activityNumber+"/example");
			if(!file.exists())return;
			try{
				// The overlay gets a translucent black backing before the image is decoded.
				MultiColor.getAllImage(activity).setBackgroundColor(0xaa000000);;
				
				if(file.exists()){
					// try-with-resources closes the stream whether decoding succeeds or throws. A
					// null bitmap, which means an undecodable image, and any exception show the
					// same short failure toast.
					try (FileInputStream in = new FileInputStream(file)) {
						Bitmap bmp = BitmapFactory.decodeStream(in);
						if(bmp!=null){
							MultiColor.getAllImage(activity).setImageBitmap(bmp);
							App.getInstance().showImage(activity, bmp, MultiColor.getAllImage(activity), true);
							MultiColor.getAllImage(activity).setVisibility(View.VISIBLE);
							activity.pendingHide = true;
							MobclickAgent.onEvent(activity, "multicolorshuomingshow");
						}else{
							App.getInstance().showTimerToast(activity,"加载失败！", 500);
						}
					} catch (Throwable e) {
						App.getInstance().showTimerToast(activity,"加载失败！", 500);
					}
					
				}else{
					App.getInstance().showTimerToast(activity,"加载失败！", 500);
				}
			}catch(Throwable t){}
			
			
		}else if(msg.what==7){
			App.getInstance().showMessage(activity, "涂鸦活动已结束/暂停");
			
		}else if(msg.what==8){
			// Message 8 carries its text in obj, which must be a String or the cast throws.
			String string = (String) msg.obj;
			App.getInstance().showMessage(activity, string);
			
		}else if(msg.what==9){
			App.getInstance().showToastOnce(activity,"该区域已经封印，不可涂鸦");
			
		}else if(msg.what==10){
			MultiColor.buildGuideOf(activity).show();
			
		}else if(msg.what==11){
			// The title line is rebuilt from the title and peopleCount fields, so both must be set
			// before message 11 arrives.
			activity.titleView.setText(activity.title+"  参与人数:"+activity.peopleCount);
			
		}else if(msg.what==12){
			if(msg.getData()!=null){
				try{
					String url = msg.getData().getString("url");
					String note = msg.getData().getString("updatetime");
					// A url of 10 characters or fewer counts as no video. A null url throws inside
					// the try and falls through to the same toast.
					if(url.length()>10){
						// Video reads its source from static fields, so they are set before the
						// activity starts; 41 is the request code its result returns with.
						Video.videoUrl = url;
						Video.videoTitle = "";
						Intent intent = new Intent(activity,Video.class);
						activity.startActivityForResult(intent,41);
						activity.overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
						if(note!=null && note.length()>0){
							App.getInstance().showToastOnce(activity, note);
						}
						return;
					}else{
						App.getInstance().showToastOnce(activity,"暂无回放视频");
						return;
					}
				}catch(Throwable t){
				}
			}
			App.getInstance().showToastOnce(activity,"暂无回放视频");
		}else if(msg.what==13){
			App.getInstance().showToastOnce(activity,"获取失败");
			
		}else if(msg.what==14){
			if(msg.getData()!=null){
				String strPicNum = msg.getData().getString("picnum");
				String strTitle = msg.getData().getString("title");
				// split takes a regex in which the parentheses only group, so the separator is the
				// literal text _!@!_. The numbers and titles arrays are then paired by index in
				// HistoryItemListener.
				String[] numbers = strPicNum.split("(_!@!_)");
				String[] titles = strTitle.split("(_!@!_)");
				if(titles!=null && numbers!=null && numbers.length>0 && titles.length>0){
					new AlertDialog.Builder(activity).setTitle("历史截图列表")
					.setIcon(R.drawable.logosmall)
					.setItems(titles, new HistoryItemListener(this, numbers))
					.setNegativeButton("取消", new HistoryCancelListener(this)).show();
					return;
				}
			}
			
			App.getInstance().showToastOnce(activity,"获取失败");
		}else if(msg.what==15){
			App.getInstance().showToastOnce(activity,"暂无历史截图");
			
		}else if(msg.what==16){
			//加载截图
			File file = new File(Index.getCssDirectory()+"//multicolor/"+activity.activityNumber+"/history");
			// Message 16 follows the same path as message 6, but with the history file and a
			// different analytics event.
			if(!file.exists())return;
			try{
				MultiColor.getAllImage(activity).setBackgroundColor(0xaa000000);

				if(file.exists()){
					try (FileInputStream in = new FileInputStream(file)) {
						Bitmap bmp = BitmapFactory.decodeStream(in);
						if(bmp!=null){
							MultiColor.getAllImage(activity).setImageBitmap(bmp);
							App.getInstance().showImage(activity, bmp, MultiColor.getAllImage(activity), true);
							MultiColor.getAllImage(activity).setVisibility(View.VISIBLE);
							activity.pendingHide = true;
							MobclickAgent.onEvent(activity, "multicolorhistoryshow");
						}else{
							App.getInstance().showTimerToast(activity,"加载失败！", 500);
						}
					} catch (Throwable e) {
						App.getInstance().showTimerToast(activity,"加载失败！", 500);
					}
					
				}else{
					App.getInstance().showTimerToast(activity,"加载失败！", 500);
				}
			}catch(Throwable t){}
		}else if(msg.what==17){
			activity.showLockMode();
		}else if(msg.what==18){
			// The lock bitmap is reloaded only when the cached fengyin file exists for this
			// activity number.
			if(new File(Index.getCssDirectory()+"/multicolor/"+activity.activityNumber+"/fengyin").exists()){
				activity.loadLockBitmap();
			}
		}
		
	}

}
