// Stand-in for Firebase Dynamic Links (not served here): FirebaseDynamicLinks, one per default
// FirebaseApp. getDynamicLink(intent) finds the link the intent carries: link data parcelled into
// its extra, else its data URI (a short link made here stands for its deep link, a long dynamic
// link carries it as its "link" parameter). The task's result is null when there is no link.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;
import com.google.firebase.dynamiclinks.internal.ShortLinks;

public class FirebaseDynamicLinks {
    private static FirebaseDynamicLinks instance;

    private final FirebaseApp app;
    final ShortLinks shortLinks;

    private FirebaseDynamicLinks(FirebaseApp app) {
        this.app = app;
        this.shortLinks = new ShortLinks(app.getApplicationContext());
    }

    public static synchronized FirebaseDynamicLinks getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseDynamicLinks(app);
        }
        return instance;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder(this);
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        DynamicLinkData data = SafeParcelableSerializer.deserializeFromIntentExtra(intent,
                "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA", DynamicLinkData.CREATOR);
        if (data != null) {
            return Tasks.forResult(new PendingDynamicLinkData(data));
        }
        final String link = intent.getDataString();
        return Tasks.call(() -> {
            if (link == null) {
                return null;
            }
            // The link is resolved offline, only through ShortLinks or its own link parameter; the
            // real SDK asks the service to resolve short links.
            String deepLink = shortLinks.deepLink(link);
            if (deepLink == null) {
                deepLink = Uri.parse(link).getQueryParameter("link");
            }
            return deepLink == null ? null : new PendingDynamicLinkData(new DynamicLinkData(deepLink));
        });
    }
}
