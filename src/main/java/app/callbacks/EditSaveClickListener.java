/*
 * Dialog button handler that passes the stored edit activity to EditActivity.triggerSave; the
 * dialog and button index are ignored, so any button wired to it saves.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.allalia.fhotons.Activities.EditActivity;

public class EditSaveClickListener implements DialogInterface.OnClickListener {
    public final EditActivity activity;

    public EditSaveClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EditActivity.triggerSave(activity);
    }
}
