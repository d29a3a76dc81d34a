/*
 * Shows how many of a 50-character allowance remain in a text field by rewriting a counter view on
 * each edit; only onTextChanged does any work.
 */
package app.callbacks;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.allalia.fhotons.Activities.EditActivity;

public class DescriptionLengthWatcher implements TextWatcher {
    public final EditActivity activity;
    public final TextView counterView;

    public DescriptionLengthWatcher(EditActivity activity, TextView counterView) {
        this.activity = activity;
        this.counterView = counterView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Counted from the whole current text, not the changed span: 12 characters shows 38, and
        // 55 shows -5, since nothing clamps the value.
        int charCount = 50 - s.toString().length();
        String remaining = String.valueOf(charCount);
        counterView.setText(remaining);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
