// Stand-in for Google Mobile Ads (not served here): the client singleton j; b = the client factory,
// f = the flag values (f.a(flag)).
package d.h.b.c.h.a;

public class ai2 {
    public static final ai2 j = new ai2();

    public final rh2 b = new rh2();
    public final Flags f = new Flags();

    public static class Flags {
        public <T> T a(i_2<T> flag) {
            return flag.defaultValue;
        }
    }
}
