// Stand-in for Google Mobile Ads (not served here): the feature flags; a(context) = load them
// (there are no remote flags here, so each keeps its default), v2 = whether initialization is
// available for the session.
package d.h.b.c.h.a;

import android.content.Context;

public final class s {
    public static final i_2<Boolean> v2 = new i_2<>("gads:init:available", true);

    private s() {
    }

    public static void a(Context context) {
    }
}
