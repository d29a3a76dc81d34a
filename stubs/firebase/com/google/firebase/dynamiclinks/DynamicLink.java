// Stand-in for Firebase Dynamic Links (not served here): DynamicLink.Builder and
// DynamicLink.AndroidParameters. buildShortDynamicLink() makes the short link here, with no
// network: the domain prefix plus a short code derived from the long link; the preview link is the
// short link with d=1. The short link is remembered with the deep link it stands for.
package com.google.firebase.dynamiclinks;

import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.TreeSet;

public final class DynamicLink {
    private DynamicLink() {
    }

    public static final class Builder {
        private final FirebaseDynamicLinks links;
        private final Bundle parameters = new Bundle();
        private String domainUriPrefix;

        Builder(FirebaseDynamicLinks links) {
            this.links = links;
        }

        public Builder setLink(Uri link) {
            parameters.putParcelable("link", link);
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            parameters.putAll(androidParameters.parameters);
            return this;
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            return Tasks.call(() -> {
                Preconditions.checkNotEmpty(domainUriPrefix, "FDL domain is missing");
                Uri deepLink = Preconditions.checkNotNull((Uri) parameters.getParcelable("link"), "Missing link");
                Uri.Builder longLink = Uri.parse(domainUriPrefix + "/").buildUpon();
                for (String key : new TreeSet<>(parameters.keySet())) {
                    longLink.appendQueryParameter(key, String.valueOf(parameters.get(key)));
                }
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(longLink.build().toString().getBytes(StandardCharsets.UTF_8));
                // The same link parameters always give the same 10-character code, taken from the
                // SHA-256 of the sorted long link; the real call asks the Dynamic Links service,
                // which issues the short link.
                String code = Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP).substring(0, 10);
                Uri shortLink = Uri.parse(domainUriPrefix + "/" + code);
                // The short link resolves later only from this app's preferences; real short links
                // resolve through the service on any device.
                links.shortLinks.put(shortLink.toString(), deepLink.toString());
                return new ShortDynamicLink(shortLink, shortLink.buildUpon().appendQueryParameter("d", "1").build());
            });
        }
    }

    public static final class AndroidParameters {
        final Bundle parameters;

        AndroidParameters(Bundle parameters) {
            this.parameters = parameters;
        }

        /** Parameters for this app: its package name as "apn". */
        public static final class Builder {
            private final Bundle parameters = new Bundle();

            public Builder() {
                parameters.putString("apn", FirebaseApp.getInstance().getApplicationContext().getPackageName());
            }

            public AndroidParameters build() {
                return new AndroidParameters(parameters);
            }
        }
    }
}
