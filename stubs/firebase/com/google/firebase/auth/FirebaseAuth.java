// Stand-in for Firebase Auth (not served here): FirebaseAuth with the members the app calls:
// getInstance(), getInstance(app), f = the signed-in user (getCurrentUser()), a(credential) =
// signInWithCredential(credential), b() = signOut(), and the internals the inlined
// FirebaseUser.updateProfile block of AppUtils uses: a_5 = the app, e = the runner of user calls,
// d_2 = the callbacks that keep an updated user. The signed-in user is kept in the app's
// SharedPreferences, so a restart finds it. A Google credential carries the id token the Google
// Sign-In stand-in makes, whose payload holds the account's fields.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import d.h.d.l.d0.a.g_2;
import d.h.d.l.e0.c0;
import d.h.d.l.o;
import d.h.d.l.r;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    public final d.h.d.d_2 a_5;
    public final g_2 e = new g_2();
    public o f;
    private final SharedPreferences store;

    private FirebaseAuth(d.h.d.d_2 app) {
        a_5 = app;
        store = app.a_5.getSharedPreferences("com.google.firebase.auth", Context.MODE_PRIVATE);
        f = c0.read(app.name, store);
    }

    public static FirebaseAuth getInstance() {
        return getInstance(d.h.d.d_2.c());
    }

    public static synchronized FirebaseAuth getInstance(d.h.d.d_2 app) {
        if (instance == null || instance.a_5 != app) {
            instance = new FirebaseAuth(app);
        }
        return instance;
    }

    /** Signs in with the Google credential; the task completes on the main thread with the user. */
    public Task<Object> a(final r credential) {
        return Tasks.call(() -> {
            c0 user = c0.fromGoogleIdToken(a_5.name, credential.idToken);
            keep(user);
            return user;
        });
    }

    public void b() {
        f = null;
        store.edit().clear().apply();
    }

    private void keep(c0 user) {
        f = user;
        user.write(store);
    }

    /** Told by user calls: a(user) with the updated user, b(e) when the call failed. */
    public class d_2 {
        public void a(o user) {
            // Only the signed-in user is kept; an update of a user signed out meanwhile is dropped.
            if (f != null && ((c0) f).c.b.equals(((c0) user).c.b)) {
                keep((c0) user);
            }
        }

        public void b(Exception e) {
            Log.w("FirebaseAuth", "User call failed", e);
        }
    }
}
