// Stand-in for Firebase Auth (not served here): a call on a signed-in user, as AppUtils' inlined
// updateProfile block fills it in: c(app) (not kept: the call changes the user object itself),
// d(user), f(callbacks told the updated user), e(callbacks told a failure). g_2 runs it.
package d.h.d.l.d0.a;

import com.google.firebase.auth.FirebaseAuth;

import d.h.d.l.o;

public abstract class w0 {
    protected o user;
    protected FirebaseAuth.d_2 resultCallbacks;
    protected FirebaseAuth.d_2 failureCallbacks;

    public void c(d.h.d.d_2 app) {
    }

    public void d(o user) {
        this.user = user;
    }

    public void f(FirebaseAuth.d_2 callbacks) {
        this.resultCallbacks = callbacks;
    }

    public void e(FirebaseAuth.d_2 callbacks) {
        this.failureCallbacks = callbacks;
    }

    /** Does the call on the user and tells resultCallbacks the updated user. */
    abstract void a() throws Exception;
}
