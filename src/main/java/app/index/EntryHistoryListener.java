package app.index;

import android.content.DialogInterface;

import com.tortedor.App;

public class EntryHistoryListener implements DialogInterface.OnClickListener {

	public final String[] items;
	public final IndexHandler entry;
	
	public EntryHistoryListener(IndexHandler entry, String[] items) {
		this.entry = entry;
		this.items = items;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try{
			int number = Integer.parseInt(items[which]);
			// Zero or negative numbers are skipped before any loader is shown.
			if(number<=0){
				return;
			}
			// Any previous loader is dismissed first so that only one stays on screen. The new one
			// replaces the field.
			if(entry.activity.loadingView!=null){
				entry.activity.loadingView.dismiss();
			}
			
			entry.activity.loadingView = App.getInstance().createLoadingView(entry.activity,entry.activity.loadingView,"正在加载~~<（￣▽￣）>");
			
			// ListFetcher runs off the UI thread. A parse error or out-of-range index is swallowed by
			// the catch.
			new Thread(() -> {
				entry.activity.new ListFetcher(number,2289).fetchData();
			}).start();
			
		}catch(Throwable t){}
	}

}
