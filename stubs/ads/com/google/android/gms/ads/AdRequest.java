// Stand-in for Google Mobile Ads (not served here): AdRequest; a = its request data. Its Builder's
// a() = build().
package com.google.android.gms.ads;

import d.h.b.c.h.a.fk2;

public class AdRequest {
    public final fk2 a;

    AdRequest(fk2 data) {
        this.a = data;
    }

    public static class Builder {
        public AdRequest a() {
            return new AdRequest(new fk2());
        }
    }
}
