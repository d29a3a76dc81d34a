/*
 * A mutable holder for one post, filled through plain setters or direct field access. No setter
 * validates, derives or copies anything, so a derived field such as imageUrl must be set together
 * with its source.
 */
package app.model;

import java.io.Serializable;

/**
 * One post as the server describes it. Serializable: it travels as the "post" intent extra.
 */
public class PostModel implements Serializable {

    public String postUuid;
    public String category;
    // The server's desc: the tag list with brackets and quotes stripped.
    public String description;
    // A string of digits.
    public String likeCount;
    /**
     * liked and likeCount are separate fields, and nothing here keeps them in step.
     */
    public boolean liked;
    /**
     * The key the image URL is built from; changing it does not update imageUrl.
     */
    public String photoKey;
    // mediaBaseUrl + photo_key.
    public String imageUrl;
    // The owner of the post.
    public String userUuid;
    public String dynamicLink;
    /**
     * Both booleans default to false until set.
     */
    public boolean reported;
    /**
     * Null until setImageExif runs.
     */
    public ImageExifData imageExif;
    // The owner's follow/profile details, cached once loaded.
    public Photo ownerPhoto;

    public PostModel() {
    }

    public String getPostUuid() {
        return postUuid;
    }

    public void setPostUuid(String postUuid) {
        this.postUuid = postUuid;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setPhotoKey(String photoKey) {
        this.photoKey = photoKey;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public void setDynamicLink(String dynamicLink) {
        this.dynamicLink = dynamicLink;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }

    public void setImageExif(ImageExifData imageExif) {
        this.imageExif = imageExif;
    }
}
