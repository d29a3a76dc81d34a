// Stand-in for Firebase Auth (not served here): UserProfileChangeRequest and its Builder: a new
// photo URI; a null URI removes the photo.
package com.google.firebase.auth;

import android.net.Uri;

public class UserProfileChangeRequest {
    final String photoUri;
    final boolean removePhotoUri;

    private UserProfileChangeRequest(String photoUri, boolean removePhotoUri) {
        this.photoUri = photoUri;
        this.removePhotoUri = removePhotoUri;
    }

    public static class Builder {
        private Uri photoUri;

        public Builder setPhotoUri(Uri photoUri) {
            this.photoUri = photoUri;
            return this;
        }

        public UserProfileChangeRequest build() {
            // An unset photo is removed here; the real request leaves unset fields unchanged.
            return new UserProfileChangeRequest(photoUri == null ? null : photoUri.toString(), photoUri == null);
        }
    }
}
