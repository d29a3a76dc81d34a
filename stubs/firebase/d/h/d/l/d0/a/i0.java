// Stand-in for Firebase Auth (not served here): the updateProfile(UserProfileChangeRequest) call.
package d.h.d.l.d0.a;

import d.h.d.l.e0.c0;

public class i0 extends w0 {
    private final d.h.d.l.c0 request;

    public i0(d.h.d.l.c0 request) {
        this.request = request;
    }

    @Override
    void a() {
        c0 profileUser = (c0) user;
        if (request.displayName != null || request.removeDisplayName) {
            profileUser.c.d_5 = request.displayName;
        }
        if (request.photoUri != null || request.removePhotoUri) {
            profileUser.c.photoUrl = request.photoUri;
        }
        resultCallbacks.a(profileUser);
    }
}
