// Stand-in for Google Sign-In (play-services-auth, not served here): GoogleSignInResult; b =
// getStatus(), c = getSignInAccount() (null unless signed in).
package d.h.b.c.b.a.d;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public class b_2 {
    public final Status b;
    public final GoogleSignInAccount c;

    public b_2(Status status, GoogleSignInAccount account) {
        this.b = status;
        this.c = account;
    }
}
