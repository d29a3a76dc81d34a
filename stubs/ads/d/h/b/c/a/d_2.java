// Stand-in for Google Mobile Ads (not served here): AdLoader, made by the inlined
// AdLoader.Builder.build() of FeedFragment; a = its context, b = the loader behind it
// (b.Q6(request, n) = loadAds(request, n), b.z() = isLoading()).
package d.h.b.c.a;

import android.content.Context;

import d.h.b.c.h.a.AdLoaderBinder;

public class d_2 {
    public final Context a;
    public final AdLoaderBinder b;

    public d_2(Context context, AdLoaderBinder loader) {
        this.a = context;
        this.b = loader;
    }
}
