// Stand-in for PhotoEditor (not served here): PhotoEditor with its Builder (b_2) and OnSaveListener
// (c_2), under the minified names the app calls. The app adds and edits text views itself through
// the fields below.
package h.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

public class m_2 {
    /** Inflater for the views added over the photo. */
    public final LayoutInflater a_5;
    /** The editor view that holds the photo and the added views. */
    public final PhotoEditorView c;
    /** The photo. */
    public final ImageView d_5;
    /** Drop target for deleting views by dragging; this stand-in has none (null). */
    public final View e;
    public final BrushSwitch f = new BrushSwitch();
    /** Views added over the photo, oldest first. */
    public final List<View> g = new ArrayList<>();
    /** Views taken away by undo or close, kept for redo. */
    public final List<View> h_3 = new ArrayList<>();
    public h_2 i;
    /** Whether added text can be scaled by pinching. */
    public final boolean j;
    /** Text typefaces; the app sets none, so text keeps the default typeface. */
    public Typeface k;
    public Typeface l;

    /** Built from the builder (the second argument is unused; callers pass null). */
    public m_2(b_2 builder, Object unused) {
        a_5 = LayoutInflater.from(builder.context);
        c = builder.parentView;
        d_5 = builder.parentView.getSource();
        e = null;
        j = builder.e;
    }

    /** clearAllViews: removes every added view and forgets the redo views. */
    public void a() {
        for (View view : g) {
            c.removeView(view);
        }
        g.clear();
        h_3.clear();
    }

    /** redo: puts back the view most recently taken away. */
    public void c() {
        if (!h_3.isEmpty()) {
            View view = h_3.remove(h_3.size() - 1);
            c.addView(view);
            g.add(view);
        }
    }

    /** undo: takes away the view most recently added and keeps it for redo. */
    public void e() {
        if (!g.isEmpty()) {
            View view = g.remove(g.size() - 1);
            c.removeView(view);
            h_3.add(view);
        }
    }

    /**
     * saveAsFile: draws the photo (with its filter) and the added views into a bitmap of the
     * photo's size and writes it to imagePath in the settings' format and quality. The listener
     * hears the outcome on the main thread.
     */
    public void d(final String imagePath, final u settings, final c_2 listener) {
        Handler mainThread = new Handler(Looper.getMainLooper());
        try {
            Bitmap bitmap = compose(settings);
            try (FileOutputStream out = new FileOutputStream(imagePath)) {
                if (!bitmap.compress(settings.compressFormat, settings.compressQuality, out)) {
                    throw new java.io.IOException("Could not encode the image");
                }
            }
            if (settings.clearViewsEnabled) {
                a();
            }
            mainThread.post(() -> listener.onSuccess(imagePath));
        } catch (final Exception exception) {
            mainThread.post(() -> listener.onFailure(exception));
        }
    }

    private Bitmap compose(u settings) {
        // The selection frame and close button are editing aids, not part of the picture.
        for (View view : g) {
            View border = view.findViewById(r.frmBorder);
            if (border != null) {
                border.setBackground(null);
            }
            View close = view.findViewById(r.imgPhotoEditorClose);
            if (close != null) {
                close.setVisibility(View.GONE);
            }
        }
        if (d_5.getWidth() == 0 || d_5.getHeight() == 0) {
            throw new IllegalStateException("The photo has no size yet");
        }
        Bitmap bitmap = Bitmap.createBitmap(d_5.getWidth(), d_5.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (!settings.transparencyEnabled) {
            canvas.drawColor(Color.WHITE);
        }
        canvas.translate(-d_5.getLeft(), -d_5.getTop());
        c.draw(canvas);
        return bitmap;
    }

    /** Builder: the context, the editor view, and e = text scalable by pinching. */
    public static class b_2 {
        public final Context context;
        public final PhotoEditorView parentView;
        public boolean e;

        public b_2(Context context, PhotoEditorView parentView) {
            this.context = context;
            this.parentView = parentView;
        }
    }

    /** OnSaveListener. */
    public interface c_2 {
        void onSuccess(String imagePath);

        void onFailure(Exception exception);
    }
}
