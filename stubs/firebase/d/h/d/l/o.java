// Stand-in for Firebase Auth (not served here): FirebaseUser under its minified name. The user's
// profile fields are read through the signed-in implementation, d.h.d.l.e0.c0.
package d.h.d.l;

import android.net.Uri;

public abstract class o {
    public abstract Uri getPhotoUrl();
}
