// Stand-in for Google Mobile Ads (not served here): OnInitializationCompleteListener, told when
// MobileAds initialization is complete.
package d.h.b.c.a.w;

import d.h.b.c.h.a.nk2;

public interface c_2 {
    default void onInitializationComplete(nk2 status) {
    }
}
