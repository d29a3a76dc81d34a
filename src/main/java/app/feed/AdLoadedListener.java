/*
 * Collects each native ad the loader delivers into the fragment's nativeAds list. Once the loader
 * reports it is no longer loading, the whole collected list is handed to FeedFragment.insertAds.
 */
package app.feed;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    public final FeedFragment fragment;

    public AdLoadedListener(FeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        fragment.nativeAds.add(unifiedNativeAd);
        // ask the ad loader whether it is still loading
        boolean loading = fragment.adLoader.isLoading();
        if (!loading) {
            FeedFragment.insertAds(fragment, fragment.nativeAds);
        }
    }
}
