/*
 * Exercises the feed tab of MainActivity against the test server: paging posts 30 at a time,
 * native ads placed among the pager's items, the attributes sheet opened by the camera button, and
 * the comments sheet opened by the comment button. Seeding helpers create posts as another user or
 * under any token. openFeed signs in and waits for the first page. Helpers then move the pager,
 * lay out its pages, send synthetic touches, and wait for server replies by watching views change.
 * The fields other, main and feed are filled by seeding and by openFeed, and the helpers share
 * them within one test.
 */
package app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.PostAdapter;
import app.model.PostModel;
import app.util.AppUtils;

import com.allalia.fhotons.AppTest;
import com.allalia.fhotons.R;
import com.allalia.fhotons.Activities.MainActivity;
import com.allalia.fhotons.Activities.ProfileActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J14-J27 in the feed tab: paging, ads, and the attributes and comments sheets of a post. */
public class FeedTest extends AppTest {

    /**
     * Uid of the second user; tests compare it with user_uuid extras and pass it as owner_uuid.
     */
    private static final String OTHER = "200000000000000000002";

    /**
     * Token createUser returns for OTHER, set only by othersPosts; tests that post as this user
     * call othersPosts first, with 0 when they need no posts from it.
     */
    private String other;
    private MainActivity main;
    private FeedFragment feed;

