// Stand-in for Firebase Auth (not served here): the signed-in FirebaseUser, with the profile
// getters the app calls and updateProfile.
package com.google.firebase.auth;

import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseUser {
    private final String uid;
    private final String providerId;
    private final String displayName;
    private final String email;
    private String photoUrl;

    private FirebaseUser(String uid, String providerId, String displayName, String email, String photoUrl) {
        this.uid = uid;
        this.providerId = providerId;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getUid() {
        return uid;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }

    /** Applies the change on the main thread; the signed-in user keeps it. */
    public Task<Void> updateProfile(final UserProfileChangeRequest request) {
        return Tasks.call(() -> {
            if (request.photoUri != null || request.removePhotoUri) {
                photoUrl = request.photoUri;
            }
            FirebaseAuth.getInstance().updated(this);
            return null;
        });
    }

    /** The user of a Google id token (header.payload.signature, payload = base64url JSON claims). */
    static FirebaseUser fromGoogleIdToken(String idToken) throws JSONException {
        String payload = idToken.split("\\.")[1];
        JSONObject claims = new JSONObject(new String(
                Base64.decode(payload, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), StandardCharsets.UTF_8));
        // The uid is the Google account's sub claim; the real FirebaseUser gets a uid assigned by
        // Firebase, which differs from it.
        return new FirebaseUser(claims.getString("sub"), "firebase", claims.optString("name", null),
                claims.optString("email", null), claims.optString("picture", null));
    }

    /** The user kept in store, or null when nobody is signed in. */
    static FirebaseUser read(SharedPreferences store) {
        if (!store.contains("uid")) {
            return null;
        }
        return new FirebaseUser(store.getString("uid", null), store.getString("providerId", null),
                store.getString("displayName", null), store.getString("email", null), store.getString("photoUrl", null));
    }

    void write(SharedPreferences store) {
        store.edit()
                .putString("uid", uid)
                .putString("providerId", providerId)
                .putString("displayName", displayName)
                .putString("email", email)
                .putString("photoUrl", photoUrl)
                .apply();
    }
}
