// Stand-in for PhotoEditor (not served here): TextStyleBuilder.
package ja.burhanrashid52.photoeditor;

import android.widget.TextView;

/** Style of an added text: the colour put by withTextColor, applied to the text view by applyStyle. */
public class TextStyleBuilder {
    private Integer textColor;

    /**
     * Only the text colour is set here; the library's TextStyleBuilder also sets size, font,
     * background, gravity and more.
     */
    public void withTextColor(int color) {
        textColor = color;
    }

    /** Applies the style to the view. */
    void applyStyle(TextView textView) {
        if (textColor != null) {
            textView.setTextColor(textColor);
        }
    }
}
