/*
 * Any button opens a fixed package link through a VIEW intent started from the settings activity.
 * It then logs a downapk analytics event with kind liulanqi.
 */
package app.index;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.tortedor.activity.Set;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class SketchDownloadListener implements DialogInterface.OnClickListener {

	public final Set set;
	
	public SketchDownloadListener(Set set) {
		this.set = set;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(); 
					/* 指定intent的动作：跳转 */
					intent.setAction("android.intent.action.VIEW"); 
									/* 设置intent的data属性 */
					Uri u1 = Uri.parse("https://www.studio.example/sketch.apk");
					intent.setData(u1); 
					set.startActivity(intent);
					
					// The event is logged only after startActivity returns, so a launch that
					// throws records nothing.
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("kind", "liulanqi");
					MobclickAgent.onEvent(set, "downapk", map);
							
	}

}
