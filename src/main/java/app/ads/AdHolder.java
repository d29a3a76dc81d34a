/*
 * Connects a native-ad row layout to the ad SDK. The constructor finds the UnifiedNativeAdView in
 * the row. It then registers each child view with it (media, headline, body, call to action, icon,
 * price, stars, store and advertiser), so the SDK can fill those views with the ad's assets and
 * track them.
 */
package app.ads;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.allalia.fhotons.R;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class AdHolder extends RecyclerView.ViewHolder {
    public UnifiedNativeAdView adView;

    public AdHolder(View view) {
        super(view);
        adView = view.findViewById(R.id.ad_view);
        // The ad_media child must be a MediaView, because it is cast before it is registered.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
    }
}
