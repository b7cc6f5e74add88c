package app.index;

import android.content.DialogInterface;

/**
 * Cancel button of the entry history list. Nothing runs beyond the dialog closing.
 */
public class EntryCancelListener implements DialogInterface.OnClickListener {

	public final IndexHandler entry;
	
	public EntryCancelListener(IndexHandler entry) {
		this.entry = entry;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
