package app.feed;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

/**
 * When a native ad fails, this inserts the ads collected so far, but only once the loader reports
 * it is no longer loading.
 */
public class AdLoadFailedListener extends AdListener {
    public final FeedFragment fragment;

    public AdLoadFailedListener(FeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        Log.e("MainActivity", "The previous native ad failed to load. Attempting to load another.");
        // ask the ad loader whether it is still loading
        // A failed check counts as not loading, so the collected ads are still inserted.
        boolean loading = fragment.adLoader.isLoading();
        if (!loading) {
            FeedFragment.insertAds(fragment, fragment.nativeAds);
        }
    }
}
