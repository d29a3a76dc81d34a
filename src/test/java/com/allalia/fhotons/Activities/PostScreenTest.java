/*
 * Tests PostActivity: what it shows, every action on it, and how each caller passes the post and
 * handles a deletion. setUp creates a second user, signs in and publishes one post owned by either
 * user, and model rebuilds the PostModel that callers send from the server's getpostbyuuid reply.
 * open builds the screen through an ActivityController and marks the shared count with "?" before
 * it starts, so the wait ends only when the counts reply rewrites it. The caller tests tap a grid
 * cell in MainActivity, ProfileActivity or a favourites list and open the intent that tap started.
 * They delete the post there and pass the result back, so the caller can drop the post.
 */
package com.allalia.fhotons.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ImageExifData;
import app.model.PostModel;
import app.util.AppUtils;

import com.allalia.fhotons.AppTest;
import com.allalia.fhotons.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J16-J29 on the post screen (PostActivity). */
public class PostScreenTest extends AppTest {

    /**
     * The uuid of the second user, who owns the post in every test that calls setUp(false).
     */
    private static final String OTHER = "200000000000000000002";

    /**
     * The second user's access token, used to create posts and to read counts and comments apart
     * from the screen.
     */
    private String other;
    /**
     * The screen opened last by open; every helper acts on it.
     */
    private PostActivity screen;

    /** Signs in and publishes a post of another user (own = false) or of the signed-in user. */
    private String setUp(boolean own) throws Exception {
        other = createUser(OTHER, "Other");
        signIn();
        // Clears activities started during sign-in, so later checks of getNextStartedActivity see
        // only what the screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return createPost(own ? AppUtils.accessToken : other, "Nature", "[\"sky\"]");
    }

    /** The post as the server gives it, in the form the screens that open it send it. */
    private PostModel model(String uuid) throws Exception {
        JSONObject data = api("GET", "getpostbyuuid", AppUtils.accessToken, "post_uuid", uuid).getJSONObject("data");
        JSONObject exif = data.getJSONObject("imageexif");
        // Filled field by field from the server's reply, so the screen gets the same data a caller
        // would pass.
        PostModel post = new PostModel();
        post.postUuid = uuid;
        post.category = data.getString("category");
        post.description = data.getString("desc");
        post.likeCount = data.getString("like_count");
        post.photoKey = data.getString("photo_key");
        // The image address is the media base plus the photo key, the form that opens() expects.
        post.imageUrl = AppUtils.mediaBaseUrl + post.photoKey;
        post.userUuid = data.getString("user_uuid");
        post.dynamicLink = data.getString("dynamic_link");
        post.reported = data.getBoolean("reported");
        post.liked = data.getBoolean("isliked");
        post.imageExif = new ImageExifData();
        post.imageExif.model = exif.getString("model");
        post.imageExif.aperture = exif.getString("aperture");
        post.imageExif.shutterSpeed = exif.getString("shutter_speed");
        post.imageExif.iso = exif.getString("iso");
        post.imageExif.focalLength = exif.getString("focal_length");
        post.imageExif.size = exif.getString("size");
        post.imageExif.latitude = exif.getString("latitude");
        post.imageExif.longitude = exif.getString("longitude");
        return post;
    }

