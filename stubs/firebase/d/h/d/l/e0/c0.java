// Stand-in for Firebase Auth (not served here): the signed-in FirebaseUser. c = the user's
// profile (c.b = getUid(), c.c = getProviderId(), c.d_5 = getDisplayName(), c.g = getEmail()),
// d_5 = the name of the FirebaseApp the user belongs to.
package d.h.d.l.e0;

import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Base64;

import d.h.d.l.o;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class c0 extends o {
    public final Info c;
    public final String d_5;

    public static class Info {
        public String b;
        public String c;
        public String d_5;
        public String g;
        public String photoUrl;
    }

    public c0(String appName, Info info) {
        this.d_5 = appName;
        this.c = info;
    }

    @Override
    public Uri getPhotoUrl() {
        return c.photoUrl == null ? null : Uri.parse(c.photoUrl);
    }

    /** The user of a Google id token (header.payload.signature, payload = base64url JSON claims). */
    public static c0 fromGoogleIdToken(String appName, String idToken) throws JSONException {
        String payload = idToken.split("\\.")[1];
        JSONObject claims = new JSONObject(new String(
                Base64.decode(payload, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), StandardCharsets.UTF_8));
        Info info = new Info();
        info.b = claims.getString("sub");
        info.c = "firebase";
        info.d_5 = claims.optString("name", null);
        info.g = claims.optString("email", null);
        info.photoUrl = claims.optString("picture", null);
        return new c0(appName, info);
    }

    /** The user kept in store, or null when nobody is signed in. */
    public static c0 read(String appName, SharedPreferences store) {
        if (!store.contains("uid")) {
            return null;
        }
        Info info = new Info();
        info.b = store.getString("uid", null);
        info.c = store.getString("providerId", null);
        info.d_5 = store.getString("displayName", null);
        info.g = store.getString("email", null);
        info.photoUrl = store.getString("photoUrl", null);
        return new c0(appName, info);
    }

    public void write(SharedPreferences store) {
        store.edit()
                .putString("uid", c.b)
                .putString("providerId", c.c)
                .putString("displayName", c.d_5)
                .putString("email", c.g)
                .putString("photoUrl", c.photoUrl)
                .apply();
    }
}
