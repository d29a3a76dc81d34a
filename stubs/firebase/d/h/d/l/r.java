// Stand-in for Firebase Auth (not served here): GoogleAuthCredential, made as
// GoogleAuthProvider.getCredential(idToken, accessToken) makes it.
package d.h.d.l;

public class r {
    public final String idToken;
    public final String accessToken;

    public r(String idToken, String accessToken) {
        this.idToken = idToken;
        this.accessToken = accessToken;
    }
}
