// Stand-in for PhotoEditor (not served here): the close-button listener of an added view, under
// the minified name the app calls.
package h.a.a;

import android.view.View;

/** Takes the added view away (as undo does, so redo can bring it back). */
public class l_2 implements View.OnClickListener {
    private final m_2 editor;
    private final View view;

    public l_2(m_2 editor, View view, z viewType) {
        this.editor = editor;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (editor.g.remove(view)) {
            editor.c.removeView(view);
            editor.h_3.add(view);
        }
    }
}
