// Stand-in for Google Mobile Ads (not served here): the data of an AdRequest. The app's requests
// set nothing (no keywords, no targeting), so there is nothing in it.
package d.h.b.c.h.a;

public class fk2 {
}
