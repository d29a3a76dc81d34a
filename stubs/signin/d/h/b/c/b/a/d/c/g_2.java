// Stand-in for Google Sign-In (play-services-auth, not served here): the sign-in intents and
// results. b(context, options) = the intent of the in-app sign-in activity for those options;
// a(data) = the GoogleSignInResult of the data that activity returned; a = the log the
// getSignInIntent() variants write to.
package d.h.b.c.b.a.d.c;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInActivity;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import d.h.b.c.b.a.d.b_2;

import java.util.ArrayList;

public final class g_2 {
    public static final Logger a = new Logger();

    private g_2() {
    }

    public static Intent b(Context context, GoogleSignInOptions options) {
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : options.c) {
            scopes.add(scope.getScopeUri());
        }
        return new Intent(context, SignInActivity.class)
                .putStringArrayListExtra(SignInActivity.EXTRA_SCOPES, scopes)
                .putExtra(SignInActivity.EXTRA_ID_TOKEN_REQUESTED, options.e)
                .putExtra(SignInActivity.EXTRA_SERVER_CLIENT_ID, options.h);
    }

    public static b_2 a(Intent data) {
        GoogleSignInAccount account = data == null ? null
                : (GoogleSignInAccount) data.getParcelableExtra(SignInActivity.EXTRA_ACCOUNT);
        return new b_2(account != null ? Status.RESULT_SUCCESS : Status.RESULT_CANCELED, account);
    }

    public static final class Logger {
        public void a(String message) {
            Log.d("GoogleSignIn", message);
        }
    }
}
