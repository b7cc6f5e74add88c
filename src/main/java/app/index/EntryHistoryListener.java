/*
 * Turns a tapped history item into a list fetch: the item text is parsed as a number, a fresh
 * loading view replaces any old one, and a background thread fetches that list.
 */
package app.index;

import android.content.DialogInterface;

import com.tortedor.App;

public class EntryHistoryListener implements DialogInterface.OnClickListener {

	public final String[] items;
	public final IndexHandler handler;
	
	public EntryHistoryListener(IndexHandler handler, String[] items) {
		this.handler = handler;
		this.items = items;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try{
			int number = Integer.parseInt(items[which]);
			// Zero or negative numbers return at once, so no loading view appears.
			if(number<=0){
				return;
			}
			// The old loading view is dismissed before the field is overwritten, so it is not left
			// on screen.
			if(handler.activity.loadingView!=null){
				handler.activity.loadingView.dismiss();
			}
			
			handler.activity.loadingView = App.getInstance().createLoadingView(handler.activity,handler.activity.loadingView,"正在加载~~<（￣▽￣）>");
			
			// ListFetcher runs off the UI thread. A parse error or out-of-range index is swallowed by
			// the catch.
			new Thread(() -> {
				handler.activity.new ListFetcher(number,2289).fetchData();
			}).start();
			
		}catch(Throwable t){}
	}

}
