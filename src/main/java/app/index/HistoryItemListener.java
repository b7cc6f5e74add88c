/*
 * Uses the tapped title's index to look up the matching entry in the parallel numbers array. It
 * parses that entry and asks the activity to download that history item.
 */
package app.index;

import android.content.DialogInterface;

public class HistoryItemListener implements DialogInterface.OnClickListener {

	public final String[] items;
	public final MultiColorHandler handler;
	
	public HistoryItemListener(MultiColorHandler handler, String[] items) {
		this.handler = handler;
		this.items = items;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try{
			int number = Integer.parseInt(items[which]);
			handler.activity.downloadHistory(number);
		}catch(Throwable t){}
		
	}

}
