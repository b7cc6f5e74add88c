/*
 * Passes any button click of its dialog to the settings activity's onConfirm, ignoring which
 * button was pressed.
 */
package app.index;

import android.content.DialogInterface;

import com.tortedor.activity.Set;

public class SetConfirmListener implements DialogInterface.OnClickListener {

	public final Set set;
	
	public SetConfirmListener(Set set) {
		this.set = set;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		set.onConfirm();
		
	}

}
