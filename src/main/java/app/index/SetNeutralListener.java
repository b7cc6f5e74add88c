/*
 * Neutral-style button listener for the settings activity whose click does nothing beyond closing
 * the dialog.
 */
package app.index;

import android.content.DialogInterface;

import com.tortedor.activity.Set;

public class SetNeutralListener implements DialogInterface.OnClickListener {

	public final Set set;
	public SetNeutralListener(Set set) {
		this.set = set;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
