package app.index;

import android.content.DialogInterface;

import com.tortedor.activity.MultiColor;

public class MultiColorClickListener implements DialogInterface.OnClickListener {

	public final MultiColor color;
	public MultiColorClickListener(MultiColor color) {
		this.color = color;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Item positions 0 to 5 map to fixed actions and other indices do nothing, so reordering
		// the dialog items shifts every action.
		if(which==0){
			// Item 0 starts two network tasks on separate threads around downloadLock, so their
			// completion order is not fixed.
			new Thread(() -> color.new ServerRequest(color.activityNumber, 2285, -3, -3).request()).start();
			color.downloadLock();
			new Thread(() -> color.new ServerRequest(color.activityNumber, 2289).request()).start();
			
		}else if(which==1){
			color.downloadExample();

		}else if(which==2){
			color.showActivityInfo();

		}else if(which==3){
			if(MultiColor.getGuide(color)!=null) MultiColor.getGuide(color).remove();
			MultiColor.buildGuideOf(color).show();

		}else if(which==4){
			new Thread(() -> color.new ServerRequest(color.activityNumber, 2293).request()).start();
			
		}else if(which==5){
			new Thread(() -> color.new ServerRequest(color.activityNumber, 2295).request()).start();
			
		}
		
	}

}
