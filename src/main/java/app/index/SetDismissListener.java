/*
 * Click listener that holds a settings activity reference but runs nothing when its button is
 * pressed.
 */
package app.index;

import android.content.DialogInterface;

import com.tortedor.activity.Set;

public class SetDismissListener implements DialogInterface.OnClickListener {

	public final Set set;
	
	public SetDismissListener(Set set) {
		this.set = set;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
