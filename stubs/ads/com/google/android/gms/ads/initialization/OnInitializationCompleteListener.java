// Stand-in for Google Mobile Ads (not served here): OnInitializationCompleteListener, told when
// MobileAds initialization is complete.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
