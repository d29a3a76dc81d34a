/*
 * A plain holder for one notification; which fields are filled depends on its type.
 */
package app.model;

import java.io.Serializable;

/**
 * One entry of the notifications list.
 */
public class NotificationItem implements Serializable {

    // "comment", "like", "follow", "report" or "account reported".
    public String type;
    public String postUuid;
    public String userUuid;
    public String profileName;
    public String profileImageUrl;
    public String postImageUrl;
    public String comment;
    public String reportMessage;

    public NotificationItem() {
    }
}