    /** Posts by another user, newest first as the feed lists them. */
    private List<String> othersPosts(int count) throws Exception {
        other = createUser(OTHER, "Other");
        List<String> uuids = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            uuids.add(0, createPost(other, "Nature", "[\"sky\",\"blue\"]"));
        }
        return uuids;
    }

    /**
     * Posts directly with a chosen dynamic link and photo data, in category Nature with the tag
     * "sea". The uuid comes from System.nanoTime() and the photo key is derived from it.
     */
    private String post(String token, String link, String data) throws Exception {
        String uuid = "p" + System.nanoTime();
        api("POST", "post", token, "category", "Nature", "desc", "[\"sea\"]", "post_uuid", uuid,
                "dynamic_link", link, "photo_key", uuid + ".jpg", "data", data);
        return uuid;
    }

    private void openFeed() {
        main = signIn();
        feed = main.feedFragment;
        // The feed's shimmer turning GONE marks the first page as shown.
        waitFor("the first page", () -> feed.feedShimmer.getVisibility() == View.GONE);
    }

    /**
     * Ads sit in feed.items next to posts, so this keeps only the posts' uuids in feed order; page
     * counts are checked against this list.
     */
    private List<String> feedPosts() {
        List<String> uuids = new ArrayList<>();
        for (Object item : feed.items) {
            if (item instanceof PostModel) {
                uuids.add(((PostModel) item).postUuid);
            }
        }
        return uuids;
    }

    private PostModel current() {
        // Pager positions index feed.items directly, ads included, so the cast only holds while a
        // post page is shown.
        return (PostModel) feed.items.get(feed.viewPager.getCurrentItem());
    }

    private void show(int page) {
        // Jumps without smooth scrolling, then runs the looper so the page-change handling runs
        // before the caller continues.
        feed.viewPager.setCurrentItem(page, false);
        idle();
    }

    private RecyclerView.ViewHolder holder(int page) {
        // A ViewPager2 keeps its pages in an inner RecyclerView at child 0. The one-element array
        // lets the lambda hand back the holder it found.
        RecyclerView pages = (RecyclerView) feed.viewPager.getChildAt(0);
        RecyclerView.ViewHolder[] found = new RecyclerView.ViewHolder[1];
        waitFor("page " + page, () -> (found[0] = pages.findViewHolderForAdapterPosition(page)) != null);
        return found[0];
    }

    private static void touch(View view, int action, float x) {
        long t = SystemClock.uptimeMillis();
        // A single-pointer event at the given x with y 200; down and up get the same time, so no
        // delay comes between them.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 200, 0));
    }

    private static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 300);
        touch(view, MotionEvent.ACTION_UP, 300);
    }

    private void openComments() {
        // The click asks for the counts and the comments together; the method waits for both,
        // counts first.
        feed.commentButton.performClick();
        awaitCounts();
        waitFor("the comments", () -> feed.commentShimmer.getVisibility() == View.GONE);
    }

    /** Waits for the counts reply, which always rewrites the shared count. */
    private void awaitCounts() {
        // "?" never appears as a real count, so any other text means a reply arrived. The caller
        // must invoke this before the reply is handled, for example right after the click as
        // openComments does, or the wait can never end.
        feed.shareCount.setText("?");
        waitFor("the counts", () -> !feed.shareCount.getText().toString().equals("?"));
    }

    private void openAttributes() {
        feed.cameraButton.performClick();
        // The attribute layout becomes visible once the owner's details have arrived.
        waitFor("the owner's details", () -> feed.attributeLayout.getVisibility() == View.VISIBLE);
    }

    private TextView sheetText(int id) {
        // The camera fields live in the sheet dialog, not in FeedFragment, so they are read from
        // the latest dialog shown.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private JSONObject counts(String token, String post) throws Exception {
        // The reply depends on the token's user: isUserLiked is that user's state, while likecount
        // and usedcount are totals.
        return api("GET", "getcounts", token, "post_uuid", post).getJSONObject("data");
    }

    private JSONObject details(String token, String user) throws Exception {
        return api("GET", "getuserdetails", token, "user_uuid", user).getJSONObject("data");
    }

    // ---- J14 ----

    /** J14: the feed pages in 30 posts at a time, counting posts only, and says when it ends; a refused page does not stop paging. */
    @Test
    public void j14_pagesThroughTheFeedWithoutSkippingPosts() throws Exception {
        // Seventy posts make pages of 30, 30 and 10, so the feed should reach 30, then 60, then
        // 70.
        List<String> posts = othersPosts(70);
        openFeed();
        assertEquals(posts.subList(0, 30), feedPosts());
        String token = AppUtils.accessToken;
        // The next page is requested with a refused token. Waiting until isLoading drops shows
        // that paging is free again, and the later pages prove that no posts were skipped.
        AppUtils.accessToken = "expired";
        // Moving to 8 pages before the end is what makes the feed ask for the next page.
        show(feed.items.size() - 8);
        waitFor("the refused page", () -> !feed.isLoading);
        AppUtils.accessToken = token;
        // Going back to page 0 means that jumping to the same index next is a real page change
        // again.
        show(0);
        for (int loaded : new int[] {60, 70}) {
            show(feed.items.size() - 8);
            assertTrue(ShadowToast.showedToast("Loading more Wallpapers"));
            // The wait also requires isLoading to be false, so the next round's jump cannot land
            // while a load is still running.
            waitFor(loaded + " posts", () -> feedPosts().size() == loaded && !feed.isLoading);
            idle();
        }
        assertEquals(posts, feedPosts());
        ShadowToast.reset();
        show(feed.items.size() - 8);
        // After all 70 posts, one more jump finds nothing and says so, and no posts are added.
        waitFor("the end", () -> ShadowToast.showedToast("no more posts"));
        assertEquals(70, feedPosts().size());
    }

    /** J14: pulling down reloads the first page and goes back to its top; a failed load says so. */
    @Test
    public void j14_pullToRefreshReloadsAndFailuresAreShown() throws Exception {
        List<String> posts = othersPosts(3);
        openFeed();
        show(2);
        String newer = createPost(other, "Nature", "[\"new\"]");
        // The refresh puts the newly created post on top, with the earlier three below it in
        // order, and the pager is back on page 0.
        pullToRefresh(feed.refreshLayout, null);
        assertEquals(newer, feedPosts().get(0));
        assertEquals(posts, feedPosts().subList(1, 4));
        assertEquals(0, feed.viewPager.getCurrentItem());

        // A reply whose only entry carries nothing but a category makes the listener show the load
        // error.
        new PostsLoadListener(feed).onResponse(new JSONObject("{\"error\":false,\"data\":[{\"category\":\"Nature\"}]}"));
        assertEquals("Error loading post try later", ShadowToast.getTextOfLatestToast());

        // With the server stopped, the load of page "4" fails, and the four items already held
        // stay as they were.
        server.stop();
        feed.loadPosts("4");
        waitFor("the error", () -> ShadowToast.showedToast("Error loading post try later"));
        assertEquals(4, feed.items.size());
    }

    // ---- J15 ----

    /** J15: once more than five posts are held, every sixth page is a native ad without the post buttons. */
    @Test
    public void j15_everySixthPageIsAnAd() throws Exception {
        // Five posts are not more than five, so no ad is added.
        othersPosts(5);
        openFeed();
        idle();
        assertEquals(5, feed.items.size());

        for (int i = 0; i < 7; i++) {
            createPost(other, "Nature", "[\"more\"]");
        }
        pullToRefresh(feed.refreshLayout, null);
        // Twelve posts with ads at 5 and 11 make 14 items: posts 0-4, an ad, posts 6-10, an ad,
        // then posts 12-13.
        waitFor("the ads", () -> feed.items.size() == 14);
        for (int i = 0; i < 14; i++) {
            assertEquals("page " + i, i == 5 || i == 11, !(feed.items.get(i) instanceof PostModel));
        }
        show(5);
        RecyclerView.ViewHolder ad = holder(5);
        assertTrue(((TextView) ad.itemView.findViewById(R.id.ad_headline)).getText().toString().startsWith("Placeholder ad"));
        // The camera and comment buttons are hidden while an ad page is shown and come back on the
        // next post.
        assertEquals(View.INVISIBLE, feed.cameraButton.getVisibility());
        assertEquals(View.INVISIBLE, feed.commentButton.getVisibility());
        show(6);
        assertEquals(View.VISIBLE, feed.cameraButton.getVisibility());
        assertEquals(View.VISIBLE, feed.commentButton.getVisibility());
    }

    // ---- J16 / J17 ----

    /** J16: the heart in the sheet likes and unlikes at once, tells the server and reloads the counts. */
    @Test
    public void j16_heartLikesAndUnlikes() throws Exception {
        String post = othersPosts(1).get(0);
        openFeed();
        openComments();
        // The like shows at once in the model, the count and the icon; awaitCounts then checks
        // that the server's counts keep the same value.
        feed.likeButton.performClick();
        assertTrue(current().liked);
        assertEquals("1", feed.likeCount.getText().toString());
        assertSame(feed.likedIcon, feed.likeButton.getDrawable());
        awaitCounts();
        assertEquals("1", feed.likeCount.getText().toString());
        assertTrue(counts(AppUtils.accessToken, post).getBoolean("isUserLiked"));

        feed.likeButton.performClick();
        assertFalse(current().liked);
        // A like count of zero is shown as empty text, though the model keeps "0".
        assertEquals("", feed.likeCount.getText().toString());
        assertSame(feed.unlikedIcon, feed.likeButton.getDrawable());
        awaitCounts();
        assertEquals("", feed.likeCount.getText().toString());
        assertEquals(0, counts(other, post).getInt("likecount"));
    }

    /** J16: a double tap on the photo likes it, another unlikes it; a single tap does nothing. */
    @Test
    public void j16_doubleTapLikesAndUnlikes() throws Exception {
        String post = othersPosts(1).get(0);
        openFeed();
        // The main looper clock is moved ahead a second so no earlier tap can pair with the first
        // tap below.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View image = ((PostAdapter.PostViewHolder) holder(0)).image;
        tap(image);
        idle();
        // The single tap left the server untouched; the second tap, at the same clock time, pairs
        // with it into a double tap.
        assertEquals(0, counts(other, post).getInt("likecount"));
        tap(image);
        waitFor("the like", () -> current().liked);
        assertEquals("1", current().likeCount);
        assertTrue(counts(AppUtils.accessToken, post).getBoolean("isUserLiked"));

        // The clock moves ahead again so the like's taps cannot pair with the next two, which then
        // make their own double tap and unlike.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(image);
        tap(image);
        waitFor("the unlike", () -> !current().liked);
        assertEquals("0", current().likeCount);
        assertEquals(0, counts(other, post).getInt("likecount"));
    }

    /** J17: a horizontal swipe on the photo reaches the PostScreen and is not taken for a tap. */
    @Test
    public void j17_horizontalSwipeIsNoTap() throws Exception {
        String post = othersPosts(1).get(0);
        openFeed();
        PostAdapter.PostViewHolder page = (PostAdapter.PostViewHolder) holder(0);
        // Each pair moves 300 px left or right between down and up, so none of them counts as a
        // tap: lastTapTime stays 0 and no like is sent.
        for (float[] swipe : new float[][] {{400, 100}, {100, 400}, {400, 100}}) {
            touch(page.image, MotionEvent.ACTION_DOWN, swipe[0]);
            touch(page.image, MotionEvent.ACTION_UP, swipe[1]);
        }
        idle();
        assertEquals(0, feed.pagerAdapter.lastTapTime);
        assertFalse(ShadowToast.showedToast("adding like..."));
        assertEquals(0, counts(other, post).getInt("likecount"));
    }

    // ---- J18 / J19 / J20 ----

    /** J18: the attributes sheet shows the camera data, the city from GPS and the owner's counts. */
    @Test
    @Config(shadows = CityGeocoder.class)
    public void j18_attributesOfAnotherUsersPost() throws Exception {
        // Creates the other user without posts, so the single post below, made with GPS data, is
        // the whole feed.
        othersPosts(0);
        String post = post(other, "https://links.example/x", GPS);
        // A third user follows OTHER, which gives the sheet 1 follower and 0 follows. The
        // signed-in user does not follow OTHER, so the button offers "follow".
        api("POST", "addfollow", createUser("300000000000000000003", "Third"), "following_uuid", OTHER);
        openFeed();
        openAttributes();
        assertEquals("Pixel", sheetText(R.id.mobileModel).getText().toString());
        assertEquals("f/1.8", sheetText(R.id.Aperture).getText().toString());
        assertEquals("204 KB", sheetText(R.id.size).getText().toString());
        assertEquals("London", sheetText(R.id.location).getText().toString());
        // CityGeocoder replaces the platform geocoder through the Config shadow and keeps the
        // coordinates it was asked for in asked.
        assertEquals(51.50343, CityGeocoder.asked[0], 1e-5);
        assertEquals(-0.12767, CityGeocoder.asked[1], 1e-5);
        assertEquals("Nature", feed.categoryText.getText().toString());
        assertEquals("sea", feed.tagsText.getText().toString());
        assertEquals("Other", feed.profileNameText.getText().toString());
        assertEquals("1", feed.followersText.getText().toString());
        assertEquals("0", feed.followsText.getText().toString());
        assertEquals("follow", feed.followButton.getText().toString());
        assertTrue(feed.followButton.isEnabled());
        assertEquals(post, current().postUuid);
    }

    /** J18: the owner's profile and details are not put on an ad the feed moved on to before they came; they reach the post when it is shown. */
    @Test
    public void j18_detailsArrivingAfterMovingOnAreNotMisplaced() throws Exception {
        othersPosts(6);
        openFeed();
        // Six posts are more than five, so an ad joins them at index 5, making 7 items.
        waitFor("the ad", () -> feed.items.size() == 7);
        show(4);
        // Each round asks for page 4's owner details and moves to the ad before the reply comes.
        // The reply must not be applied there, and the sheet opened later on page 4 must still
        // show OTHER's counts.
        for (int i = 0; i < 2; i++) {
            feed.cameraButton.performClick();
            feed.bottomDialog.dismiss();
            show(5);
            waitFor("the reply", () -> feed.attributeLayout.getVisibility() == View.VISIBLE);
            show(4);
        }
        openAttributes();
        assertEquals("0", feed.followersText.getText().toString());
        assertEquals("follow", feed.followButton.getText().toString());
    }

    /** J18, J20: on one's own post the sheet shows one's own profile, no follow, and the photo button opens the Profile tab. */
    @Test
    public void j18_j20_ownPostShowsOwnProfileAndOpensProfileTab() throws Exception {
        openFeed();
        // One's own post has no coordinates, so the sheet's location falls back to "Not Found";
        // the refresh brings this post to the top.
        post(AppUtils.accessToken, "none", "{\"size\":\"1000\",\"latitude\":\"Not Found\",\"longitude\":\"Not Found\"}");
        pullToRefresh(feed.refreshLayout, null);
        openAttributes();
        String myName = details(AppUtils.accessToken, MY_UID).getJSONObject("user").getString("name");
        assertEquals(myName, feed.profileNameText.getText().toString());
        assertEquals("Not Found", sheetText(R.id.location).getText().toString());
        assertFalse(feed.followButton.isEnabled());
        assertEquals("0", feed.followersText.getText().toString());

        // Activities started earlier are cleared, so the assertion below sees only what the photo
        // button did: it switches main to tab 4 and starts no activity.
        shadowOf(main).clearNextStartedActivities();
        feed.photoButton.performClick();
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(4, main.viewPager.getCurrentItem());
        assertEquals(4, main.bottomBar.getSelectedIndex());
    }

    /** J19: follow and unfollow in the sheet reach the server and refresh the counts and label. */
    @Test
    public void j19_followAndUnfollowFromTheSheet() throws Exception {
        othersPosts(1);
        openFeed();
        openAttributes();
        // Following first shows a "processing..." toast, then the label and follower count change
        // once the server agrees.
        feed.followButton.performClick();
        assertTrue(ShadowToast.showedToast("processing..."));
        waitFor("following", () -> feed.followButton.getText().toString().equals("unfollow"));
        assertEquals("1", feed.followersText.getText().toString());
        assertTrue(details(AppUtils.accessToken, OTHER).getBoolean("isyoufollowing"));

        feed.followButton.performClick();
        waitFor("not following", () -> feed.followButton.getText().toString().equals("follow"));
        assertEquals("0", feed.followersText.getText().toString());
        assertFalse(details(AppUtils.accessToken, OTHER).getBoolean("isyoufollowing"));

        // With the server stopped, following fails with a toast and the label stays "follow".
        server.stop();
        feed.followButton.performClick();
        waitFor("the failure", () -> ShadowToast.showedToast("Error Following the user"));
        assertEquals("follow", feed.followButton.getText().toString());
    }

    /** J20: the photo button on another user's post opens that user's profile. */
    @Test
    public void j20_photoButtonOpensTheOwnersProfile() throws Exception {
        othersPosts(1);
        openFeed();
        openAttributes();
        shadowOf(main).clearNextStartedActivities();
        // The button starts ProfileActivity with the owner's uid and closes the sheet.
        feed.photoButton.performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(OTHER, profile.getStringExtra("user_uuid"));
        assertFalse(feed.bottomDialog.isShowing());
    }

    // ---- J21 / J22 / J23 / J24 ----

    /** J21: the comment sheet shows the first 30 comments and pages in the rest at the bottom. */
    @Test
    public void j21_commentsPageIn() throws Exception {
        String post = othersPosts(1).get(0);
        // Sixty-five comments come as pages of 30, 30 and 5, newest first, so c64 leads and c0 is
        // last.
        addComments(other, post, 65);
        openFeed();
        openComments();
        assertEquals(30, feed.comments.size());
        // The heading counts the comments loaded so far, not the post's total.
        assertEquals("30 Comments", feed.commentCountView.getText().toString());
        for (int shown : new int[] {60, 65}) {
            // A large scroll reaches the bottom of the comment list, which asks for the next page.
            feed.commentList.scrollBy(0, 100000);
            waitFor(shown + " comments", () -> feed.comments.size() == shown);
        }
        assertEquals("c64", feed.comments.get(0).text);
        assertEquals("c0", feed.comments.get(64).text);
        assertEquals(View.INVISIBLE, feed.noCommentText.getVisibility());
    }

    /** J21: a post without comments says so. */
    @Test
    public void j21_noCommentsFound() throws Exception {
        othersPosts(1);
        openFeed();
        openComments();
        assertEquals(View.VISIBLE, feed.noCommentText.getVisibility());
        assertEquals("No Comments Found", feed.noCommentText.getText().toString());
        assertEquals("Suggestions & Comments", feed.commentCountView.getText().toString());
    }

    /** J22: the sheet shows the server's like and wallpaper counts and the user's liked state. */
    @Test
    public void j22_countersShowTheServersCounts() throws Exception {
        String post = othersPosts(1).get(0);
        // Two likes and three wallpaper uses come from users other than the signed-in one. The
        // sheet shows 2 and 3, the share count stays empty, and the heart stays unliked.
        api("POST", "addlikes", createUser("300000000000000000003", "Third"), "post_uuid", post, "owner_uuid", OTHER);
        api("POST", "addlikes", other, "post_uuid", post, "owner_uuid", OTHER);
        for (int i = 0; i < 3; i++) {
            api("POST", "addused", other, "post_uuid", post);
        }
        openFeed();
        openComments();
        assertEquals("3", feed.wallpaperCount.getText().toString());
        assertEquals("2", feed.likeCount.getText().toString());
        assertEquals("", feed.shareCount.getText().toString());
        assertSame(feed.unlikedIcon, feed.likeButton.getDrawable());
        // The counts reply also updates the like count of the post held in the model.
        assertEquals("2", current().likeCount);
    }

    /** J23: a comment is posted with the user's name and shows after the reload; empty and long ones are refused. */
    @Test
    public void j23_addComment() throws Exception {
        String post = othersPosts(1).get(0);
        openFeed();
        openComments();
        // An empty comment is refused before anything is sent.
        feed.sendButton.performClick();
        assertEquals("Please Write Comment to post", ShadowToast.getTextOfLatestToast());
        // Builds a 160-character string of 'x', which is refused too; the server then still holds
        // no comment.
        feed.commentInput.setText(new String(new char[160]).replace('\0', 'x'));
        feed.sendButton.performClick();
        assertEquals("Comment total character cannot be more than 160 characters", ShadowToast.getTextOfLatestToast());
        assertEquals(0, api("GET", "getcomments", other, "post_uuid", post, "limit", "30", "offset", "0").getJSONArray("data").length());

        feed.commentInput.setText("Nice shot");
        feed.sendButton.performClick();
        // An accepted comment shows "Processing...", clears the input once stored, and the reload
        // shows it with the singular "1 Comment".
        assertEquals("Processing...", ShadowToast.getTextOfLatestToast());
        waitFor("the comment", () -> feed.comments.size() == 1);
        assertTrue(ShadowToast.showedToast("comment Successfully added"));
        assertEquals("Nice shot", feed.comments.get(0).text);
        assertEquals("", feed.commentInput.getText().toString());
        assertEquals("1 Comment", feed.commentCountView.getText().toString());
        JSONObject stored = api("GET", "getcomments", other, "post_uuid", post, "limit", "30", "offset", "0").getJSONArray("data").getJSONObject(0);
        assertEquals("Nice shot", stored.getString("comment"));
        assertEquals(MY_UID, stored.getString("user_uuid"));

        // With the server stopped, the send fails and the text stays in the input so it can be
        // sent again.
        server.stop();
        feed.commentInput.setText("Again");
        feed.sendButton.performClick();
        waitFor("the failure", () -> ShadowToast.showedToast("Failed to add comment"));
        assertEquals("Again", feed.commentInput.getText().toString());
    }

    /** J24: the author deletes a comment through its menu; others' comments on others' posts have no menu. */
    @Test
    public void j24_deleteOwnComment() throws Exception {
        String post = othersPosts(1).get(0);
        // The other user's comment has the earliest createdOn, so it sorts last, below the
        // signed-in user's two.
        api("POST", "addcomment", other, "post_uuid", post, "comment", "theirs", "name", "Other",
                "photo_url", "none", "createdOn", "1600000000000");
        openFeed();
        // These are added after the feed opens but before the sheet does, so the first comment
        // load already includes them; "mine" is added last and shows first.
        for (String text : new String[] {"gone", "mine"}) {
            api("POST", "addcomment", AppUtils.accessToken, "post_uuid", post, "comment", text, "name", "Me",
                    "photo_url", "none", "createdOn", "1600000000001");
        }
        openComments();
        waitFor("the comments", () -> feed.comments.size() == 3);
        RecyclerView list = feed.commentList;
        waitFor("the rows", () -> list.findViewHolderForAdapterPosition(2) != null);
        // The signed-in user's own row shows its menu, and the other user's row on the other
        // user's post does not.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.commentmenu).getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.commentmenu).getVisibility());

        deleteComment(list, 0);
        waitFor("the deletion", () -> feed.comments.size() == 2);
        assertEquals("gone", feed.comments.get(0).text);
        assertTrue(feed.commentCountView.getText().toString().startsWith("2 "));
        assertEquals(2, api("GET", "getcomments", other, "post_uuid", post, "limit", "30", "offset", "0").getJSONArray("data").length());

        // The comment is deleted on the server behind the app, so deleting it again through the
        // menu fails, and the list keeps both rows.
        api("POST", "deletecomment", AppUtils.accessToken, "comment_uuid", feed.comments.get(0).commentUuid);
        deleteComment(list, 0);
        waitFor("the failure", () -> ShadowToast.showedToast("Failed to delete comment try later"));
        assertEquals(2, feed.comments.size());
    }

    /**
     * Opens the row's menu, finds the popup's ListView and clicks its first entry, the delete
     * action.
     */
    private static void deleteComment(RecyclerView list, int row) {
        waitFor("the row", () -> list.findViewHolderForAdapterPosition(row) != null);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.commentmenu).performClick();
        idle();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) find(menu.getContentView(), ListView.class);
        items.performItemClick(items.getChildAt(0), 0, 0);
    }

    /**
     * Searches depth-first and returns the first view of the given type, the root included, or
     * null when none is found.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- J25 / J26 / J27 ----

    /** J25: share sends the post's dynamic link to the share chooser; a missing link is reported. */
    @Test
    public void j25_shareTheDynamicLink() throws Exception {
        othersPosts(0);
        // The first post's link is the text "null", and the second post is newer, so it is page 0
        // and the linkless post is page 1.
        String noLink = post(other, "null", GPS);
        String post = post(other, "https://links.example/p", GPS);
        openFeed();
        openComments();
        shadowOf(main).clearNextStartedActivities();
        feed.shareButton.performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share opens a chooser that wraps an ACTION_SEND intent carrying the link in its
        // text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Check out my Photo in Fhotons: https://links.example/p", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(post, current().postUuid);

        feed.bottomDialog.dismiss();
        show(1);
        assertEquals(noLink, current().postUuid);
        openComments();
        shadowOf(main).clearNextStartedActivities();
        // The post without a link reports it and starts no activity.
        feed.shareButton.performClick();
        assertEquals("Dynamic link not available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** J26: the photo becomes the home, lock or both wallpapers, and each use is counted on the server. */
    @Test
    public void j26_setAsWallpaper() throws Exception {
        String post = othersPosts(1).get(0);
        openFeed();
        // storePhoto gets the current post's image ready for the wallpaper action.
        storePhoto(current().imageUrl);
        WallpaperManager wallpapers = WallpaperManager.getInstance(main);
        String[] choices = {"Home Screen", "Lock Screen", "Home & Lock Screen"};
        // Round n picks the n-th target. The use count shown rises to n, and expected is a final
        // copy of used for the lambda.
        for (int used = 1; used <= 3; used++) {
            openComments();
            feed.wallpaperButton.performClick();
            tapAction(main, choices[used - 1]);
            int expected = used;
            waitFor("the use", () -> feed.wallpaperCount.getText().toString().equals(String.valueOf(expected)));
        }
        // The server counted all three uses, and both the home and lock wallpapers hold a bitmap.
        assertEquals(3, counts(other, post).getInt("usedcount"));
        assertNotNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertNotNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_LOCK));
    }

    /** J27: another user's post is reported with the chosen reason and marked; one's own is refused. */
    @Test
    public void j27_reportAPost() throws Exception {
        String post = othersPosts(1).get(0);
        openFeed();
        openComments();
        feed.reportButton.performClick();
        tapAction(main, "Copyrights issue");
        // The report marks the post in the model, on the server and with the report image on its
        // page.
        waitFor("the report", () -> current().reported);
        assertTrue(ShadowToast.showedToast("Reported Successfully"));
        assertTrue(api("GET", "getpostbyuuid", other, "post_uuid", post).getJSONObject("data").getBoolean("reported"));
        assertEquals(View.VISIBLE, ((PostAdapter.PostViewHolder) holder(0)).reportImage.getVisibility());

        // A new post of one's own becomes the top post after the refresh; reporting it is refused
        // before anything is sent, so the server keeps it unreported.
        String mine = post(AppUtils.accessToken, "none", GPS);
        pullToRefresh(feed.refreshLayout, null);
        assertEquals(mine, current().postUuid);
        openComments();
        feed.reportButton.performClick();
        assertEquals("you cannot report your post", ShadowToast.getTextOfLatestToast());
        assertFalse(api("GET", "getpostbyuuid", other, "post_uuid", mine).getJSONObject("data").getBoolean("reported"));
    }

    /** J27: the result marks the reported post though an ad shows by then; a report the server refuses is said to fail. */
    @Test
    public void j27_resultMarksTheReportedPostAndRefusalsShow() throws Exception {
        List<String> posts = othersPosts(6);
        openFeed();
        // Six posts put an ad at index 5, so page 6 holds the oldest post, posts.get(5).
        waitFor("the ad", () -> feed.items.size() == 7);
        show(4);
        openComments();
        // The reason is chosen only after moving to the ad, yet the result must mark item 4, the
        // post the report was made on.
        feed.reportButton.performClick();
        show(5);
        tapAction(main, "Copyrights issue");
        waitFor("the report", () -> ShadowToast.showedToast("Reported Successfully"));
        assertTrue(((PostModel) feed.items.get(4)).reported);

        show(6);
        openComments();
        // The post on page 6 is deleted on the server first, so its report is refused and it stays
        // unmarked.
        api("POST", "deletepost", other, "post_uuid", posts.get(5));
        feed.reportButton.performClick();
        tapAction(main, "Copyrights issue");
        waitFor("the refusal", () -> ShadowToast.showedToast("Failed to report try later"));
        assertFalse(current().reported);
    }
}
