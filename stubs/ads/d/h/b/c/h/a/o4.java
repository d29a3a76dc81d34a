// Stand-in for Google Mobile Ads (not served here): the UnifiedNativeAd the loader hands back;
// a = its text assets (headline, body, call to action), c = its icon. The stand-in serves plain
// placeholder ads, numbered within their request.
package d.h.b.c.h.a;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import d.h.b.c.a.t.j_2;

public class o4 extends j_2 {
    public final NativeAdAssets a;
    public final n2 c;
    private final String advertiser;
    private final String price;
    private final Double starRating;
    private final String store;

    private o4(NativeAdAssets assets, n2 icon, String advertiser, String price, Double starRating, String store) {
        this.a = assets;
        this.c = icon;
        this.advertiser = advertiser;
        this.price = price;
        this.starRating = starRating;
        this.store = store;
    }

    static o4 placeholder(String adUnitId, int number, int count) {
        NativeAdAssets assets = new NativeAdAssets("Placeholder ad " + number + " of " + count,
                "A placeholder native ad for ad unit " + adUnitId + ".", "Open");
        return new o4(assets, new n2(new ColorDrawable(Color.LTGRAY)), "Placeholder advertiser", "Free", 4.0,
                "Placeholder store");
    }

    @Override
    public String a() {
        return advertiser;
    }

    @Override
    public String b() {
        return price;
    }

    @Override
    public Double c() {
        return starRating;
    }

    @Override
    public String d() {
        return store;
    }
}
