/*
 * Any button of its dialog starts App's rateApp flow; the stored Index activity is not used in the
 * click.
 */
package app.index;

import android.content.DialogInterface;

import com.tortedor.App;
import com.tortedor.activity.Index;

public class IndexClickListener implements DialogInterface.OnClickListener {

	public final Index index;
	public IndexClickListener(Index index) {
		this.index = index;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		App.getInstance().rateApp();
	}

}
