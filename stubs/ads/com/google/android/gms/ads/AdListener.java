// Stand-in for Google Mobile Ads (not served here): AdListener, told when an ad fails to load
// (onAdFailedToLoad). The placeholder loads never fail, so it is never told here.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
