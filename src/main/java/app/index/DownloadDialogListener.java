/*
 * Handles the download dialog: index 1 opens a package link in a browser, and any other index goes
 * through App.rateOtherApp. Both routes then log a downloadmyt analytics event whose kind names
 * the route taken.
 */
package app.index;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.tortedor.App;
import com.tortedor.activity.Set;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class DownloadDialogListener implements
		DialogInterface.OnClickListener {
public final Set set;
	
	public DownloadDialogListener(Set set) {
		this.set = set;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the index the dialog reports for the clicked button or item, and only 1 takes
		// the browser path.
		if(which==1){
			Intent intent = new Intent(); 
				/* 指定intent的动作：跳转 */
				intent.setAction("android.intent.action.VIEW"); 
							/* 设置intent的data属性 */
				Uri u1 = Uri.parse("https://www.studio.example/tuse.apk");
				intent.setData(u1); 
			set.startActivity(intent);
			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("kind", "liulanqi");
			MobclickAgent.onEvent(set, "downloadmyt", map);

		}else{
			
			// Every other value, including the negative dialog button constants, lands here.
			App.getInstance().rateOtherApp();
			
			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("kind", "market");
			MobclickAgent.onEvent(set, "downloadmyt", map);

		}
		
		
	}
}
