// Stand-in for Google Sign-In (play-services-auth, not served here): GoogleSignIn, which makes the
// client and reads the account the sign-in activity returned.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInActivity;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ApiExceptionUtil;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /** The signed-in account, or a task failed with the canceled status when there is none. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = data == null ? null
                : (GoogleSignInAccount) data.getParcelableExtra(SignInActivity.EXTRA_ACCOUNT);
        // A missing account always fails with the canceled status here, while Google Sign-In
        // reports the status its sign-in result carries.
        return account != null ? Tasks.forResult(account) : Tasks.forException(ApiExceptionUtil.fromStatus(Status.RESULT_CANCELED));
    }
}
