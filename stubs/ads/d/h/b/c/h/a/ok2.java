// Stand-in for Google Mobile Ads (not served here): tells an initialization listener the manager's
// status (used when the initialization service is unavailable for the session).
package d.h.b.c.h.a;

import d.h.b.c.a.w.c_2;

public class ok2 implements Runnable {
    private final mk2 manager;
    private final c_2 listener;

    public ok2(mk2 manager, c_2 listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onInitializationComplete(manager.f);
    }
}
