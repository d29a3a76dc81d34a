// Stand-in for Firebase Auth (not served here): UserProfileChangeRequest, made as its Builder
// makes it: a new display name and photo URI; a null value with its remove flag unset leaves that
// field as it is.
package d.h.d.l;

public class c0 {
    public final String displayName;
    public final String photoUri;
    public final boolean removeDisplayName;
    public final boolean removePhotoUri;

    public c0(String displayName, String photoUri, boolean removeDisplayName, boolean removePhotoUri) {
        this.displayName = displayName;
        this.photoUri = photoUri;
        this.removeDisplayName = removeDisplayName;
        this.removePhotoUri = removePhotoUri;
    }
}
