// Stand-in for Google Mobile Ads (not served here): an ad request as sent to a loader;
// a(context, data) makes it for the app asking.
package d.h.b.c.h.a;

import android.content.Context;

public class ih2 {
    final fk2 data;

    private ih2(fk2 data) {
        this.data = data;
    }

    public static ih2 a(Context context, fk2 data) {
        return new ih2(data);
    }
}
