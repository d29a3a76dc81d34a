/*
 * Dialog button handler that closes the dialog it is attached to, whatever button index arrives in
 * which.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.allalia.fhotons.Activities.EditActivity;

public class DialogDismissListener implements DialogInterface.OnClickListener {
    public final EditActivity activity;

    public DialogDismissListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
