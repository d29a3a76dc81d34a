/*
 * Builds the dialog's views in onCreateView from the text and colour that the static show methods
 * put into its fields first. Picking a colour updates both colorCode and the field's text colour.
 * Done passes the field's current text and colorCode to textListener and then dismisses.
 */
package app.feed;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ColorPickerAdapter;

import com.allalia.fhotons.Activities.EditActivity;

/**
 * The editor's text-entry dialog, despite its name: a text field, a row of colours and a Done
 * button that hands the text and the chosen colour to textListener. Its views are built in code.
 */
public class TextEntryDialog extends DialogFragment {

    /**
     * Tag the dialog is shown under in the activity's fragment manager.
     */
    public static final String TAG = "TextEntryDialog";

    /**
     * Read only when Done is tapped, so a caller can set it on the dialog that show returns. If it
     * is still null, Done just closes the dialog.
     */
    public TextInputCallback textListener;
    public String inputText = "";
    /**
     * Starting text colour; it stays white unless show passes another or a colour is picked.
     */
    public int colorCode = Color.WHITE;

    /**
     * Shows an empty dialog for new text.
     */
    public static TextEntryDialog show(EditActivity activity) {
        return show(activity, "", Color.WHITE);
    }

    /**
     * Shows the dialog filled with existing text and its colour, for editing it.
     */
    public static TextEntryDialog show(EditActivity activity, String text, int colorCode) {
        TextEntryDialog dialog = new TextEntryDialog();
        // The fields are set before show, because onCreateView reads them when the view is built.
        dialog.inputText = text;
        dialog.colorCode = colorCode;
        dialog.show(activity.getSupportFragmentManager(), TAG);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView doneButton = new TextView(getContext());
        doneButton.setText("Done");

        // Final so the colour and Done listeners below can read it.
        final EditText textInput = new EditText(getContext());
        textInput.setText(inputText);
        textInput.setTextColor(colorCode);

        RecyclerView colorList = new RecyclerView(getContext());
        // A horizontal row of colour swatches; setHasFixedSize tells the list its own size does
        // not depend on its items.
        colorList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        colorList.setHasFixedSize(true);
        ColorPickerAdapter colorPickerAdapter = new ColorPickerAdapter(getContext());
        colorPickerAdapter.listener = new ColorPickerAdapter.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int pickedColor) {
                // Keeps the picked colour so that Done reports it rather than the colour the
                // dialog opened with.
                colorCode = pickedColor;
                textInput.setTextColor(pickedColor);
            }
        };
        colorList.setAdapter(colorPickerAdapter);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (textListener != null) {
                    textListener.onTextAdded(textInput.getText().toString(), colorCode);
                }
                // Dismisses in every case, with or without a listener.
                dismiss();
            }
        });

        // The order of addition is the on-screen order, top to bottom: Done, the text field, then
        // the colours.
        layout.addView(doneButton);
        layout.addView(textInput);
        layout.addView(colorList);
        return layout;
    }

    /**
     * Receives the entered text and colour when Done is tapped.
     */
    public interface TextInputCallback {
        void onTextAdded(String text, int colorCode);
    }
}
