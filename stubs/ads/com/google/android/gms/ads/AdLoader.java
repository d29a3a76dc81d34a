// Stand-in for Google Mobile Ads (not served here): AdLoader, the native ad loader its Builder
// makes for an ad unit. loadAds(request, n) hands back n plain placeholder native ads, one by one
// on the main thread, to the listener given to forUnifiedNativeAd; isLoading() is false from the
// last ad on. The AdListener is taken but not kept: the placeholder loads never fail.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.common.internal.Preconditions;

public class AdLoader {
    private static final Handler mainThread = new Handler(Looper.getMainLooper());

    private final String adUnitId;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener adLoadedListener;
    private boolean loading;

    private AdLoader(String adUnitId, UnifiedNativeAd.OnUnifiedNativeAdLoadedListener adLoadedListener) {
        this.adUnitId = adUnitId;
        this.adLoadedListener = adLoadedListener;
    }

    /**
     * Exactly count ads are posted, none when count is 0, and each arrives only when the main
     * looper runs; the SDK loads at most five ads per call and may deliver fewer or fail.
     */
    public void loadAds(AdRequest request, final int count) {
        loading = count > 0;
        for (int i = 1; i <= count; i++) {
            final UnifiedNativeAd ad = new PlaceholderAd(adUnitId, i, count);
            final boolean last = i == count;
            mainThread.post(() -> {
                if (last) {
                    loading = false;
                }
                adLoadedListener.onUnifiedNativeAdLoaded(ad);
            });
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public static class Builder {
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener adLoadedListener;

        public Builder(Context context, String adUnitId) {
            Preconditions.checkNotNull(context, "context cannot be null");
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener adLoadedListener) {
            this.adLoadedListener = adLoadedListener;
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adUnitId, adLoadedListener);
        }
    }

    /** A plain placeholder native ad, numbered within its request. */
    private static class PlaceholderAd extends UnifiedNativeAd {
        private final String headline;
        private final String body;
        private final NativeAd.Image icon = new NativeAd.Image() {
            private final Drawable drawable = new ColorDrawable(Color.LTGRAY);

            @Override
            public Drawable getDrawable() {
                return drawable;
            }
        };

        PlaceholderAd(String adUnitId, int number, int count) {
            this.headline = "Placeholder ad " + number + " of " + count;
            this.body = "A placeholder native ad for ad unit " + adUnitId + ".";
        }

        /**
         * Every asset getter gives a fixed non-null value, whereas a served ad gives null for
         * assets it lacks.
         */
        @Override
        public String getHeadline() {
            return headline;
        }

        @Override
        public String getBody() {
            return body;
        }

        @Override
        public String getCallToAction() {
            return "Open";
        }

        @Override
        public NativeAd.Image getIcon() {
            return icon;
        }

        @Override
        public String getPrice() {
            return "Free";
        }

        @Override
        public String getStore() {
            return "Placeholder store";
        }

        @Override
        public Double getStarRating() {
            return 4.0;
        }

        @Override
        public String getAdvertiser() {
            return "Placeholder advertiser";
        }
    }
}
