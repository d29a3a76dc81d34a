/*
 * Dialog button handler whose onClick has an empty body, so pressing a button wired to it starts
 * no work from this class.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.allalia.fhotons.Activities.EditActivity;

public class NoOpClickListener implements DialogInterface.OnClickListener {
    public final EditActivity activity;

    public NoOpClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
