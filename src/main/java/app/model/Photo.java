/*
 * Serializable holder of a user's photo link, name, follower and following counts, and follow
 * flags.
 */
package app.model;

import java.io.Serializable;

public class Photo implements Serializable {

    public   String photoUrl;
    public  String name;
    public boolean ownProfile;

    public int followerCount;
    public int followingCount;

    public boolean following;

}
