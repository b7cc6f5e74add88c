/*
 * Dialog button listener that, when clicked, has the Index activity show its privacy policy,
 * whichever button index is passed.
 */
package app.index;

import android.content.DialogInterface;

import com.tortedor.activity.Index;

public class ReloadClickListener implements DialogInterface.OnClickListener {
    public final Index activity;

    public ReloadClickListener(Index activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showPrivacyPolicy();
    }
}
