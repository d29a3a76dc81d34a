// Stand-in for Google Mobile Ads (not served here): the native ad loader behind AdLoader.
// Q6(request, n) = loadAds(request, n): hands back n placeholder native ads, one by one on the
// main thread, to the loaded listener; z() = isLoading(), false from the last ad on.
package d.h.b.c.h.a;

import android.os.RemoteException;

public class AdLoaderBinder {
    private final String adUnitId;
    private final z4 adLoadedListener;
    private boolean loading;

    AdLoaderBinder(String adUnitId, z4 adLoadedListener) {
        this.adUnitId = adUnitId;
        this.adLoadedListener = adLoadedListener;
    }

    public void Q6(ih2 request, final int count) throws RemoteException {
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
