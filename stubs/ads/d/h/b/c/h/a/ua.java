// Stand-in for Google Mobile Ads (not served here): the mediation adapter creator; the stand-in
// has no adapters to create.
package d.h.b.c.h.a;

public class ua {
}
