/*
 * Dialog button listener with an empty onClick; a click on its button starts no app action.
 */
package app.index;

import android.content.DialogInterface;

import com.tortedor.activity.Index;

public class NoopClickListener implements DialogInterface.OnClickListener {
    public final Index activity;

    public NoopClickListener(Index activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
