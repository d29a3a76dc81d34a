/*
 * Button set up wholly in its constructor from the ButtonStyleable attributes label and darkTheme.
 * The label becomes the text, falling back to the google_sign_in string when it is missing or
 * empty. darkTheme picks the text color and the background selector. The text is 14sp and shown as
 * written, without forced capitals.
 */
package com.allalia.fhotons.CustomPages;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.allalia.fhotons.R;

public class GoogleSignInButton extends AppCompatButton {
    public String label;
    public boolean darkTheme;

    public GoogleSignInButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        if (attributeSet != null) {
            TypedArray styledAttrs = context.getTheme().obtainStyledAttributes(
                    attributeSet, R.styleable.ButtonStyleable, 0, 0);

            // finally recycles the TypedArray even if reading fails. After a logged exception the
            // fields keep whatever was read before it, so label may stay null and take the
            // fallback below.
            try {
                this.label = styledAttrs.getString(R.styleable.ButtonStyleable_label);
                this.darkTheme = styledAttrs.getBoolean(R.styleable.ButtonStyleable_darkTheme, false);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                styledAttrs.recycle();
            }

        }

        // Button text attributes
        this.setTransformationMethod(null);// no capitalize all letters
        if (this.label == null || this.label.isEmpty()) {
            this.label = this.getContext().getString(R.string.google_sign_in);
        }
        this.setText(label);
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        // darkTheme true gives white text, otherwise text_color_dark. darkTheme is also false when
        // no attribute set is given.
        int textColorId = this.darkTheme ? android.R.color.white : R.color.text_color_dark;
        this.setTextColor(ContextCompat.getColor(this.getContext(), textColorId));

        // Button background
        int drawableId = this.darkTheme ? R.drawable.dark_theme_google_icon_selector :
                R.drawable.light_theme_google_icon_selector;
        this.setBackgroundResource(drawableId);

    }

}
