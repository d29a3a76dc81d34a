// Stand-in for Google Sign-In (play-services-auth, not served here): GoogleSignInClient, made as
// GoogleSignIn.getClient(activity, options) makes it; a_5 = its context, c = its options, e() =
// which sign-in implementation serves it (see h_2): here always the in-app sign-in activity.
package d.h.b.c.b.a.d;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public class a {
    public final Context a_5;
    public final GoogleSignInOptions c;

    public a(Activity activity, GoogleSignInOptions options) {
        this.a_5 = activity;
        this.c = options;
    }

    public int e() {
        return 2;
    }
}
