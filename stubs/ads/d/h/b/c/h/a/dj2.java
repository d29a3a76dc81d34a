// Stand-in for Google Mobile Ads (not served here): the settings service MobileAds talks to.
// f2(listener) = add an initialization listener, q2(creator) = set the adapter creator, V() =
// initialize, Y7(appId, callback) = run the callback once initialized, F7(parcel) = set the
// request configuration (the adapter creator and the configuration are not kept: nothing here
// uses them). Initialization has nothing to load here (no adapters, no network), so the callback
// runs next on the main thread.
package d.h.b.c.h.a;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import java.util.ArrayList;
import java.util.List;

public class dj2 {
    private final List<mk2.a> initializationListeners = new ArrayList<>();

    dj2(Context context) {
    }

    public void f2(mk2.a listener) throws RemoteException {
        initializationListeners.add(listener);
    }

    public void q2(ua adapterCreator) throws RemoteException {
    }

    public void V() throws RemoteException {
    }

    public void Y7(String appId, IObjectWrapper callback) throws RemoteException {
        Runnable runnable = ObjectWrapper.unwrap(callback);
        xm.b.post(runnable);
    }

    public void F7(il2 requestConfiguration) throws RemoteException {
    }

    /** Tells the initialization listeners that initialization is complete. */
    void initialized(nk2 status) {
        for (mk2.a listener : initializationListeners) {
            listener.onInitialized(status);
        }
        initializationListeners.clear();
    }
}
