// Stand-in for PhotoEditor (not served here): OnPhotoEditorListener, under the minified name the app calls.
package h.a.a;

import android.view.View;

/** Told when an added text view is tapped, with its text and colour, so the text can be edited. */
public interface h_2 {
    void onEditTextChangeListener(View rootView, String text, int colorCode);
}
