/*
 * Sets the activity's rateFlag to 1 before starting App's rateApp flow, so the flag is already set
 * when rating begins.
 */
package app.index;

import android.content.DialogInterface;

import com.tortedor.App;
import com.tortedor.activity.Set;

public class SetExitListener implements DialogInterface.OnClickListener {

	public final Set set;
	
	public SetExitListener(Set set) {
		this.set = set;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		set.rateFlag=1;
		App.getInstance().rateApp();
		
		
	}

}
