// Stand-in for Google Mobile Ads (not served here): the callback that completes initialization:
// the settings service's listeners are told the status.
package d.h.b.c.h.a;

import android.content.Context;

public class lk2 implements Runnable {
    private final mk2 manager;

    public lk2(mk2 manager, Context context) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.b.initialized(new nk2(manager));
    }
}
