// Stand-in for Google Mobile Ads (not served here): carries an OnUnifiedNativeAdLoadedListener to
// the loader.
package d.h.b.c.h.a;

import d.h.b.c.a.t.j_2;

public class z4 {
    private final j_2.a listener;

    public z4(j_2.a listener) {
        this.listener = listener;
    }

    void loaded(j_2 ad) {
        listener.a(ad);
    }
}
