// Stand-in for Firebase Dynamic Links (not served here): PendingDynamicLinkData; a = the link's
// data, a.c = the deep link (getLink()).
package d.h.d.p;

public class b_2 {
    public final d.h.d.p.d.a a;

    public b_2(d.h.d.p.d.a data) {
        this.a = data;
    }
}
