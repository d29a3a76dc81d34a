package app.callbacks;

import android.view.View;

import com.allalia.fhotons.Activities.EditActivity;

public class EditorSaveClickListener implements View.OnClickListener {

    public final EditActivity activity;

    public EditorSaveClickListener(EditActivity activity) {
        this.activity = activity;
    }

    /**
     * Forwards every click to photoEditor.undo(), whichever view was clicked.
     */
    @Override
    public void onClick(View view) {
        activity.photoEditor.undo();
    }
}
