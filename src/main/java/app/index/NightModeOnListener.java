/*
 * Turns night mode on: it sets App.nightMode to true, shows a notice on Set.container and logs the
 * night event. Brightness and theme are then refreshed after the flag changes.
 */
package app.index;

import android.content.DialogInterface;

import com.tortedor.App;
import com.tortedor.activity.Set;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class NightModeOnListener implements DialogInterface.OnClickListener {

	public final Set set;
	public NightModeOnListener(Set set) {
		this.set = set;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		App.nightMode = true;
		App.getInstance().showAlert(set,Set.container,"夜间模式开启");
		
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("type", "开启");
		MobclickAgent.onEvent(set, "night", hashMap);

		//调整亮度
		App.getInstance().applyBrightness(set);
		set.refreshTheme();
	}

}
