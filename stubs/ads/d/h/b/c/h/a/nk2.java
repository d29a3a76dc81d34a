// Stand-in for Google Mobile Ads (not served here): InitializationStatus, the status the
// initialization listener is told; there are no mediation adapters to report on.
package d.h.b.c.h.a;

public class nk2 {
    public nk2(mk2 manager) {
    }
}
