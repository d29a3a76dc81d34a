package app.callbacks;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.feed.ProgressDialog2;
import com.allalia.fhotons.Activities.EditActivity;
import com.allalia.fhotons.R;

import h.a.a.m_2;
import h.a.a.r;
import h.a.a.w;
import h.a.a.w.a;

/**
 * Listener for text input dialog results within photo editor
 */
public class PhotoTextListener implements ProgressDialog2.TextInputCallback {
    public final EditActivity activity;
    public final View view;

    public PhotoTextListener(EditActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onTextAdded(String text, int color) {
        w styler = new w();
        styler.a.put(a.COLOR, color);
        m_2 editor = activity.photoEditor;
        View target = view;
        TextView tv = (TextView) target.findViewById(r.tvPhotoEditorText);
        // The view is only restyled when it holds the text child, is still in editor.g and the new
        // text is non-empty; otherwise only the tool label is reset.
        if (tv != null && editor.g.contains(target) && !TextUtils.isEmpty(text)) {
            tv.setText(text);
            styler.a(tv);
            editor.c.updateViewLayout(target, target.getLayoutParams());
            int index = editor.g.indexOf(target);
            if (index > -1) editor.g.set(index, target);
        }
        // Runs on every path, so the tool label goes back to the text label even when the edit was
        // skipped.
        activity.currentToolText.setText(R.string.label_text);
    }
}
