// Stand-in for Firebase Dynamic Links (not served here): PendingDynamicLinkData, the data of a
// received link.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.firebase.dynamiclinks.internal.DynamicLinkData;

public class PendingDynamicLinkData {
    private final DynamicLinkData data;

    PendingDynamicLinkData(DynamicLinkData data) {
        this.data = data;
    }

    /** The deep link, or null when the data holds none. */
    public Uri getLink() {
        return data.deepLink == null ? null : Uri.parse(data.deepLink);
    }
}
