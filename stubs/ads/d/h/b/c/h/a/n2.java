// Stand-in for Google Mobile Ads (not served here): a native ad image (NativeAd.Image); b = its
// drawable.
package d.h.b.c.h.a;

import android.graphics.drawable.Drawable;

public class n2 {
    public final Drawable b;

    n2(Drawable drawable) {
        this.b = drawable;
    }
}
