package app.callbacks;

import android.view.View;

import app.feed.TextEntryDialog;
import com.allalia.fhotons.Activities.EditActivity;
import com.allalia.fhotons.R;

import ja.burhanrashid52.photoeditor.TextStyleBuilder;

/**
 * Listener for text input dialog results within photo editor
 */
public class PhotoTextListener implements TextEntryDialog.TextInputCallback {
    public final EditActivity activity;
    public final View view;

    public PhotoTextListener(EditActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onTextAdded(String text, int color) {
        TextStyleBuilder styler = new TextStyleBuilder();
        styler.withTextColor(color);
        // The view is only restyled when it holds the text child, is still on the editor and the new
        // text is non-empty; otherwise only the tool label is reset.
        activity.photoEditor.editText(view, text, styler);
        // Runs on every path, so the tool label goes back to the text label even when the edit was
        // skipped.
        activity.currentToolText.setText(R.string.label_text);
    }
}
