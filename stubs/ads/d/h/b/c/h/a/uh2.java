// Stand-in for Google Mobile Ads (not served here): the request for a native ad loader builder for
// an ad unit; b(context, false) makes it through the client factory.
package d.h.b.c.h.a;

import android.content.Context;

public class uh2 {
    private final rh2 clientFactory;
    private final String adUnitId;

    public uh2(rh2 clientFactory, Context context, String adUnitId, ua adapterCreator) {
        this.clientFactory = clientFactory;
        this.adUnitId = adUnitId;
    }

    public li2 b(Context context, boolean remote) {
        return clientFactory.newAdLoaderBuilder(adUnitId);
    }
}
