// Stand-in for Google Sign-In (play-services-auth, not served here): the switch map of
// getSignInIntent(): a_5[kind - 1] is the case for sign-in implementation kind 1 (fallback),
// 2 (in-app sign-in activity) or 3 (none).
package d.h.b.c.b.a.d;

public final class h_2 {
    public static final int[] a_5 = {1, 2, 3};

    private h_2() {
    }
}
