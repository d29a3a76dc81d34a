// Stand-in for Firebase Dynamic Links (not served here): DynamicLink.Builder and
// DynamicLink.AndroidParameters as app.feed.UploadClickListener uses them. The builder fills in
// the same link data UploadTaskCallback's inlined builder does and runs the short-link call k_2.
package com.google.firebase.dynamiclinks;

import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;

import d.h.d.d_2;
import d.h.d.p.d.f_2;
import d.h.d.p.d.k_2;

public final class DynamicLink {
    private DynamicLink() {
    }

    public static final class Builder {
        private final f_2 links;
        private final Bundle data = new Bundle();
        private final Bundle parameters = new Bundle();

        public Builder(f_2 links) {
            this.links = links;
            data.putBundle("parameters", parameters);
        }

        public Builder setLink(Uri link) {
            parameters.putParcelable("link", link);
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            data.putString("domainUriPrefix", domainUriPrefix);
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            parameters.putAll(androidParameters.parameters);
            return this;
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            return links.a.d(1, new k_2(data));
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
                parameters.putString("apn", d_2.c().a_5.getPackageName());
            }

            public AndroidParameters build() {
                return new AndroidParameters(parameters);
            }
        }
    }
}
