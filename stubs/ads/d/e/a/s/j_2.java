// Stand-in for Google Mobile Ads (not served here): the ads-internal loggers that R8 merged into
// this class: K1 = error, L1 = warning, S1 = info.
package d.e.a.s;

import android.util.Log;

public final class j_2 {
    private static final String TAG = "Ads";

    private j_2() {
    }

    public static void K1(String message, Throwable error) {
        Log.e(TAG, message, error);
    }

    public static void L1(String message, Throwable error) {
        Log.w(TAG, message, error);
    }

    public static void S1(String message) {
        Log.i(TAG, message);
    }
}
