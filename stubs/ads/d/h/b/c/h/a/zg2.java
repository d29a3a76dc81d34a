// Stand-in for Google Mobile Ads (not served here): wraps an AdListener for the loader builder
// (li2.N6), which does not keep it: the placeholder loads never fail, so the listener is never told.
package d.h.b.c.h.a;

import d.h.b.c.a.c_2;

public class zg2 {
    public zg2(c_2 listener) {
    }
}
