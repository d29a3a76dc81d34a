// Stand-in for Google Mobile Ads (not served here): AdListener; c(errorCode) = onAdFailedToLoad.
package d.h.b.c.a;

public abstract class c_2 {
    public void c(int errorCode) {
    }
}
