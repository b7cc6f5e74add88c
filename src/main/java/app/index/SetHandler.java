/*
 * Reports the results of settings-screen background work, picked by message number, as toasts or
 * as one alert on Set.container. Numbers outside the five handled ones are ignored.
 */
package app.index;

import android.os.Handler;
import android.os.Message;

import com.tortedor.App;
import com.tortedor.activity.Set;

public class SetHandler extends Handler {
	
	public final Set set;
	
	public SetHandler(Set activity) {
		this.set = activity;
	}
	@Override
	public void handleMessage(Message msg) {
    	if(msg.what==611){
    		App.getInstance().showToastOnce(set,"跳转失败！");
    		
    	}else if(msg.what==90){
    		// Messages 90, 8 and 7 each end a send and reset sending to 0, the flag
    		// SendMessageListener sets to 1. Both 90 and 8 report failure.
    		set.sending = 0;
    		App.getInstance().showToastOnce(set,"发送失败！");
    		
    	}else if(msg.what==8){
    		set.sending = 0;
    		App.getInstance().showToastOnce(set,"发送失败！");
    		
    	}else if(msg.what==7){
    		set.sending = 0;
    		App.getInstance().showToastOnce(set,"发送成功！");
    		
    	}else if(msg.what==3){
    		App.getInstance().showAlert(set,Set.container,"获取失败！");
    		
    	}
    }

}
