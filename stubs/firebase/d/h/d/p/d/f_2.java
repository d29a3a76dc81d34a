// Stand-in for Firebase Dynamic Links (not served here): the FirebaseDynamicLinks implementation
// whose fields splashScreen's and UploadTaskCallback's inlined blocks use: a = the runner of link
// calls (a.d(1, call)), b = the short links made by this app. One per default FirebaseApp.
package d.h.d.p.d;

import com.google.firebase.dynamiclinks.DynamicLink;

import d.h.d.d_2;

public class f_2 extends d.h.d.p.a {
    private static f_2 instance;

    private final d_2 app;
    public final LinkCalls a = new LinkCalls();
    public final ShortLinks b;

    private f_2(d_2 app) {
        this.app = app;
        this.b = new ShortLinks(app.a_5);
    }

    public static synchronized f_2 instance() {
        d_2 app = d_2.c();
        if (instance == null || instance.app != app) {
            instance = new f_2(app);
        }
        return instance;
    }

    @Override
    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder(this);
    }
}
