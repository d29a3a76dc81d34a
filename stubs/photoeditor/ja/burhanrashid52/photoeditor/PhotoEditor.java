// Stand-in for PhotoEditor (not served here): PhotoEditor with its Builder and OnSaveListener. It
// adds and edits text views over the photo in the PhotoEditorView, undoes and redoes them, applies
// filters and saves the composed picture.
package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allalia.fhotons.R;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Only text can be added here; the library's PhotoEditor also adds images, emoji and brush
 * drawing, and its undo, redo and clearAllViews cover those too.
 */
public class PhotoEditor {
    /** Inflater for the views added over the photo. */
    private final LayoutInflater inflater;
    /** The editor view that holds the photo and the added views. */
    private final PhotoEditorView parentView;
    /** The photo. */
    private final ImageView imageView;
    /** Views added over the photo, oldest first. */
    private final List<View> addedViews = new ArrayList<>();
    /** Views taken away by undo or close, kept for redo. */
    private final List<View> redoViews = new ArrayList<>();
    private OnPhotoEditorListener onPhotoEditorListener;
    /** Whether added text can be scaled by pinching. */
    private final boolean isTextPinchZoomable;

    private PhotoEditor(Builder builder) {
        inflater = LayoutInflater.from(builder.context);
        parentView = builder.parentView;
        imageView = builder.parentView.getSource();
        isTextPinchZoomable = builder.isTextPinchZoomable;
    }

    /**
     * Adds the text, styled by the builder, as a movable, closable view centred on the editor
     * canvas. A tap selects or deselects it and tells the listener its text and colour.
     */
    public void addText(String text, TextStyleBuilder styleBuilder) {
        final View textRootView = inflater.inflate(R.layout.view_photo_editor_text, null);
        // Tags the root with TEXT so later handlers can tell what kind of view it is.
        textRootView.setTag(ViewType.TEXT);
        final TextView textInputView = textRootView.findViewById(R.id.tvPhotoEditorText);
        final ImageView closeImageView = textRootView.findViewById(R.id.imgPhotoEditorClose);
        final FrameLayout frameBorder = textRootView.findViewById(R.id.frmBorder);
        // The close button takes the view away as undo does, so redo can bring it back.
        closeImageView.setOnClickListener(v -> {
            if (addedViews.remove(textRootView)) {
                parentView.removeView(textRootView);
                redoViews.add(textRootView);
            }
        });
        textInputView.setText(text);
        styleBuilder.applyStyle(textInputView);
        textRootView.setOnTouchListener(new MultiTouchListener(parentView, isTextPinchZoomable,
                () -> onTextTapped(textRootView, frameBorder, closeImageView, textInputView)));
        // Inflating with a null root drops the XML layout params, so they are set here.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        parentView.addView(textRootView, params);
        addedViews.add(textRootView);
    }

    /** Selects or deselects the view (frame and close button shown or hidden); tells the listener. */
    private void onTextTapped(View rootView, FrameLayout frameBorder, ImageView closeView, TextView textView) {
        // Every tap tells the listener here, while in the library a tap only toggles the frame and
        // close button, and a long press reports the text for editing.
        boolean select = frameBorder.getBackground() == null;
        closeView.setVisibility(select ? View.VISIBLE : View.GONE);
        if (select) {
            GradientDrawable frame = new GradientDrawable();
            frame.setStroke(Math.round(2 * rootView.getResources().getDisplayMetrics().density), Color.WHITE);
            frameBorder.setBackground(frame);
        } else {
            frameBorder.setBackground(null);
        }
        if (onPhotoEditorListener != null) {
            onPhotoEditorListener.onEditTextChangeListener(rootView, textView.getText().toString(), textView.getCurrentTextColor());
        }
    }

    /**
     * Sets the text and style of an added text view. Only a view that holds the text child and is
     * still added is changed, and only to a non-empty text.
     */
    public void editText(View view, String inputText, TextStyleBuilder styleBuilder) {
        TextView inputTextView = view.findViewById(R.id.tvPhotoEditorText);
        if (inputTextView != null && addedViews.contains(view) && !TextUtils.isEmpty(inputText)) {
            inputTextView.setText(inputText);
            styleBuilder.applyStyle(inputTextView);
            parentView.updateViewLayout(view, view.getLayoutParams());
            int index = addedViews.indexOf(view);
            if (index > -1) addedViews.set(index, view);
        }
    }

