// Stand-in for Firebase (firebase-common, not served here): FirebaseApp under its minified name.
// c() = getInstance(), d(name) = getInstance(name), a() = the check that the app can be used,
// a_5 = the application context, c = the options (c.a = the API key). The default app belongs to
// the running Application, found through Android's ActivityThread (nothing hands the stand-in a
// context at start); a new Application, i.e. a new process, gets a new default app.
package d.h.d;

import android.content.Context;

import com.google.android.gms.common.internal.Preconditions;

public class d_2 {
    public static final String DEFAULT_APP_NAME = "[DEFAULT]";

    private static d_2 defaultApp;

    public final String name;
    public final Context a_5;
    public final Options c;

    /** The project options; there is no Firebase project behind the stand-in, so its key is local. */
    public static class Options {
        public final String a;

        Options(String apiKey) {
            this.a = apiKey;
        }
    }

    private d_2(String name, Context context) {
        this.name = name;
        this.a_5 = context;
        this.c = new Options("local");
    }

    public static synchronized d_2 c() {
        Context application = currentApplication();
        if (defaultApp == null || defaultApp.a_5 != application) {
            defaultApp = new d_2(DEFAULT_APP_NAME, application);
        }
        return defaultApp;
    }

    public static d_2 d(String name) {
        d_2 app = c();
        if (!app.name.equals(name)) {
            throw new IllegalStateException("FirebaseApp with name " + name + " doesn't exist.");
        }
        return app;
    }

    public void a() {
        Preconditions.checkState(a_5 != null, "FirebaseApp has no application context");
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No running application for FirebaseApp", e);
        }
    }
}
