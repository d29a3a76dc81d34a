// Stand-in for Google Mobile Ads (not served here): the client factory; it makes the native ad
// loader builders.
package d.h.b.c.h.a;

public class rh2 {
    li2 newAdLoaderBuilder(String adUnitId) {
        return new li2(adUnitId);
    }
}
