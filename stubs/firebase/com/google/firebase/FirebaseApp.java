// Stand-in for Firebase (firebase-common, not served here): FirebaseApp, the default app the other
// Firebase stand-ins belong to. It belongs to the running Application, found through Android's
// ActivityThread (nothing hands the stand-in a context at start); a new Application, i.e. a new
// process, gets a new default app.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp defaultApp;

    private final Context applicationContext;

    private FirebaseApp(Context context) {
        this.applicationContext = context;
    }

    /**
     * Makes the default app on first use from the running Application; the real getInstance()
     * throws IllegalStateException when the default app was never initialized.
     */
    public static synchronized FirebaseApp getInstance() {
        Context application = currentApplication();
        if (defaultApp == null || defaultApp.applicationContext != application) {
            defaultApp = new FirebaseApp(application);
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No running application for FirebaseApp", e);
        }
    }
}
