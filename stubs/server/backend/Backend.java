// Stand-in for the REST backend that can't be had here: the rules behind every endpoint the app
// calls, over data held in memory (users, access tokens, posts, likes, comments, follows, reports,
// notifications). Every reply is computed from the stored data and the request.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Each request goes through handle. It serves createlogin and login without a token; for every
 * other endpoint it maps the token to a user and throws Refused when no user matches. Endpoints
 * read their string parameters through required and number, which refuse blank, non-numeric or
 * negative values, and they reply through ok as an error, message and data envelope. Lists are
 * built by newestFirst and then cut by page, so offset 0 with limit 10 gives the ten most recently
 * added matches. Removing a post, like, follow or comment also removes the records and
 * notifications tied to it. handle and isAccessKey synchronize on the instance, so only one call
 * at a time reads or changes the shared maps and lists.
 */
final class Backend {

    private static final List<String> GET = Arrays.asList("login", "getcategory", "getpostsbylimit",
            "getpostbyuuid", "getuserposts", "getcomments", "getcounts", "getcountsforuser", "getuserdetails",
            "getpostbyquery", "getuserlikedposts", "getusercommentedposts", "getusernotifications", "getupdate");
    private static final List<String> POST = Arrays.asList("createlogin", "addcomment", "deletecomment",
            "addlikes", "deletelike", "addused", "addfollow", "unfollowuser", "reportpost", "reportuser",
            "deletepost", "post", "updatefcm");

    /** A request the rules refuse; its message becomes the reply's message. */
    static final class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    static final class User {
        String uuid, email, name, photoUrl, fcm, providerId, accessKey, secretKey;
    }

    static final class Post {
        long createdOn;
        String uuid, owner, category, tags, description, dynamicLink, photoKey, exifUuid;
        JSONObject data;
        int used, shared;
    }

    static final class Comment {
        long createdOn;
        String uuid, post, user, text, name, photoUrl;
    }

    /** A like, follow or report: who did it to what (a post or a user), with a report's reason. */
    static final class Act {
        String user, target, reason;
    }

    static final class Notification {
        long createdOn;
        String owner, type, actor, post, comment, text, report;
    }

    private final List<String> categories = new ArrayList<>();
    private final JSONObject update;
    private final ObjectStore store;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Post> posts = new LinkedHashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Act> likes = new ArrayList<>();
    private final List<Act> follows = new ArrayList<>();
    private final List<Act> postReports = new ArrayList<>();
    private final List<Act> userReports = new ArrayList<>();
    private final List<Notification> notifications = new ArrayList<>();

    Backend(JSONObject seed, ObjectStore store) throws JSONException {
        JSONArray names = seed.getJSONArray("categories");
        for (int i = 0; i < names.length(); i++) {
            categories.add(names.getString(i));
        }
        update = seed.getJSONObject("update");
        this.store = store;
    }

    /** "GET" or "POST" for an endpoint the app calls, null for any other name. */
    static String methodOf(String endpoint) {
        return GET.contains(endpoint) ? "GET" : POST.contains(endpoint) ? "POST" : null;
    }

