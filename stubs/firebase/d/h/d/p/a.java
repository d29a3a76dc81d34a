// Stand-in for Firebase Dynamic Links (not served here): FirebaseDynamicLinks under its minified
// name. a() = getInstance() (the implementation is d.h.d.p.d.f_2), createDynamicLink() as in the
// public API.
package d.h.d.p;

import com.google.firebase.dynamiclinks.DynamicLink;

public abstract class a {
    public static a a() {
        return d.h.d.p.d.f_2.instance();
    }

    public abstract DynamicLink.Builder createDynamicLink();
}
