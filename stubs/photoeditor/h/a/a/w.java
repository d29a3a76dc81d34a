// Stand-in for PhotoEditor (not served here): TextStyleBuilder, under the minified name the app calls.
package h.a.a;

import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/** Style values (field a) put by the caller and applied to a text view by a(TextView). */
public class w {

    /** TextStyle: the kinds of style value. */
    public enum a {
        COLOR
    }

    public final Map<a, Object> a = new HashMap<>();

    /** Applies the style values to the view. */
    public void a(TextView textView) {
        for (Map.Entry<a, Object> entry : a.entrySet()) {
            switch (entry.getKey()) {
                case COLOR:
                    textView.setTextColor((Integer) entry.getValue());
                    break;
            }
        }
    }
}
