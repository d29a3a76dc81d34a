/*
 * Dialog button handler that closes its dialog and then asks the activity to dismiss its progress
 * via dismissProgress.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.allalia.fhotons.Activities.EditActivity;

public class UploadDialogClickListener implements DialogInterface.OnClickListener {
    public final EditActivity activity;

    public UploadDialogClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.dismissProgress();
    }
}
