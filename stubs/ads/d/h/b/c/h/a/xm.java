// Stand-in for Google Mobile Ads (not served here): b = the main-thread handler.
package d.h.b.c.h.a;

import android.os.Handler;
import android.os.Looper;

public final class xm {
    public static final Handler b = new Handler(Looper.getMainLooper());

    private xm() {
    }
}
