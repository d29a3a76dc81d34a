/*
 * Click handler that forwards a view click to the held EditActivity's onBackPressed, so the button
 * acts like the system back key.
 */
package app.callbacks;

import android.view.View;

import com.allalia.fhotons.Activities.EditActivity;

public class EditBackClickListener implements View.OnClickListener {

    public final EditActivity activity;

    public EditBackClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
