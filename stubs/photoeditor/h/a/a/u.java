// Stand-in for PhotoEditor (not served here): SaveSettings and its Builder (b_2), under the
// minified names the app calls.
package h.a.a;

import android.graphics.Bitmap;

/** How m_2.d (saveAsFile) writes the composed photo. */
public class u {
    public final boolean transparencyEnabled;
    public final boolean clearViewsEnabled;
    public final Bitmap.CompressFormat compressFormat;
    public final int compressQuality;

    /** Built from the builder's values (the second argument is unused; callers pass null). */
    public u(b_2 builder, Object unused) {
        transparencyEnabled = builder.a;
        clearViewsEnabled = builder.b;
        compressFormat = builder.c;
        compressQuality = builder.d;
    }

    /** a = transparency enabled, b = clear views after saving, c = format, d = quality (0-100). */
    public static class b_2 {
        public boolean a = true;
        public boolean b = true;
        public Bitmap.CompressFormat c = Bitmap.CompressFormat.PNG;
        public int d = 100;
    }
}
