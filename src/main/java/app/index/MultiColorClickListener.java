/*
 * Dispatches the dialog item chosen in the shared canvas activity by its index. Items 0, 4 and 5
 * send server requests on new threads. Items 1 to 3 call activity methods on the calling thread,
 * and any other index does nothing.
 */
package app.index;

import android.content.DialogInterface;

import com.tortedor.activity.MultiColor;

public class MultiColorClickListener implements DialogInterface.OnClickListener {

	public final MultiColor activity;
	public MultiColorClickListener(MultiColor activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(which==0){
			// Item 0 starts two requests, the first with coordinates -3 and -3. It calls
			// downloadLock on this thread between the two thread starts.
			new Thread(() -> activity.new ServerRequest(activity.activityNumber, 2285, -3, -3).request()).start();
			activity.downloadLock();
			new Thread(() -> activity.new ServerRequest(activity.activityNumber, 2289).request()).start();
			
		}else if(which==1){
			activity.downloadExample();

		}else if(which==2){
			activity.showActivityInfo();

		}else if(which==3){
			// Any guide that getGuide returns is removed before a new one is built and shown.
			if(MultiColor.getGuide(activity)!=null) MultiColor.getGuide(activity).remove();
			MultiColor.buildGuideOf(activity).show();

		}else if(which==4){
			new Thread(() -> activity.new ServerRequest(activity.activityNumber, 2293).request()).start();
			
		}else if(which==5){
			new Thread(() -> activity.new ServerRequest(activity.activityNumber, 2295).request()).start();
			
		}
		
	}

}
