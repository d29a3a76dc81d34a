// Stand-in for Google Mobile Ads (not served here): the native ad loader behind AdLoader.
// Q6(request, n) = loadAds(request, n): hands back n placeholder native ads, one by one on the
// main thread, to the loaded listener; z() = isLoading(), false from the last ad on. A request
// for an empty ad unit id fails: the AdListener is told ERROR_CODE_INVALID_REQUEST (1).
package d.h.b.c.h.a;

import android.os.RemoteException;

public class AdLoaderBinder {
    private static final int ERROR_CODE_INVALID_REQUEST = 1;

    private final String adUnitId;
    private final z4 adLoadedListener;
    private final zg2 adListener;
    private boolean loading;

    AdLoaderBinder(String adUnitId, z4 adLoadedListener, zg2 adListener) {
        this.adUnitId = adUnitId;
        this.adLoadedListener = adLoadedListener;
        this.adListener = adListener;
    }

    public void Q6(ih2 request, final int count) throws RemoteException {
        if (adUnitId == null || adUnitId.isEmpty()) {
            loading = false;
            xm.b.post(() -> adListener.failedToLoad(ERROR_CODE_INVALID_REQUEST));
            return;
        }
        loading = count > 0;
        for (int i = 1; i <= count; i++) {
            final o4 ad = o4.placeholder(adUnitId, i, count);
            final boolean last = i == count;
            xm.b.post(() -> {
                if (last) {
                    loading = false;
                }
                adLoadedListener.loaded(ad);
            });
        }
    }

    public boolean z() throws RemoteException {
        return loading;
    }
}
