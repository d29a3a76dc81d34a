// Stand-in for PhotoEditor (not served here): the tap handler of an added text view, under the
// minified name the app calls.
package h.a.a;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A tap selects or deselects the view (frame and close button shown or hidden) and tells the
 * editor's listener the view's text and colour, so the text can be edited.
 */
public class k_2 {
    private final m_2 editor;
    private final FrameLayout frameBorder;
    private final ImageView closeView;
    private final TextView textView;
    private final View rootView;

    public k_2(m_2 editor, FrameLayout frameBorder, ImageView closeView, TextView textView, View rootView) {
        this.editor = editor;
        this.frameBorder = frameBorder;
        this.closeView = closeView;
        this.textView = textView;
        this.rootView = rootView;
    }

    public void onClick() {
        boolean select = frameBorder.getBackground() == null;
        closeView.setVisibility(select ? View.VISIBLE : View.GONE);
        if (select) {
            GradientDrawable frame = new GradientDrawable();
            frame.setStroke(Math.round(2 * rootView.getResources().getDisplayMetrics().density), Color.WHITE);
            frameBorder.setBackground(frame);
        } else {
            frameBorder.setBackground(null);
        }
        if (editor.i != null) {
            editor.i.onEditTextChangeListener(rootView, textView.getText().toString(), textView.getCurrentTextColor());
        }
    }
}
