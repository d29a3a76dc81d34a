// Stand-in for Google Mobile Ads (not served here): InitializationStatus, the status the
// initialization listener is told; there are no mediation adapters to report on.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
