/*
 * Click handler that logs the click and passes the EditActivity it was built with to the static
 * EditActivity.triggerSave; it keeps no other state.
 */
package app.callbacks;

import android.util.Log;
import android.view.View;

import com.allalia.fhotons.Activities.EditActivity;

public class EditActivityClickListener implements View.OnClickListener {

    public final EditActivity activity;

    public EditActivityClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Log.d("EditActivity","onClick: clicked");
        EditActivity.triggerSave(activity);
    }
}
