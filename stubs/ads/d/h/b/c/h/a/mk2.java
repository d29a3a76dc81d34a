// Stand-in for Google Mobile Ads (not served here): the settings manager behind MobileAds, with
// the members MainActivity's inlined MobileAds.initialize(context, listener) and
// setRequestConfiguration(configuration) blocks use: c() = the singleton, a_5 = its lock,
// c = initialization started, b(context) = set up b, the settings service (dj2), e = the request
// configuration, f = the initialization status, a() = the SDK version; the inner a wraps an
// OnInitializationCompleteListener for the service.
package d.h.b.c.h.a;

import android.content.Context;

import d.h.b.c.a.o;

import java.util.ArrayList;

public class mk2 {
    private static mk2 instance;

    public final Object a_5 = new Object();
    public dj2 b;
    public boolean c;
    public o e = new o(-1, -1, null, new ArrayList<String>(), null);
    public nk2 f;

    public static synchronized mk2 c() {
        if (instance == null) {
            instance = new mk2();
        }
        return instance;
    }

    public void b(Context context) {
        if (b == null) {
            b = new dj2(context.getApplicationContext());
        }
    }

    public String a() {
        return "19.0.1-stand-in";
    }

    /** An initialization listener as the settings service knows it; the last parameter takes nothing. */
    public class a {
        private final d.h.b.c.a.w.c_2 listener;

        public a(d.h.b.c.a.w.c_2 listener, Void unused) {
            this.listener = listener;
        }

        void onInitialized(nk2 status) {
            f = status;
            listener.onInitializationComplete(status);
        }
    }
}
