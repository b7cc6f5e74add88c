/*
 * For any button, starts App's rateApp flow. It then logs a downapk analytics event with kind
 * market, using the settings activity as context.
 */
package app.index;

import android.content.DialogInterface;

import com.tortedor.App;
import com.tortedor.activity.Set;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class MarketDownloadListener implements DialogInterface.OnClickListener {

	public final Set set;
	
	public MarketDownloadListener(Set set) {
		this.set = set;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		App.getInstance().rateApp();
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("kind", "market");
		MobclickAgent.onEvent(set, "downapk", map);
		
	}
	

}
