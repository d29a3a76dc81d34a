package app.callbacks;

import com.allalia.fhotons.Activities.EditActivity;
import com.allalia.fhotons.R;

import app.feed.TextEntryDialog;

import ja.burhanrashid52.photoeditor.TextStyleBuilder;

public class TextAddListener implements TextEntryDialog.TextInputCallback {

    public final EditActivity activity;
    public final TextEntryDialog bottomSheet;

    public TextAddListener(EditActivity activity, TextEntryDialog bottomSheet) {
        this.activity = activity;
        this.bottomSheet = bottomSheet;
    }

    @Override
    public void onTextAdded(String inputText, int colorCode) {
        TextStyleBuilder styleBuilder = new TextStyleBuilder();
        styleBuilder.withTextColor(colorCode);

        // Adds the text as a movable, closable view centred on the editor canvas
        activity.photoEditor.addText(inputText, styleBuilder);

        // Once the text is placed, the label resets to label_text and bottomSheet.dismiss()
        // is called.
        activity.currentToolText.setText(R.string.label_text);
        bottomSheet.dismiss();
    }
}
