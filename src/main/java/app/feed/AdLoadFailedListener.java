package app.feed;

import android.os.RemoteException;
import android.util.Log;

import d.h.b.c.a.c_2;

/**
 * When a native ad fails, this inserts the ads collected so far, but only once the loader reports
 * it is no longer loading.
 */
public class AdLoadFailedListener extends c_2 {
    public final FeedFragment fragment;

    public AdLoadFailedListener(FeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void c(int i) {
        Log.e("MainActivity", "The previous native ad failed to load. Attempting to load another.");
        // ask the ad loader whether it is still loading
        boolean loading;
        try {
            if (false) {
                throw (RemoteException) null;
            }
            // A RemoteException from the check counts as not loading, so the collected ads are
            // still inserted.
            loading = fragment.adLoader.b.z();
        } catch (RemoteException e) {
            d.e.a.s.j_2.L1("Failed to check if ad is loading.", e);
            loading = false;
        }
        if (!loading) {
            FeedFragment.insertAds(fragment, fragment.nativeAds);
        }
    }
}
