/*
 * A plain holder for one comment, filled field by field; its setters only assign.
 */
package app.model;

import java.io.Serializable;

/**
 * One comment. In the liked/commented lists it also carries the commented post.
 */
public class CommentModel implements Serializable {

    /**
     * Identifies the comment itself, while postUuid names the post it was made on.
     */
    public String commentUuid;
    public String postUuid;
    // The author.
    public String userUuid;
    // The owner of the commented post.
    public String postUserUuid;
    // The author's avatar.
    public String photoUrl;
    public String text;
    // Already formatted for display.
    public String date;
    public String userName;
    public PostModel post;

    public CommentModel() {
    }

    /**
     * Same as writing text directly; no checks are made.
     */
    public void setText(String text) {
        this.text = text;
    }

    public PostModel getPost() {
        return post;
    }

    public void setPost(PostModel post) {
        this.post = post;
    }
}
