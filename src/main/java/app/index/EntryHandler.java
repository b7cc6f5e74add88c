/*
 * Handles message 7 for the entry screen. Unless the entry has already jumped, it saves the root
 * view's height and width in App, adjusts the screen size and then proceeds.
 */
package app.index;

import android.os.Handler;
import android.os.Message;

import com.tortedor.App;
import com.tortedor.activity.Entry;

public class EntryHandler extends Handler {

	public final Entry entry;
	
	public EntryHandler(Entry entry) {
		this.entry = entry;
	}

	@Override
	public void handleMessage(Message msg) {

		if(msg.what==7){
			if(!entry.jumped){
				try {
					// adjustScreenSize and proceed still run when the root view is null or reading
					// its size throws.
					if(entry.rootView!=null){
						App.getInstance().savedHeight = entry.rootView.getHeight();
						App.getInstance().savedWidth = entry.rootView.getWidth();
					}
				} catch (Throwable e) {
				}

				App.getInstance().adjustScreenSize(entry);
				entry.proceed();
			}
		}

	}

}
