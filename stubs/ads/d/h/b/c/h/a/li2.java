// Stand-in for Google Mobile Ads (not served here): the native ad loader builder behind
// AdLoader.Builder; A2 = forUnifiedNativeAd(listener), N6 = withAdListener(listener) (not kept:
// the placeholder loads never fail), n2() = build() (the loader).
package d.h.b.c.h.a;

import android.os.RemoteException;

public class li2 {
    private final String adUnitId;
    private z4 adLoadedListener;

    li2(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void A2(z4 adLoadedListener) throws RemoteException {
        this.adLoadedListener = adLoadedListener;
    }

    public void N6(zg2 adListener) throws RemoteException {
    }

    public AdLoaderBinder n2() throws RemoteException {
        return new AdLoaderBinder(adUnitId, adLoadedListener);
    }
}
