/*
 * Turns night mode off: it clears the static App.nightMode flag, shows a notice on Set.container
 * and logs a night analytics event. It then reapplies brightness and refreshes the theme, both
 * after the flag changes.
 */
package app.index;

import android.content.DialogInterface;

import com.tortedor.App;
import com.tortedor.activity.Set;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class NightModeOffListener implements DialogInterface.OnClickListener {

	public final Set set;
	
	public NightModeOffListener(Set set) {
		this.set = set;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		App.nightMode = false;
		App.getInstance().showAlert(set,Set.container,"夜间模式关闭");

		HashMap<String, String> hashMap3 = new HashMap<String, String>();
		hashMap3.put("type", "关闭");
		MobclickAgent.onEvent(set, "night", hashMap3);
		
		//调整亮度
		App.getInstance().applyBrightness(set);
		set.refreshTheme();
	}

}
