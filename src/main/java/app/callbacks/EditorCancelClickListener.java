package app.callbacks;

import android.view.View;

import com.allalia.fhotons.Activities.EditActivity;

public class EditorCancelClickListener implements View.OnClickListener {

    public final EditActivity activity;

    public EditorCancelClickListener(EditActivity activity) {
        this.activity = activity;
    }

    /**
     * Forwards every click to photoEditor.redo(), whichever view was clicked.
     */
    @Override
    public void onClick(View view) {
        activity.photoEditor.redo();
    }
}
