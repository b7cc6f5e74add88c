/*
 * Dialog button listener that calls the App singleton's rateApp() whenever it is clicked,
 * whichever button index arrives in which.
 */
package app.index;

import android.content.DialogInterface;

import com.tortedor.App;
import com.tortedor.activity.Index;

public class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final Index activity;

    public ConfirmClickListener(Index activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        App.getInstance().rateApp();
    }
}
