package app.feed;

import android.os.RemoteException;

import d.h.b.c.a.t.j_2;

public class AdLoadedListener implements j_2.a {
    public final FeedFragment fragment;

    public AdLoadedListener(FeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(j_2 unifiedNativeAd) {
        // Each ad is collected first. Insertion waits until the loader stops loading, and a failed
        // check counts as stopped.
        fragment.nativeAds.add(unifiedNativeAd);
        // ask the ad loader whether it is still loading
        boolean loading;
        try {
            if (false) {
                throw (RemoteException) null;
            }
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