    static JSONObject refusal(String message) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("error", true);
            reply.put("message", message);
            reply.put("data", new JSONObject());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return reply;
    }

    private static JSONObject ok(String message, Object data) throws JSONException {
        JSONObject reply = new JSONObject();
        reply.put("error", false);
        reply.put("message", message);
        reply.put("data", data);
        return reply;
    }

    /** True when accessKey was handed out to a user by login or createlogin (S3 access key id). */
    synchronized boolean isAccessKey(String accessKey) {
        for (User user : users.values()) {
            if (user.accessKey.equals(accessKey)) {
                return true;
            }
        }
        return false;
    }

    synchronized JSONObject handle(String endpoint, Map<String, String> p, String token) throws Refused, JSONException {
        if (endpoint.equals("createlogin")) {
            return createLogin(p);
        }
        if (endpoint.equals("login")) {
            return login(p);
        }
        User me = token == null ? null : users.get(tokens.get(token));
        if (me == null) {
            throw new Refused("Invalid or missing access token");
        }
        switch (endpoint) {
            case "getcategory": {
                JSONArray data = new JSONArray();
                for (String name : categories) {
                    data.put(new JSONObject().put("name", name));
                }
                return ok("Categories", data);
            }
            case "getupdate":
                return ok("Update", new JSONObject(update.toString()));
            case "updatefcm":
                me.fcm = required(p, "fcm");
                return ok("FCM token updated", new JSONObject());
            case "post":
                return createPost(me, p);
            case "getpostsbylimit":
                return ok("Posts", postPage(me, post -> true, number(p, "offset"), number(p, "limit")));
            case "getpostbyuuid":
                return ok("Post", postJson(post(p), me));
            case "getuserposts": {
                String owner = user(p, "user_uuid").uuid;
                return ok("Posts", postPage(me, post -> post.owner.equals(owner), number(p, "offset"), number(p, "limit")));
            }
            case "getpostbyquery":
                return search(me, p);
            case "deletepost":
                return deletePost(me, p);
            case "addlikes":
                return addLike(me, p);
            case "deletelike": {
                Post post = post(p);
                Act like = find(likes, me.uuid, post.uuid);
                if (like == null) {
                    return ok("Not liked", new JSONObject());
                }
                likes.remove(like);
                notifications.removeIf(n -> n.type.equals("like") && n.actor.equals(me.uuid) && n.post.equals(post.uuid));
                return ok("Like removed", new JSONObject());
            }
            case "addused": {
                Post post = post(p);
                post.used++;
                return ok("Use counted", new JSONObject().put("usedcount", post.used));
            }
            case "getcounts":
                if (p.containsKey("post_uuid")) {
                    Post post = post(p);
                    JSONObject data = new JSONObject();
                    data.put("likecount", count(likes, post.uuid));
                    data.put("sharedcount", post.shared);
                    data.put("usedcount", post.used);
                    data.put("isUserLiked", find(likes, me.uuid, post.uuid) != null);
                    return ok("Counts", data);
                }
                // ProfileActivity asks this endpoint with user_uuid for a user's counts.
                return ok("Counts", userCounts(user(p, "user_uuid")));
            case "getcountsforuser":
                return ok("Counts", userCounts(user(p, "user_uuid")));
            case "getuserdetails": {
                User user = user(p, "user_uuid");
                JSONObject data = userCounts(user);
                data.put("isyoufollowing", find(follows, me.uuid, user.uuid) != null);
                data.put("user", new JSONObject().put("user_uuid", user.uuid).put("name", user.name)
                        .put("photo_url", user.photoUrl));
                return ok("User details", data);
            }
            case "addfollow": {
                User user = user(p, "following_uuid");
                if (user == me) {
                    throw new Refused("You cannot follow yourself");
                }
                if (find(follows, me.uuid, user.uuid) != null) {
                    return ok("Already following", new JSONObject());
                }
                follows.add(act(me.uuid, user.uuid, null));
                addNotification(user.uuid, "follow", me.uuid, "", null, "", "");
                return ok("Following", new JSONObject());
            }
            case "unfollowuser": {
                User user = user(p, "following_uuid");
                Act follow = find(follows, me.uuid, user.uuid);
                if (follow == null) {
                    return ok("Not following", new JSONObject());
                }
                follows.remove(follow);
                notifications.removeIf(n -> n.type.equals("follow") && n.actor.equals(me.uuid) && n.owner.equals(user.uuid));
                return ok("Unfollowed", new JSONObject());
            }
            case "getcomments": {
                Post post = post(p);
                JSONArray data = new JSONArray();
                for (Comment comment : page(newestFirst(comments, c -> c.post.equals(post.uuid)), number(p, "offset"), number(p, "limit"))) {
                    data.put(commentJson(comment, me));
                }
                return ok("Comments", data);
            }
            case "addcomment":
                return addComment(me, p);
            case "deletecomment":
                return deleteComment(me, p);
            case "reportpost": {
                Post post = post(p);
                String reason = required(p, "report");
                if (post.owner.equals(me.uuid)) {
                    throw new Refused("You cannot report your own post");
                }
                if (find(postReports, me.uuid, post.uuid) != null) {
                    return ok("Already reported", new JSONObject());
                }
                postReports.add(act(me.uuid, post.uuid, reason));
                // The reporter stays anonymous to the reported owner.
                addNotification(post.owner, "report", "", post.uuid, null, "", reason);
                return ok("Reported", new JSONObject());
            }
            case "reportuser": {
                User user = user(p, "reported_account");
                String reason = required(p, "report");
                if (user == me) {
                    throw new Refused("You cannot report yourself");
                }
                if (find(userReports, me.uuid, user.uuid) != null) {
                    return ok("Already reported", new JSONObject());
                }
                userReports.add(act(me.uuid, user.uuid, reason));
                addNotification(user.uuid, "account reported", "", "", null, "", reason);
                return ok("Reported", new JSONObject());
            }
            case "getuserlikedposts": {
                JSONArray data = new JSONArray();
                for (Act like : page(newestFirst(likes, l -> l.user.equals(me.uuid)), number(p, "offset"), number(p, "limit"))) {
                    data.put(new JSONObject().put("post", postJson(posts.get(like.target), me)));
                }
                return ok("Liked posts", data);
            }
            case "getusercommentedposts": {
                JSONArray data = new JSONArray();
                for (Comment comment : page(newestFirst(comments, c -> c.user.equals(me.uuid)), number(p, "offset"), number(p, "limit"))) {
                    JSONObject item = commentJson(comment, me);
                    item.put("isliked", find(likes, me.uuid, comment.post) != null);
                    data.put(item);
                }
                return ok("Commented posts", data);
            }
            default: { // getusernotifications: ApiServer passes on only the endpoints methodOf names
                JSONArray data = new JSONArray();
                for (Notification n : page(newestFirst(notifications, n -> n.owner.equals(me.uuid)), number(p, "offset"), number(p, "limit"))) {
                    data.put(notificationJson(n));
                }
                return ok("Notifications", data);
            }
        }
    }

    // ---- login ----

    private JSONObject createLogin(Map<String, String> p) throws Refused, JSONException {
        String uuid = required(p, "uuid");
        String email = required(p, "email");
        User user = users.get(uuid);
        String message = "User logged in";
        if (user == null) {
            user = new User();
            user.uuid = uuid;
            user.accessKey = randomKey(20, "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789");
            user.secretKey = randomKey(40, "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789");
            users.put(uuid, user);
            message = "User created";
        }
        user.email = email;
        user.name = p.containsKey("name") ? p.get("name") : user.name == null ? "" : user.name;
        user.photoUrl = p.containsKey("photo_url") ? p.get("photo_url") : user.photoUrl == null ? "" : user.photoUrl;
        user.fcm = p.containsKey("fcm") ? p.get("fcm") : user.fcm;
        user.providerId = p.containsKey("provider_id") ? p.get("provider_id") : user.providerId;
        return session(user, message);
    }

    private JSONObject login(Map<String, String> p) throws Refused, JSONException {
        User user = users.get(required(p, "uuid"));
        if (user == null || !user.email.equalsIgnoreCase(required(p, "email"))) {
            throw new Refused("User Not found");
        }
        return session(user, "User logged in");
    }

    /** A fresh access token (older ones stay valid) and the user's storage keys. */
    private JSONObject session(User user, String message) throws JSONException {
        String token = randomKey(48, "0123456789abcdef");
        tokens.put(token, user.uuid);
        return ok(message, new JSONObject().put("data", token).put("key1", user.accessKey).put("key2", user.secretKey));
    }

    // ---- posts ----

    private JSONObject createPost(User me, Map<String, String> p) throws Refused, JSONException {
        String uuid = required(p, "post_uuid");
        String category = required(p, "category");
        if (!categories.contains(category)) {
            throw new Refused("Unknown category " + category);
        }
        if (posts.containsKey(uuid)) {
            throw new Refused("Post already exists");
        }
        Post post = new Post();
        post.uuid = uuid;
        post.owner = me.uuid;
        post.category = category;
        post.photoKey = required(p, "photo_key");
        post.description = p.containsKey("desc") ? p.get("desc") : "";
        // The editor sends the tag list as "tags" beside a free "desc"; the single-photo screen
        // sends its tag list as "desc" alone.
        post.tags = p.containsKey("tags") ? p.get("tags") : post.description;
        post.dynamicLink = p.containsKey("dynamic_link") ? p.get("dynamic_link") : "none";
        try {
            post.data = new JSONObject(p.containsKey("data") ? p.get("data") : "{}");
        } catch (JSONException e) {
            throw new Refused("data must be a JSON object");
        }
        post.exifUuid = UUID.randomUUID().toString().replace("-", "");
        post.createdOn = System.currentTimeMillis();
        posts.put(uuid, post);
        return ok("Post created", new JSONObject().put("post_uuid", uuid));
    }

    private JSONObject deletePost(User me, Map<String, String> p) throws Refused, JSONException {
        Post post = post(p);
        if (!post.owner.equals(me.uuid)) {
            throw new Refused("Only the owner can delete this post");
        }
        posts.remove(post.uuid);
        likes.removeIf(a -> a.target.equals(post.uuid));
        comments.removeIf(c -> c.post.equals(post.uuid));
        postReports.removeIf(a -> a.target.equals(post.uuid));
        notifications.removeIf(n -> n.post.equals(post.uuid));
        store.delete(post.photoKey);
        return ok("Post deleted", new JSONObject());
    }

    private JSONObject addLike(User me, Map<String, String> p) throws Refused, JSONException {
        Post post = post(p);
        String message = "Already liked";
        if (find(likes, me.uuid, post.uuid) == null) {
            likes.add(act(me.uuid, post.uuid, null));
            addNotification(post.owner, "like", me.uuid, post.uuid, null, "", "");
            message = "Liked";
        }
        return ok(message, new JSONObject().put("likecount", count(likes, post.uuid)));
    }

    /** data.first: description hits, data.second: tag hits, each paged by its own offset. */
    private JSONObject search(User me, Map<String, String> p) throws Refused, JSONException {
        String query = required(p, "query").trim().toLowerCase(Locale.ROOT);
        int limit = number(p, "limit");
        List<String> wanted = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(required(p, "categories"));
            for (int i = 0; i < array.length(); i++) {
                wanted.add(array.getString(i));
            }
        } catch (JSONException e) {
            throw new Refused("categories must be a JSON array");
        }
        Predicate<Post> inCategory = post -> wanted.contains("all") || wanted.contains(post.category);
        JSONObject data = new JSONObject();
        data.put("first", postPage(me, post -> inCategory.test(post)
                && post.description.toLowerCase(Locale.ROOT).contains(query), number(p, "offsetdesc"), limit));
        data.put("second", postPage(me, post -> {
            if (!inCategory.test(post)) {
                return false;
            }
            for (String tag : tagList(post.tags)) {
                if (tag.contains(query)) {
                    return true;
                }
            }
            return false;
        }, number(p, "offsettag"), limit));
        return ok("Search", data);
    }

    /** The tags of a JSON-array text (or of comma-separated text), trimmed and lower-cased. */
    private static List<String> tagList(String tags) {
        List<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(tags);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i).trim().toLowerCase(Locale.ROOT));
            }
        } catch (JSONException e) {
            for (String tag : tags.split(",")) {
                list.add(tag.trim().toLowerCase(Locale.ROOT));
            }
        }
        return list;
    }

    private JSONArray postPage(User me, Predicate<Post> filter, int offset, int limit) throws JSONException {
        JSONArray array = new JSONArray();
        for (Post post : page(newestFirst(posts.values(), filter), offset, limit)) {
            array.put(postJson(post, me));
        }
        return array;
    }

    private JSONObject postJson(Post post, User viewer) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("post_uuid", post.uuid);
        o.put("user_uuid", post.owner);
        o.put("category", post.category);
        o.put("desc", post.tags);
        o.put("created_on", post.createdOn);
        o.put("like_count", count(likes, post.uuid));
        o.put("comment_count", comments.stream().filter(c -> c.post.equals(post.uuid)).count());
        o.put("photo_key", post.photoKey);
        o.put("dynamic_link", post.dynamicLink);
        o.put("reported", postReports.stream().anyMatch(a -> a.target.equals(post.uuid)));
        o.put("isliked", find(likes, viewer.uuid, post.uuid) != null);
        // The app's "data" holds metadata-extractor tag names, plus size, latitude and longitude.
        JSONObject exif = new JSONObject();
        exif.put("imageExif_uuid", post.exifUuid);
        exif.put("aperture", exifValue(post.data, "F-Number", "Aperture Value"));
        exif.put("focal_length", exifValue(post.data, "Focal Length"));
        exif.put("iso", exifValue(post.data, "ISO Speed Ratings"));
        exif.put("shutter_speed", exifValue(post.data, "Exposure Time", "Shutter Speed Value"));
        exif.put("make", exifValue(post.data, "Make"));
        exif.put("model", exifValue(post.data, "Model"));
        exif.put("latitude", exifValue(post.data, "latitude"));
        exif.put("longitude", exifValue(post.data, "longitude"));
        exif.put("size", post.data.has("size") ? post.data.getString("size") : "0");
        o.put("imageexif", exif);
        return o;
    }

    private static String exifValue(JSONObject data, String... names) throws JSONException {
        for (String name : names) {
            if (data.has(name) && !data.isNull(name)) {
                return data.getString(name);
            }
        }
        return "Not Found";
    }

    // ---- comments ----

    private JSONObject addComment(User me, Map<String, String> p) throws Refused, JSONException {
        Post post = post(p);
        Comment comment = new Comment();
        comment.text = required(p, "comment");
        try {
            comment.createdOn = Long.parseLong(required(p, "createdOn"));
        } catch (NumberFormatException e) {
            throw new Refused("createdOn must be a time in milliseconds");
        }
        comment.uuid = UUID.randomUUID().toString().replace("-", "");
        comment.post = post.uuid;
        comment.user = me.uuid;
        comment.name = p.containsKey("name") ? p.get("name") : me.name;
        comment.photoUrl = p.containsKey("photo_url") ? p.get("photo_url") : me.photoUrl;
        comments.add(comment);
        addNotification(post.owner, "comment", me.uuid, post.uuid, comment.uuid, comment.text, "");
        return ok("Comment added", new JSONObject().put("comment_uuid", comment.uuid));
    }

    /** The comment's author or the post's owner may delete it. */
    private JSONObject deleteComment(User me, Map<String, String> p) throws Refused, JSONException {
        String uuid = required(p, "comment_uuid");
        Comment comment = null;
        for (Comment c : comments) {
            if (c.uuid.equals(uuid)) {
                comment = c;
            }
        }
        if (comment == null || (p.containsKey("post_uuid") && !p.get("post_uuid").equals(comment.post))) {
            throw new Refused("Comment not found");
        }
        Post post = posts.get(comment.post);
        if (!comment.user.equals(me.uuid) && !post.owner.equals(me.uuid)) {
            throw new Refused("Only the comment's author or the post's owner can delete it");
        }
        comments.remove(comment);
        notifications.removeIf(n -> uuid.equals(n.comment));
        return ok("Comment deleted", new JSONObject());
    }

    private JSONObject commentJson(Comment comment, User viewer) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("comment_uuid", comment.uuid);
        o.put("comment", comment.text);
        o.put("created_on", String.valueOf(comment.createdOn));
        o.put("user_uuid", comment.user);
        o.put("name", comment.name);
        o.put("photo_url", comment.photoUrl);
        o.put("post_uuid", comment.post);
        o.put("post", postJson(posts.get(comment.post), viewer));
        return o;
    }

    // ---- users, follows, notifications ----

    /** followercount, followingcount and likecount (likes on the user's posts). */
    private JSONObject userCounts(User user) throws JSONException {
        int liked = 0;
        for (Act like : likes) {
            if (posts.get(like.target).owner.equals(user.uuid)) {
                liked++;
            }
        }
        JSONObject data = new JSONObject();
        data.put("followercount", count(follows, user.uuid));
        data.put("followingcount", follows.stream().filter(a -> a.user.equals(user.uuid)).count());
        data.put("likecount", liked);
        return data;
    }

    /** Records a notification for owner, unless owner is the one who acted. */
    private void addNotification(String owner, String type, String actor, String post, String comment, String text, String report) {
        if (owner.equals(actor)) {
            return;
        }
        Notification n = new Notification();
        n.createdOn = System.currentTimeMillis();
        n.owner = owner;
        n.type = type;
        n.actor = actor;
        n.post = post;
        n.comment = comment;
        n.text = text;
        n.report = report;
        notifications.add(n);
    }

    private JSONObject notificationJson(Notification n) throws JSONException {
        User actor = users.get(n.actor);
        Post post = posts.get(n.post);
        JSONObject o = new JSONObject();
        o.put("notification_type", n.type);
        o.put("owner_uuid", n.owner);
        o.put("user_uuid", n.actor);
        o.put("user_name", actor == null ? "" : actor.name);
        o.put("user_photo_url", actor == null ? "" : actor.photoUrl);
        o.put("post_uuid", n.post);
        o.put("photo_key", post == null ? "" : post.photoKey);
        o.put("comment", n.text);
        o.put("report", n.report);
        o.put("created_on", n.createdOn);
        return o;
    }

    // ---- helpers ----

    private static String required(Map<String, String> p, String name) throws Refused {
        String value = p.get(name);
        if (value == null || value.trim().isEmpty()) {
            throw new Refused(name + " is required");
        }
        return value;
    }

    private static int number(Map<String, String> p, String name) throws Refused {
        try {
            int value = Integer.parseInt(required(p, name).trim());
            if (value >= 0) {
                return value;
            }
        } catch (NumberFormatException ignored) {
            // refused below
        }
        throw new Refused(name + " must be a whole number of at least 0");
    }

    private Post post(Map<String, String> p) throws Refused {
        Post post = posts.get(required(p, "post_uuid"));
        if (post == null) {
            throw new Refused("Post not found");
        }
        return post;
    }

    private User user(Map<String, String> p, String name) throws Refused {
        User user = users.get(required(p, name));
        if (user == null) {
            throw new Refused("User not found");
        }
        return user;
    }

    private Act act(String user, String target, String reason) {
        Act act = new Act();
        act.user = user;
        act.target = target;
        act.reason = reason;
        return act;
    }

    private static Act find(List<Act> acts, String user, String target) {
        for (Act act : acts) {
            if (act.user.equals(user) && act.target.equals(target)) {
                return act;
            }
        }
        return null;
    }

    private static int count(List<Act> acts, String target) {
        int n = 0;
        for (Act act : acts) {
            if (act.target.equals(target)) {
                n++;
            }
        }
        return n;
    }

    /** The matching items, last added first (items are always appended in creation order). */
    private static <T> List<T> newestFirst(Iterable<T> items, Predicate<T> filter) {
        List<T> list = new ArrayList<>();
        for (T item : items) {
            if (filter.test(item)) {
                list.add(item);
            }
        }
        Collections.reverse(list);
        return list;
    }

    private static <T> List<T> page(List<T> list, int offset, int limit) {
        if (offset >= list.size()) {
            return Collections.emptyList();
        }
        return list.subList(offset, (int) Math.min(list.size(), (long) offset + limit));
    }

    private String randomKey(int length, String alphabet) {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < length; i++) {
            key.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return key.toString();
    }
}
