/*
 * Settings activity click listener with an empty body; pressing its button runs no code.
 */
package app.index;

import android.content.DialogInterface;

import com.tortedor.activity.Set;

public class SetNoopListener implements DialogInterface.OnClickListener {

	public final Set set;
	
	public SetNoopListener(Set set) {
		this.set = set;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
