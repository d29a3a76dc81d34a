// Stand-in for Google Sign-In (play-services-auth, not served here): GoogleSignInClient, made by
// GoogleSignIn.getClient(activity, options). Its sign-in intent opens the in-app sign-in activity
// with what the options ask for.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInActivity;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

/**
 * Only the sign-in intent is offered; the real client also has silentSignIn, signOut and
 * revokeAccess.
 */
public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : options.getScopes()) {
            scopes.add(scope.getScopeUri());
        }
        return new Intent(context, SignInActivity.class)
                .putStringArrayListExtra(SignInActivity.EXTRA_SCOPES, scopes)
                .putExtra(SignInActivity.EXTRA_ID_TOKEN_REQUESTED, options.isIdTokenRequested())
                .putExtra(SignInActivity.EXTRA_SERVER_CLIENT_ID, options.getServerClientId());
    }
}
