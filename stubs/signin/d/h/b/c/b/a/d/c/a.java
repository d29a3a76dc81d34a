// Stand-in for Google Sign-In (play-services-auth, not served here): an extension of the sign-in
// options (GoogleSignInOptionsExtensionParcelable), keyed by its type.
package d.h.b.c.b.a.d.c;

public class a {
    public final int type;

    public a(int type) {
        this.type = type;
    }
}
