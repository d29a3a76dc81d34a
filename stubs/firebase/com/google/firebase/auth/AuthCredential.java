// Stand-in for Firebase Auth (not served here): AuthCredential, as
// GoogleAuthProvider.getCredential(idToken, accessToken) makes it; only the id token is kept
// (sign-in reads nothing else).
package com.google.firebase.auth;

public class AuthCredential {
    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
