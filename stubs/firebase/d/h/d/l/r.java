// Stand-in for Firebase Auth (not served here): GoogleAuthCredential, made as
// GoogleAuthProvider.getCredential(idToken, accessToken) makes it; only the id token is kept
// (sign-in reads nothing else).
package d.h.d.l;

public class r {
    public final String idToken;

    public r(String idToken, String accessToken) {
        this.idToken = idToken;
    }
}
