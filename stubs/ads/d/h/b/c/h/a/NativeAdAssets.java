// Stand-in for Google Mobile Ads (not served here): the text assets of a native ad; g() =
// headline, h() = body, i() = call to action.
package d.h.b.c.h.a;

import android.os.RemoteException;

public class NativeAdAssets {
    private final String headline;
    private final String body;
    private final String callToAction;

    NativeAdAssets(String headline, String body, String callToAction) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
    }

    public String g() throws RemoteException {
        return headline;
    }

    public String h() throws RemoteException {
        return body;
    }

    public String i() throws RemoteException {
        return callToAction;
    }
}
