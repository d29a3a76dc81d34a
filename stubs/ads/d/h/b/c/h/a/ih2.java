// Stand-in for Google Mobile Ads (not served here): an ad request as sent to a loader;
// a(context, data) makes it for the app asking. The request data holds nothing (fk2), so it is not
// kept.
package d.h.b.c.h.a;

import android.content.Context;

public class ih2 {
    private ih2() {
    }

    public static ih2 a(Context context, fk2 data) {
        return new ih2();
    }
}
