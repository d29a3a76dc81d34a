// Stand-in for Google Mobile Ads (not served here): UnifiedNativeAd; a() = getAdvertiser(),
// b() = getPrice(), c() = getStarRating(), d() = getStore(). The headline, body, call to action
// and icon are read through the implementation, d.h.b.c.h.a.o4. The nested a is
// OnUnifiedNativeAdLoadedListener: a(ad) = onUnifiedNativeAdLoaded(ad).
package d.h.b.c.a.t;

public abstract class j_2 {
    public interface a {
        void a(j_2 unifiedNativeAd);
    }

    public abstract String a();

    public abstract String b();

    public abstract Double c();

    public abstract String d();
}
