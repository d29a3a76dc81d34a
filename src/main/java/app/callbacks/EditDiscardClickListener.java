/*
 * Handles a dialog button by finishing the editor activity it was built with; the dialog passed in
 * and the button index are ignored.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.allalia.fhotons.Activities.EditActivity;

public class EditDiscardClickListener implements DialogInterface.OnClickListener {
    /**
     * The editor to close, fixed at construction.
     */
    public final EditActivity activity;

    public EditDiscardClickListener(EditActivity activity) {
        this.activity = activity;
    }

    /**
     * This button finishes the editor without calling the save flow.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
