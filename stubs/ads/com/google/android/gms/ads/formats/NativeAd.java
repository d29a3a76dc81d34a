// Stand-in for Google Mobile Ads (not served here): NativeAd, for its Image (a native ad image,
// such as the icon of a UnifiedNativeAd), whose getDrawable() is its drawable.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
