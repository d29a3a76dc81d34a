// Stand-in for Firebase Auth (not served here): FirebaseAuth with the members the app calls. The
// signed-in user is kept in the app's SharedPreferences, so a restart finds it. A Google credential
// carries the id token the Google Sign-In stand-in makes, whose payload holds the account's fields.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private final FirebaseApp app;
    private FirebaseUser currentUser;
    private final SharedPreferences store;

    private FirebaseAuth(FirebaseApp app) {
        this.app = app;
        store = app.getApplicationContext().getSharedPreferences("com.google.firebase.auth", Context.MODE_PRIVATE);
        currentUser = FirebaseUser.read(store);
    }

    public static synchronized FirebaseAuth getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseAuth(app);
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Signs in with the Google credential; the task completes on the main thread with the user. */
    public Task<Object> signInWithCredential(final AuthCredential credential) {
        // The id token's payload is decoded with no check, and the task's result is the
        // FirebaseUser itself; the real call verifies the credential with Firebase and yields an
        // AuthResult.
        return Tasks.call(() -> {
            FirebaseUser user = FirebaseUser.fromGoogleIdToken(credential.idToken);
            keep(user);
            return user;
        });
    }

    public void signOut() {
        currentUser = null;
        store.edit().clear().apply();
    }

    /** Keeps an updated user when it is the signed-in one; an update of a user signed out meanwhile is dropped. */
    void updated(FirebaseUser user) {
        if (currentUser != null && currentUser.getUid().equals(user.getUid())) {
            keep(user);
        }
    }

    private void keep(FirebaseUser user) {
        currentUser = user;
        user.write(store);
    }
}
