/*
 * Keeps a counter view showing how many of 40 characters remain in the tag field, and moves the
 * activity's initialIndex as the text length changes.
 */
package app.callbacks;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.TextView;

import com.allalia.fhotons.Activities.EditActivity;

public class TagLengthWatcher implements TextWatcher {
    public final EditActivity activity;
    public final TextView counterView;

    public TagLengthWatcher(EditActivity activity, TextView counterView) {
        this.activity = activity;
        this.counterView = counterView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Measured on the whole text: 15 characters shows 25, and anything past 40 goes negative.
        int charCount = 40 - s.toString().length();
        String remaining = String.valueOf(charCount);
        counterView.setText(remaining);
        Log.d("EditActivity", "onTextChanged: " + remaining);
        // When the length equals initialIndex minus hiddenVisibility, initialIndex becomes that
        // length; with 10 and 2, an 8-character text sets initialIndex to 8.
        if (s.length() == activity.initialIndex - activity.hiddenVisibility) {
            activity.initialIndex = s.length();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
