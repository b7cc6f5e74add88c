/*
 * Dialog button listener whose onClick does nothing, so a click only gets the dialog's standard
 * dismissal.
 */
package app.index;

import android.content.DialogInterface;

import com.tortedor.activity.Index;

public class DismissClickListener implements DialogInterface.OnClickListener {
    public final Index activity;

    public DismissClickListener(Index activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
