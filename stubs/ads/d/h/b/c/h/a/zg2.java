// Stand-in for Google Mobile Ads (not served here): carries an AdListener to the loader.
package d.h.b.c.h.a;

import d.h.b.c.a.c_2;

public class zg2 {
    private final c_2 listener;

    public zg2(c_2 listener) {
        this.listener = listener;
    }

    void failedToLoad(int errorCode) {
        listener.c(errorCode);
    }
}
