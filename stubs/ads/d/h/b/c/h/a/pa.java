// Stand-in for Google Mobile Ads (not served here): the mediation adapter library; b = its
// singleton, b(context, appId) = load the adapters. The stand-in has no adapters to load.
package d.h.b.c.h.a;

import android.content.Context;

public class pa {
    public static pa b;

    public void b(Context context, String appId) {
    }
}
