// Stand-in for Google Sign-In (play-services-auth, not served here): the sign-in activity the
// sign-in intent opens. It signs in the account given by system properties (signin.email,
// signin.name, signin.id, signin.photo; by default a local user without a photo) and returns
// RESULT_OK with it. As with the real service, the email comes only when the "email" scope is
// asked for, and the id token only when it is requested: a JWT-shaped token (unsigned) whose
// payload carries the account's fields, the server client id as audience.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends Activity {
    public static final String EXTRA_SCOPES = "scopes";
    public static final String EXTRA_ID_TOKEN_REQUESTED = "idTokenRequested";
    public static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        ArrayList<String> scopes = request.getStringArrayListExtra(EXTRA_SCOPES);
        String id = System.getProperty("signin.id", "100000000000000000001");
        String email = scopes != null && scopes.contains("email")
                ? System.getProperty("signin.email", "local.user@example.com") : null;
        String name = System.getProperty("signin.name", "Local User");
        String photo = System.getProperty("signin.photo");
        String idToken = null;
        if (request.getBooleanExtra(EXTRA_ID_TOKEN_REQUESTED, false)) {
            try {
                JSONObject claims = new JSONObject()
                        .put("sub", id)
                        .put("aud", request.getStringExtra(EXTRA_SERVER_CLIENT_ID))
                        .put("email", email)
                        .put("name", name)
                        .put("picture", photo);
                // The token has alg none and an empty signature part, whereas Google issues
                // RS256-signed tokens that also carry iss, iat and exp, which this one lacks.
                idToken = base64Url("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + base64Url(claims.toString()) + ".";
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        GoogleSignInAccount account = new GoogleSignInAccount(id, idToken);
        // No account picker is shown and the result is always RESULT_OK, so the cancel and error
        // results of real sign-in never occur.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT, account));
        finish();
    }

    private static String base64Url(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
