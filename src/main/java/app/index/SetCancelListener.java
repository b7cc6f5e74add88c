/*
 * Button listener for the settings activity whose click runs nothing, so the dialog simply closes.
 */
package app.index;

import android.content.DialogInterface;

import com.tortedor.activity.Set;

public class SetCancelListener implements DialogInterface.OnClickListener {

	public final Set set;
	
	public SetCancelListener(Set set) {
		this.set = set;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
