package app.index;

import android.content.DialogInterface;

/**
 * Cancel button of the challenge list dialog. Nothing runs beyond the dialog closing.
 */
public class EntryCancelListener implements DialogInterface.OnClickListener {

	public final IndexHandler handler;
	
	public EntryCancelListener(IndexHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