    private PostActivity open(String uuid, boolean fromProfile) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostActivity.class);
        intent.putExtra("post", model(uuid));
        if (fromProfile) {
            intent.putExtra("calledFromProfile", true);
        }
        return open(intent);
    }

    private PostActivity open(Intent intent) {
        ActivityController<PostActivity> controller = Robolectric.buildActivity(PostActivity.class, intent).create();
        screen = controller.get();
        // The marker is set after create, once the view exists, and before the rest of the
        // lifecycle runs, so the wait below ends on the counts reply and not on an earlier value.
        screen.sharedText.setText("?");
        controller.start().postCreate(null).resume().visible();
        waitFor("the counts", () -> !screen.sharedText.getText().toString().equals("?"));
        return screen;
    }

    /** Opens the post screen a caller started and checks it shows that post. */
    private void opens(Intent intent, String post) {
        assertEquals(PostActivity.class.getName(), intent.getComponent().getClassName());
        open(intent);
        // The screen must show the tapped post, with its image address built from its uuid and the
        // .jpg key.
        assertEquals(post, screen.post.postUuid);
        assertEquals(AppUtils.mediaBaseUrl + post + ".jpg", screen.post.imageUrl);
    }

    /** Taps a grid's first cell; opens the post screen it starts, deletes the post there and hands the result back. */
    private void openAndDelete(Activity host, RecyclerView grid, String post) {
        waitFor("the grid", () -> grid.findViewHolderForAdapterPosition(0) != null);
        // Clearing first makes nextStarted return the intent started by this tap.
        shadowOf(host).clearNextStartedActivities();
        tap(grid, grid.findViewHolderForAdapterPosition(0).itemView);
        ShadowActivity.IntentForResult started = nextStarted(host);
        opens(started.intent, post);
        screen.deleteButton.performClick();
        // Deleting asks for confirmation, and "Delete" confirms it.
        tapAction(screen, "Delete");
        waitFor("the deletion", () -> screen.isFinishing());
        // The result is handed to the host by hand, because the post screen was built on its own
        // and the host would not otherwise receive it.
        shadowOf(host).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static void tap(View parent, View view) {
        long t = SystemClock.uptimeMillis();
        // The centre of the cell in the parent's coordinates, since the events go to the grid and
        // not to the cell.
        float x = view.getLeft() + view.getWidth() / 2f;
        float y = view.getTop() + view.getHeight() / 2f;
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Touch events rather than performClick, so the grid's item touch handling sees a tap.
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A new main screen for the signed-in user, loading what the server holds now. */
    private MainActivity main() {
        return launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Waits for the counts reply, which always rewrites the shared count. */
    private void awaitCounts() {
        // A fresh marker; any counts reply replaces it, even one with unchanged numbers.
        screen.sharedText.setText("?");
        waitFor("the counts", () -> !screen.sharedText.getText().toString().equals("?"));
    }

    private void openComments() {
        screen.commentFab.performClick();
        awaitCounts();
        // The comments have loaded once the shimmer placeholder is gone.
        waitFor("the comments", () -> screen.commentShimmer.getVisibility() == View.GONE);
    }

    private void openAttributes() {
        screen.cameraFab.performClick();
        waitFor("the owner's details", () -> screen.attributeLayout.getVisibility() == View.VISIBLE);
    }

    private JSONObject counts(String post) throws Exception {
        // Read with the other user's token, so the check does not depend on the screen's session.
        return api("GET", "getcounts", other, "post_uuid", post).getJSONObject("data");
    }

    private int storedComments(String post) throws Exception {
        // Up to 100 comments, enough for every test here.
        return api("GET", "getcomments", other, "post_uuid", post, "limit", "100", "offset", "0").getJSONArray("data").length();
    }

    /** J28: the post screen shows the post and its counts; back returns to the caller. */
    @Test
    public void j28_showsThePostAndGoesBack() throws Exception {
        String post = setUp(false);
        // The other user likes and uses their own post, so the viewer sees 1 for both counts.
        api("POST", "addlikes", other, "post_uuid", post, "owner_uuid", OTHER);
        api("POST", "addused", other, "post_uuid", post);
        open(post, false);
        assertEquals("1", screen.likeCountText.getText().toString());
        assertEquals("1", screen.wallpaperText.getText().toString());
        // Delete is hidden on another user's post, and the report mark stays invisible while the
        // post is unreported.
        assertEquals(View.GONE, screen.deleteButton.getVisibility());
        assertEquals(View.INVISIBLE, screen.reportIcon.getVisibility());
        screen.backArrow.performClick();
        assertTrue(screen.isFinishing());
        // A plain back only finishes; nothing else is started.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** J28: a post opened from a link goes back to the main screen. */
    @Test
    public void j28_fromALinkBackGoesToMain() throws Exception {
        String post = setUp(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostActivity.class);
        intent.putExtra("post", model(post));
        // The link flag makes back start MainActivity with a toast instead of returning to a
        // caller.
        intent.putExtra("dynamic_link", true);
        screen = launch(PostActivity.class, intent);
        screen.backArrow.performClick();
        assertEquals("Going Back to Main Window", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /** J16: the heart and a double tap on the photo like and unlike; the counts reload from the server. */
    @Test
    public void j16_likeAndUnlikeOnThePostScreen() throws Exception {
        String post = setUp(false);
        open(post, false);
        screen.likeIcon.performClick();
        // The like shows at once, before the server's counts arrive.
        assertTrue(screen.post.liked);
        assertEquals("1", screen.likeCountText.getText().toString());
        awaitCounts();
        // awaitCounts waits for the reload, and the server then holds one like.
        assertEquals(1, counts(post).getInt("likecount"));

        // Two clicks count as a double tap and undo the like.
        screen.mainImage.performClick();
        screen.mainImage.performClick();
        assertFalse(screen.post.liked);
        // A count of zero shows as empty text.
        assertEquals("", screen.likeCountText.getText().toString());
        awaitCounts();
        assertEquals(0, counts(post).getInt("likecount"));
        assertFalse(screen.post.liked);
    }

    /** J18, J19: the attributes sheet shows the camera data and owner; follow and unfollow refresh it. */
    @Test
    @Config(shadows = CityGeocoder.class)
    public void j18_j19_attributesAndFollow() throws Exception {
        setUp(false);
        // A fresh uuid per run, so the post does not collide with posts from earlier runs.
        String post = "p" + System.nanoTime();
        api("POST", "post", other, "category", "Nature", "desc", "[\"sea\"]", "post_uuid", post,
                "dynamic_link", "none", "photo_key", post + ".jpg", "data", GPS);
        open(post, false);
        openAttributes();
        assertEquals("Pixel", screen.mobileModelText.getText().toString());
        assertEquals("204 KB", screen.sizeText.getText().toString());
        assertEquals("London", screen.locationText.getText().toString());
        assertEquals("Other", screen.profileNameText.getText().toString());
        assertEquals("follow", screen.followButton.getText().toString());

        screen.followButton.performClick();
        // The text flips to unfollow only once the server answers, and the follower count
        // refreshes with it.
        waitFor("following", () -> screen.followButton.getText().toString().equals("unfollow"));
        assertEquals("1", screen.followersText.getText().toString());
        // The server confirms the follow from the signed-in user's side.
        assertTrue(api("GET", "getuserdetails", AppUtils.accessToken, "user_uuid", OTHER).getJSONObject("data").getBoolean("isyoufollowing"));
        screen.followButton.performClick();
        waitFor("not following", () -> screen.followButton.getText().toString().equals("follow"));
        assertEquals("0", screen.followersText.getText().toString());
    }

    /** J18: on one's own post the sheet shows one's own name and no follow. */
    @Test
    public void j18_ownPostAttributes() throws Exception {
        String post = setUp(true);
        open(post, false);
        openAttributes();
        // The expected name is read from the server as the other user, not from the screen.
        String myName = api("GET", "getuserdetails", other, "user_uuid", MY_UID).getJSONObject("data").getJSONObject("user").getString("name");
        assertEquals(myName, screen.profileNameText.getText().toString());
        // Following oneself is blocked by disabling the button.
        assertFalse(screen.followButton.isEnabled());
    }

    /** J20: the photo button opens the owner's profile, or returns to the profile the post came from. */
    @Test
    public void j20_photoButtonOpensOrReturnsToTheProfile() throws Exception {
        String post = setUp(false);
        open(post, false);
        openAttributes();
        screen.photoButton.performClick();
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile is started for the post's owner.
        assertEquals(OTHER, profile.getStringExtra("user_uuid"));

        // Opened again, this time marked as coming from a profile.
        open(post, true);
        openAttributes();
        screen.photoButton.performClick();
        // The screen then finishes to go back to that profile instead of starting a new one.
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** J21: the comment sheet pages in more comments at the bottom. */
    @Test
    public void j21_commentsPageIn() throws Exception {
        String post = setUp(false);
        // 65 comments make three pages: 30, then 60, then the last 5.
        addComments(other, post, 65);
        open(post, false);
        openComments();
        // Only the first page loads when the sheet opens, and the count text shows how many
        // comments are loaded.
        assertEquals(30, screen.comments.size());
        assertEquals("30 Comments", screen.commentCountText.getText().toString());
        for (int shown : new int[] {60, 65}) {
            // Scrolling far past the end reaches the bottom, which requests the next page; the
            // loop waits for 60 comments and then 65.
            screen.commentRecycler.scrollBy(0, 100000);
            waitFor(shown + " comments", () -> screen.comments.size() == shown);
        }
        // The last of the 65 loaded rows holds c0.
        assertEquals("c0", screen.comments.get(64).text);
    }

    /** J23: a comment is added and the list reloads; an empty or 160-character one is refused. */
    @Test
    public void j23_addComment() throws Exception {
        String post = setUp(false);
        open(post, false);
        openComments();
        assertEquals(View.VISIBLE, screen.noCommentText.getVisibility());
        // An empty comment is refused with a toast.
        screen.sendCommentButton.performClick();
        assertEquals("Please Write Comment to post", ShadowToast.getTextOfLatestToast());
        // new char[160] holds 160 null characters, each replaced by x.
        screen.commentText.setText(new String(new char[160]).replace('\0', 'x'));
        screen.sendCommentButton.performClick();
        assertEquals("Comment total character cannot be more than 160 characters", ShadowToast.getTextOfLatestToast());
        // Neither refused comment reached the server.
        assertEquals(0, storedComments(post));

        screen.commentText.setText("Lovely");
        screen.sendCommentButton.performClick();
        waitFor("the comment", () -> screen.comments.size() == 1);
        // showedToast checks every toast shown, not just the latest one.
        assertTrue(ShadowToast.showedToast("comment Successfully added"));
        assertEquals("Lovely", screen.comments.get(0).text);
        assertEquals("1 Comment", screen.commentCountText.getText().toString());
        assertEquals(View.INVISIBLE, screen.noCommentText.getVisibility());
        assertEquals(1, storedComments(post));
    }

    /** J24: the post's owner deletes another user's comment on it through the row menu. */
    @Test
    public void j24_ownerDeletesAComment() throws Exception {
        String post = setUp(true);
        // The other user comments on the signed-in user's post, so the menu appears for the post's
        // owner, not for the comment's author.
        addComments(other, post, 1);
        open(post, false);
        openComments();
        RecyclerView list = screen.commentRecycler;
        waitFor("the row", () -> list.findViewHolderForAdapterPosition(0) != null);
        View menuButton = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.commentmenu);
        assertEquals(View.VISIBLE, menuButton.getVisibility());
        menuButton.performClick();
        idle();
        // The row menu opens in a popup window, so its list is searched in the latest popup.
        ListView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.power_menu_listView);
        // Item 0 is the delete entry.
        items.performItemClick(items.getChildAt(0), 0, 0);
        waitFor("the deletion", () -> screen.comments.isEmpty());
        // With no comments left, the heading returns to its default text.
        assertEquals("Suggestions & Comments", screen.commentCountText.getText().toString());
        assertEquals(View.VISIBLE, screen.noCommentText.getVisibility());
        assertEquals(0, storedComments(post));
    }

    /** J25: share sends the dynamic link to the share chooser. */
    @Test
    public void j25_share() throws Exception {
        String post = setUp(false);
        open(post, false);
        screen.shareIcon.performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The text joins a fixed phrase with the post's dynamic link.
        assertEquals("Check out my Photo in Fhotons: https://links.example/" + post, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** J26: home, lock and both wallpapers are set from the photo, each use counted. */
    @Test
    public void j26_setAsWallpaper() throws Exception {
        String post = setUp(false);
        open(post, false);
        // The photo must be in storage for the wallpaper download to succeed.
        storePhoto(screen.post.imageUrl);
        String[] choices = {"Home Screen", "Lock Screen", "Home & Lock Screen"};
        // Each pass picks the next choice and expects the use count to have risen to the pass
        // number: 1, 2, then 3.
        for (int used = 1; used <= 3; used++) {
            screen.wallpaperIcon.performClick();
            tapAction(screen, choices[used - 1]);
            // Copied into a local so the lambda captures a value that does not change.
            String expected = String.valueOf(used);
            waitFor("the use", () -> screen.wallpaperText.getText().toString().equals(expected));
        }
        assertEquals(3, counts(post).getInt("usedcount"));
        WallpaperManager wallpapers = WallpaperManager.getInstance(screen);
        // Both the home and the lock wallpaper end up set.
        assertNotNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertNotNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_LOCK));
    }

    /** J27: another user's post is reported and marked; one's own post is refused. */
    @Test
    public void j27_report() throws Exception {
        String post = setUp(false);
        // A post of the signed-in user, opened later to check that it cannot be reported.
        String mine = createPost(AppUtils.accessToken, "Nature", "[\"me\"]");
        open(post, false);
        screen.reportButton.performClick();
        tapAction(screen, "Nudity or Sexual Activity");
        // The report mark appears once the server accepts the report.
        waitFor("the report", () -> screen.reportIcon.getVisibility() == View.VISIBLE);
        assertTrue(api("GET", "getpostbyuuid", other, "post_uuid", post).getJSONObject("data").getBoolean("reported"));

        open(mine, false);
        screen.reportButton.performClick();
        // Reporting one's own post is refused with a toast and leaves no mark.
        assertEquals("you cannot report your post", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, screen.reportIcon.getVisibility());
    }

    /** J29: the owner deletes the post after confirming; the screen closes with the post's uuid. */
    @Test
    public void j29_deleteOwnPost() throws Exception {
        String post = setUp(true);
        open(post, false);
        assertEquals(View.VISIBLE, screen.deleteButton.getVisibility());
        screen.deleteButton.performClick();
        tapAction(screen, "Delete");
        waitFor("the screen to close", () -> screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result carries the uuid so the caller can drop the post.
        assertEquals(post, shadowOf(screen).getResultIntent().getStringExtra("post_uuid"));
        // Reading the deleted post now returns an error.
        assertTrue(api("GET", "getpostbyuuid", other, "post_uuid", post).getBoolean("error"));
    }

    /** J29: a deletion the server refuses (the post is already gone) keeps the screen open. */
    @Test
    public void j29_refusedDeletionKeepsTheScreen() throws Exception {
        String post = setUp(true);
        open(post, false);
        // The post is deleted behind the screen's back, so the screen's own delete is refused.
        api("POST", "deletepost", AppUtils.accessToken, "post_uuid", post, "photo_key", post + ".jpg");
        screen.deleteButton.performClick();
        tapAction(screen, "Delete");
        waitFor("the refusal", () -> ShadowToast.showedToast("error deleting post try later"));
        assertFalse(screen.isFinishing());
        // The progress bar hides again after the failure.
        assertEquals(View.INVISIBLE, screen.progressBar.getVisibility());
    }

    // ---- J28 from each caller, J29 back in the grid that opened it ----

    /** J28, J29: from the Profile tab's grid; the deleted post leaves the grid. */
    @Test
    public void j28_j29_fromTheProfileTab() throws Exception {
        String post = setUp(true);
        MainActivity main = main();
        // Tab 4 is the Profile tab.
        main.bottomBar.selectTabAt(4, false);
        app.feed.ProfileFragment profile = main.profileFragment;
        // posts stays null until the first load.
        waitFor("the own posts", () -> profile.posts != null && profile.posts.size() == 1);
        openAndDelete(main, profile.postsRecycler, post);
        // The grid drops the post when it receives the result, and shows the empty text.
        assertTrue(profile.posts.isEmpty());
        assertEquals("No data to show", profile.noDataText.getText().toString());
    }

    /** J28, J29: from the search results; the deleted post leaves them. */
    @Test
    public void j28_j29_fromSearch() throws Exception {
        other = createUser(OTHER, "Other");
        signIn();
        String post = "p" + System.nanoTime();
        api("POST", "post", AppUtils.accessToken, "category", "Nature", "desc", "sunset beach", "tags", "[\"x\"]",
                "post_uuid", post, "dynamic_link", "none", "photo_key", post + ".jpg", "data", "{}");
        MainActivity main = main();
        // Tab 1 is the search tab.
        main.bottomBar.selectTabAt(1, false);
        app.feed.SearchFragment search = main.searchFragment;
        search.searchInput.setText("sunset");
        // The editor action starts the search, as the keyboard's search key would.
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the results", () -> search.posts.size() == 1);
        openAndDelete(main, search.recyclerView, post);
        assertTrue(search.posts.isEmpty());
    }

    /** J28, J29: from the liked, commented and notification lists; each deleted post leaves its list. */
    @Test
    public void j28_j29_fromTheFavorites() throws Exception {
        String liked = setUp(true);
        String commented = createPost(AppUtils.accessToken, "Nature", "[\"c\"]");
        String noticed = createPost(AppUtils.accessToken, "Nature", "[\"n\"]");
        // The signed-in user likes the first post and comments on the second; the other user's
        // like on the third creates a notification.
        api("POST", "addlikes", AppUtils.accessToken, "post_uuid", liked, "owner_uuid", MY_UID);
        addComments(AppUtils.accessToken, commented, 1);
        api("POST", "addlikes", other, "post_uuid", noticed, "owner_uuid", MY_UID);
        MainActivity main = main();
        main.bottomBar.selectTabAt(3, false);
        app.feed.FavoritesFragment favorites = main.favoritesFragment;
        // All three lists load before their pages are shown.
        waitFor("the lists", () -> favorites.likesFragment.items.size() == 1 && favorites.commentsFragment.items.size() == 1
                && favorites.notificationsFragment.notifications.size() == 1);

        openAndDelete(main, favorites.likesFragment.recyclerView, liked);
        assertTrue(favorites.likesFragment.items.isEmpty());
        // Each list is brought to its page before its grid is tapped, so that its cells are laid
        // out.
        favorites.viewPager.setCurrentItem(1, false);
        openAndDelete(main, favorites.commentsFragment.recyclerView, commented);
        assertTrue(favorites.commentsFragment.items.isEmpty());
        favorites.viewPager.setCurrentItem(2, false);
        openAndDelete(main, favorites.notificationsFragment.recyclerView, noticed);
        assertTrue(favorites.notificationsFragment.notifications.isEmpty());
        assertEquals("No data to show", favorites.notificationsFragment.noDataView.getText().toString());
    }

    /** J28: from another user's profile grid, marked as opened from a profile. */
    @Test
    public void j28_fromAnotherUsersProfile() throws Exception {
        String post = setUp(false);
        ProfileActivity profile = launch(ProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("user_uuid", OTHER));
        waitFor("their posts", () -> profile.posts != null && profile.posts.size() == 1);
        RecyclerView grid = profile.postsRecyclerView;
        waitFor("the grid", () -> grid.findViewHolderForAdapterPosition(0) != null);
        shadowOf(profile).clearNextStartedActivities();
        tap(grid, grid.findViewHolderForAdapterPosition(0).itemView);
        Intent intent = nextStarted(profile).intent;
        // A profile grid marks the intent as opened from a profile.
        assertTrue(intent.getBooleanExtra("calledFromProfile", false));
        opens(intent, post);
        // Delete stays hidden on another user's post, even when it is opened from their profile.
        assertEquals(View.GONE, screen.deleteButton.getVisibility());
    }
}
