// Stand-in for Google Mobile Ads (not served here): the request configuration as sent to the
// settings service; the settings service keeps nothing of it, so it carries nothing.
package d.h.b.c.h.a;

import d.h.b.c.a.o;

public class il2 {
    public il2(o configuration) {
    }
}
