/*
 * Steps the editor's photoEditor one action back on click; it holds only the activity it was built
 * with.
 */
package app.callbacks;

import android.view.View;

import com.allalia.fhotons.Activities.EditActivity;

public class UndoClickListener implements View.OnClickListener {

    public final EditActivity activity;

    public UndoClickListener(EditActivity activity) {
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
