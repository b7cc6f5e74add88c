/*
 * Stores the typed text in set.message. A non-empty message records the send time, sets sending to
 * 1 and starts a SendThread.
 */
package app.index;

import android.content.DialogInterface;
import android.widget.EditText;

import com.tortedor.App;
import com.tortedor.activity.Set;

public class SendMessageListener implements DialogInterface.OnClickListener {

	public final Set set;
	public final EditText input;
	
	public SendMessageListener(Set set,EditText input) {
		this.set = set;
		this.input = input;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		set.message = input.getText().toString();
		// Empty input sends nothing and shows no toast; SetHandler clears sending again on
		// messages 7, 8 and 90.
		if(!set.message.equals("")){
			set.sendTime = System.currentTimeMillis();
			set.sending = 1;
			set.new SendThread(2,1076).start();
			App.getInstance().showToastOnce(set,"正在发送中");
		}
		
	}

}
