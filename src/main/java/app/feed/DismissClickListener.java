/*
 * Dialog button handler that closes the dialog it was clicked on.
 */
package app.feed;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener {

    public DismissClickListener(PhotoUploadFragment fragment){

    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