    public void setOnPhotoEditorListener(OnPhotoEditorListener onPhotoEditorListener) {
        this.onPhotoEditorListener = onPhotoEditorListener;
    }

    public void setFilterEffect(PhotoFilter filter) {
        parentView.setFilterEffect(filter);
    }

    /** Removes every added view and forgets the redo views. */
    public void clearAllViews() {
        for (View view : addedViews) {
            parentView.removeView(view);
        }
        addedViews.clear();
        redoViews.clear();
    }

    /** Puts back the view most recently taken away. */
    public void redo() {
        if (!redoViews.isEmpty()) {
            View view = redoViews.remove(redoViews.size() - 1);
            parentView.addView(view);
            addedViews.add(view);
        }
    }

    /** Takes away the view most recently added and keeps it for redo. */
    public void undo() {
        if (!addedViews.isEmpty()) {
            View view = addedViews.remove(addedViews.size() - 1);
            parentView.removeView(view);
            redoViews.add(view);
        }
    }

    /** True when nothing was added and nothing waits for redo. */
    public boolean isCacheEmpty() {
        return addedViews.size() == 0 && redoViews.size() == 0;
    }

    /**
     * Draws the photo (with its filter) and the added views into a bitmap of the photo's size and
     * writes it to imagePath in the settings' format and quality. The listener hears the outcome on
     * the main thread.
     */
    public void saveAsFile(final String imagePath, final SaveSettings settings, final OnSaveListener listener) {
        // Composing the bitmap and writing the file run on the calling thread here, whereas the
        // library does this work off the main thread and only calls the listener back on it.
        Handler mainThread = new Handler(Looper.getMainLooper());
        try {
            Bitmap bitmap = compose(settings);
            try (FileOutputStream out = new FileOutputStream(imagePath)) {
                if (!bitmap.compress(settings.compressFormat, settings.compressQuality, out)) {
                    throw new java.io.IOException("Could not encode the image");
                }
            }
            if (settings.clearViewsEnabled) {
                clearAllViews();
            }
            mainThread.post(() -> listener.onSuccess(imagePath));
        } catch (final Exception exception) {
            mainThread.post(() -> listener.onFailure(exception));
        }
    }

    private Bitmap compose(SaveSettings settings) {
        // The selection frame and close button are editing aids, not part of the picture.
        for (View view : addedViews) {
            View border = view.findViewById(R.id.frmBorder);
            if (border != null) {
                border.setBackground(null);
            }
            View close = view.findViewById(R.id.imgPhotoEditorClose);
            if (close != null) {
                close.setVisibility(View.GONE);
            }
        }
        if (imageView.getWidth() == 0 || imageView.getHeight() == 0) {
            throw new IllegalStateException("The photo has no size yet");
        }
        Bitmap bitmap = Bitmap.createBitmap(imageView.getWidth(), imageView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (!settings.transparencyEnabled) {
            canvas.drawColor(Color.WHITE);
        }
        canvas.translate(-imageView.getLeft(), -imageView.getTop());
        parentView.draw(canvas);
        return bitmap;
    }

    /** Builds the editor over the PhotoEditorView; text can be scaled by pinching if set. */
    public static class Builder {
        private final Context context;
        private final PhotoEditorView parentView;
        private boolean isTextPinchZoomable;

        public Builder(Context context, PhotoEditorView parentView) {
            this.context = context;
            this.parentView = parentView;
        }

        public Builder setPinchTextScalable(boolean textPinchZoomable) {
            isTextPinchZoomable = textPinchZoomable;
            return this;
        }

        public PhotoEditor build() {
            return new PhotoEditor(this);
        }
    }

    public interface OnSaveListener {
        void onSuccess(String imagePath);

        void onFailure(Exception exception);
    }
}
