/*
 * Shows how many of 40 description characters remain. On each text change it writes 40 minus the
 * current length into the counter view. It also updates the fragment's lastTextLength when the new
 * length equals lastTextLength minus lengthTolerance.
 */
package app.feed;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.TextView;

public class CharacterCountWatcher implements TextWatcher {
    public final PhotoUploadFragment fragment;
    public final TextView counterView;

    public CharacterCountWatcher(PhotoUploadFragment fragment, TextView counterView) {
        this.fragment = fragment;
        this.counterView = counterView;
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        int max = 40;
        String text = charSequence.toString();
        int length = text.length();
        // For example, 12 characters give 28 and 45 give -5, because this method does not stop
        // typing past 40.
        max = max - length;
        String charsRemaining = String.valueOf(max);
        this.counterView.setText(charsRemaining);
        Log.d("Constraints", "onTextChanged: " + charsRemaining);
        if (charSequence.length() == this.fragment.lastTextLength - this.fragment.lengthTolerance) {
            this.fragment.lastTextLength = charSequence.length();

        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
