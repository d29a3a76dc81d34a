// Stand-in for Google Mobile Ads (not served here): AdRequest, made by its Builder. The app's
// requests set nothing (no keywords, no targeting), so there is nothing in it.
package com.google.android.gms.ads;

public class AdRequest {
    AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
