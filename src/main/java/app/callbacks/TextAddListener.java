package app.callbacks;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allalia.fhotons.Activities.EditActivity;
import com.allalia.fhotons.R;

import app.feed.ProgressDialog2;

public class TextAddListener implements ProgressDialog2.TextInputCallback {

    public final EditActivity activity;
    public final ProgressDialog2 bottomSheet;

    public TextAddListener(EditActivity activity, ProgressDialog2 bottomSheet) {
        this.activity = activity;
        this.bottomSheet = bottomSheet;
    }

    @Override
    public void onTextAdded(String inputText, int colorCode) {
        h.a.a.w styleBuilder = new h.a.a.w();
        // Puts colorCode into the style builder, which applies it to the text view further down.
        styleBuilder.a.put(((h.a.a.w.a) null).COLOR, colorCode);

        // Adds the text as a movable, closable view centred on the editor canvas
        h.a.a.m_2 photoEditor = activity.photoEditor;
        // Brush drawing is switched off before the text view is added.
        photoEditor.f.setBrushDrawingMode(false);
        h.a.a.z viewType = h.a.a.z.TEXT;
        View textRootView = photoEditor.a_5.inflate(h.a.a.s.view_photo_editor_text, null);
        TextView textView = (TextView) textRootView.findViewById(h.a.a.r.tvPhotoEditorText);
        if (textView != null && photoEditor.k != null) {
            // Gravity 17 is CENTER, which is CENTER_HORIZONTAL (1) plus CENTER_VERTICAL (16).
            textView.setGravity(17);
            if (photoEditor.l != null) {
                textView.setTypeface(photoEditor.k);
            }
        }
        // Tags the root with TEXT so later handlers can tell what kind of view it is.
        textRootView.setTag(viewType);
        ImageView closeImage = (ImageView) textRootView.findViewById(h.a.a.r.imgPhotoEditorClose);
        if (closeImage != null) {
            closeImage.setOnClickListener(new h.a.a.l_2(photoEditor, textRootView, viewType));
        }
        // This finds the same id as textView above. setText has no null check, so the layout must
        // contain tvPhotoEditorText.
        TextView textInputView = (TextView) textRootView.findViewById(h.a.a.r.tvPhotoEditorText);
        ImageView closeImageView = (ImageView) textRootView.findViewById(h.a.a.r.imgPhotoEditorClose);
        FrameLayout frameBorder = (FrameLayout) textRootView.findViewById(h.a.a.r.frmBorder);
        textInputView.setText(inputText);
        styleBuilder.a(textInputView);
        h.a.a.g_2 touchListener = new h.a.a.g_2(photoEditor.e, photoEditor.c, photoEditor.d_5, photoEditor.j, photoEditor.i);
        touchListener.q_2 = new h.a.a.k_2(photoEditor, frameBorder, closeImageView, textInputView, textRootView);
        textRootView.setOnTouchListener(touchListener);
        // Inflating with a null root drops the XML layout params. The params are therefore set
        // here: -2 is WRAP_CONTENT, and rule 13 with -1 is CENTER_IN_PARENT true.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        params.addRule(13, -1);
        // The view is added to photoEditor.c before being appended to photoEditor.g.
        photoEditor.c.addView(textRootView, params);
        photoEditor.g.add(textRootView);
        h.a.a.h_2 listener = photoEditor.i;
        if (listener != null) {
            photoEditor.g.size();
            EditActivity listenerActivity = (EditActivity) listener;
        }

        // Once the text is placed, the label resets to label_text and bottomSheet.dismiss()
        // is called.
        activity.currentToolText.setText(R.string.label_text);
        bottomSheet.dismiss();
    }
}
