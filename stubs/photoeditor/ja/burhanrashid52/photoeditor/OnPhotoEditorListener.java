// Stand-in for PhotoEditor (not served here): OnPhotoEditorListener.
package ja.burhanrashid52.photoeditor;

import android.view.View;

/** Told when an added text view is tapped, with its text and colour, so the text can be edited. */
public interface OnPhotoEditorListener {
    /**
     * This is the only callback here; the library's listener also has onAddViewListener,
     * onRemoveViewListener, onStartViewChangeListener, onStopViewChangeListener and
     * onTouchSourceImage.
     */
    void onEditTextChangeListener(View rootView, String text, int colorCode);
}
