/*
 * Negative button of the history screenshot list built by MultiColorHandler; its click runs
 * nothing beyond the dialog closing.
 */
package app.index;

import android.content.DialogInterface;

public class HistoryCancelListener implements
		DialogInterface.OnClickListener {

	public final MultiColorHandler handler;
	
	public HistoryCancelListener(MultiColorHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
