/*
 * Dialog button listener whose click does nothing.
 */
package app.feed;

import android.content.DialogInterface;

public class EmptyClickListener implements DialogInterface.OnClickListener{
    public EmptyClickListener(PhotoUploadFragment fragment){

    }
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
