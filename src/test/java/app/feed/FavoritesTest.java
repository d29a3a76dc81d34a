/*
 * Drives the Favorites tab of the main screen under Robolectric against the test server, which
 * each test seeds through api calls before opening the tab. favorites() launches MainActivity,
 * selects bottom-bar tab 3 and blocks until all three lists have hidden their shimmer
 * placeholders, so counts can be asserted right after it returns. opened() reads the activities
 * MainActivity started and checks that a tap opened the expected screen. The main field is set by
 * favorites(), so favorites() must run before opened().
 */
package app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.NotificationAdapter;
import app.model.PostModel;
import app.util.AppUtils;

import com.allalia.fhotons.AppTest;
import com.allalia.fhotons.Activities.MainActivity;
import com.allalia.fhotons.Activities.PostActivity;
import com.allalia.fhotons.Activities.ProfileActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J42-J44: the Favorites tab's liked posts, commented posts and notifications. */
public class FavoritesTest extends AppTest {

    /**
     * Set by favorites(); opened() reads the activities started from it, so it is null until the
     * tab is opened.
     */
    private MainActivity main;

    /** Opens the Favorites tab of the main screen, as the bottom bar does, and waits for its lists. */
    private FavoritesFragment favorites() {
        main = launch(MainActivity.class, new Intent());
        main.bottomBar.selectTabAt(3, false);
        FavoritesFragment favorites = main.favoritesFragment;
        // Only the notifications shimmer is null-checked, and that check comes first so the
        // visibility reads below never run on a list whose views are not there yet. The wait ends
        // only when all three placeholders are GONE.
        waitFor("the lists", () -> favorites.notificationsFragment.shimmerLayout != null
                && favorites.likesFragment.shimmerLayout.getVisibility() == View.GONE
                && favorites.commentsFragment.shimmerLayout.getVisibility() == View.GONE
                && favorites.notificationsFragment.shimmerLayout.getVisibility() == View.GONE);
        return favorites;
    }

    /**
     * Takes started intents in order and skips those without a component, so the first one that
     * names an activity must be of the given type; it returns that intent so the caller can read
     * its extras.
     */
    private static Intent opened(Activity from, Class<?> type) {
        ShadowActivity.IntentForResult started = nextStarted(from);
        while (started.intent.getComponent() == null) {
            started = nextStarted(from); // the storage permission request MainActivity makes at start
        }
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return started.intent;
    }

    /** J42: liked posts page in, refresh and open; a refused refresh still stops the spinner. */
    @Test
    public void j42_likedPostsPageInRefreshAndOpen() throws Exception {
        signIn();
        String alice = createUser(ALICE, "Alice");
        // Thirty-five liked posts are one full page of 30 plus five more, and the newest like,
        // tree34, comes first.
        for (int i = 0; i < 35; i++) {
            String post = createPost(alice, "Nature", "[\"tree" + i + "\"]");
            api("POST", "addlikes", AppUtils.accessToken, "post_uuid", post, "owner_uuid", ALICE);
        }
        LikesFragment likes = favorites().likesFragment;
        assertEquals(30, likes.items.size());
        PostModel first = (PostModel) likes.items.get(0);
        assertEquals("tree34", first.description);
        assertTrue(first.liked);
        // The first scroll to the end pages in the remaining five; the second finds nothing more,
        // which the toast reports.
        scrollToEnd(likes.recyclerView);
        waitFor("the second page", () -> likes.items.size() == 35);
        scrollToEnd(likes.recyclerView);
        waitFor("the end of the list", () -> "No more data".equals(ShadowToast.getTextOfLatestToast()));

        // Unliking tree34 on the server and then refreshing reloads only the first page, so the
        // list drops back to 30 with tree33 on top.
        api("POST", "deletelike", AppUtils.accessToken, "post_uuid", first.postUuid);
        pullToRefresh(likes.refreshLayout, likes.recyclerView);
        assertEquals(30, likes.items.size());
        assertEquals("tree33", ((PostModel) likes.items.get(0)).description);

        // After the refresh, row 1 holds tree32, and tapping it passes that post to PostActivity
        // as the serialized "post" extra.
        tap(likes.recyclerView, 1);
        Intent open = opened(main, PostActivity.class);
        PostModel post = (PostModel) open.getSerializableExtra("post");
        assertEquals("tree32", post.description);

        // The server refuses this token, so pullToRefresh returning shows that the spinner
        // stopped; the list keeps its 30 rows.
        AppUtils.accessToken = "expired";
        pullToRefresh(likes.refreshLayout, likes.recyclerView);
        assertEquals(30, likes.items.size());
    }

    /**
     * J43: commented posts page in 30 at a time, newest comment first, and tapping a row opens the
     * post it belongs to.
     */
    @Test
    public void j43_commentedPostsPageInAndOpen() throws Exception {
        signIn();
        String alice = createUser(ALICE, "Alice");
        // The createdOn values rise by 1 ms per post, so "nice 31" is the newest comment; 32
        // comments make a page of 30 plus a second page of 2.
        for (int i = 0; i < 32; i++) {
            String post = createPost(alice, "Nature", "[\"lake" + i + "\"]");
            api("POST", "addcomment", AppUtils.accessToken, "post_uuid", post, "comment", "nice " + i,
                    "createdOn", String.valueOf(1700000000000L + i), "name", "Me", "photo_url", "none");
        }
        CommentsFragment comments = favorites().commentsFragment;
        assertEquals(30, comments.items.size());
        RecyclerView.ViewHolder row = comments.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("nice 31", ((TextView) row.itemView.findViewById(com.allalia.fhotons.R.id.commenttext)).getText().toString());
        scrollToEnd(comments.recyclerView);
        waitFor("the second page", () -> comments.items.size() == 32);

        // Row 31 is the last row after the second page, which is the oldest comment, so the post
        // it opens is lake0.
        tap(comments.recyclerView, 31);
        Intent open = opened(main, PostActivity.class);
        PostModel post = (PostModel) open.getSerializableExtra("post");
        assertEquals("lake0", post.description);
    }

    /**
     * J44: each kind of notification shows its title and text, a follow opens the follower's
     * profile, a like opens the post, and an account report only shows a toast.
     */
    @Test
    public void j44_notificationsOfEachKindOpenProfileOrPost() throws Exception {
        signIn();
        String alice = createUser(ALICE, "Alice");
        // These 30 likes come first, so they are the oldest notifications. With the five added
        // below, the total is 35: the first page of 30 shows the five newest and 25 of these
        // likes, and the second page holds the remaining five.
        for (int i = 0; i < 30; i++) {
            String older = createPost(AppUtils.accessToken, "Nature", "[\"dune" + i + "\"]");
            api("POST", "addlikes", alice, "post_uuid", older, "owner_uuid", MY_UID);
        }
        String mine = createPost(AppUtils.accessToken, "Nature", "[\"hill\"]");
        api("POST", "addfollow", alice, "following_uuid", MY_UID);
        api("POST", "addlikes", alice, "post_uuid", mine, "owner_uuid", MY_UID);
        api("POST", "addcomment", alice, "post_uuid", mine, "comment", "lovely light", "createdOn", "1700000000000",
                "name", "Alice", "photo_url", "none");
        api("POST", "reportpost", alice, "post_uuid", mine, "photo_key", mine + ".jpg", "owner_uuid", MY_UID,
                "report", "Copyrights issue");
        api("POST", "reportuser", alice, "reported_account", MY_UID, "report", "Fake Name");
        NotificationsFragment notifications = favorites().notificationsFragment;
        // The five newest notifications, newest first, as each row's title and middle text.
        String[][] rows = {{"Your account got reported", "Fake Name"}, {"Your Post got Reported", "Copyrights issue"},
                {"Alice", "lovely light"}, {"Alice", "liked your post"}, {"Alice", "Following you"}};
        assertEquals(30, notifications.notifications.size());
        for (int i = 0; i < rows.length; i++) {
            // A row has a view holder only once it is laid out, so each row is scrolled to and the
            // looper run before the holder is read.
            notifications.recyclerView.scrollToPosition(i);
            idle();
            NotificationAdapter.NotificationViewHolder row = (NotificationAdapter.NotificationViewHolder)
                    notifications.recyclerView.findViewHolderForAdapterPosition(i);
            assertEquals(rows[i][0], row.profileName.getText().toString());
            assertEquals(rows[i][1], row.middleText.getText().toString());
        }

        scrollToEnd(notifications.recyclerView);
        waitFor("the second page", () -> notifications.notifications.size() == 35);

        // Row 4 is Alice's follow and row 3 is her like on the post "hill".
        tap(notifications.recyclerView, 4);
        assertEquals(ALICE, opened(main, ProfileActivity.class).getStringExtra("user_uuid"));
        tap(notifications.recyclerView, 3);
        Intent open = opened(main, PostActivity.class);
        assertEquals(mine, ((PostModel) open.getSerializableExtra("post")).postUuid);
        tap(notifications.recyclerView, 0);
        assertEquals("account reported", notifications.notifications.get(0).type);
        assertEquals("Report is being reviwed", ShadowToast.getTextOfLatestToast());
        // After the report-row tap, any started intents left over are the component-less ones, so
        // no activity was opened.
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(main).getNextStartedActivityForResult()) != null) {
            assertEquals(null, started.intent.getComponent());
        }

        // The follow is removed and added again, so after the refresh it is the newest
        // notification and leads the first page of 30.
        api("POST", "unfollowuser", alice, "following_uuid", MY_UID);
        api("POST", "addfollow", alice, "following_uuid", MY_UID);
        pullToRefresh(notifications.refreshLayout, notifications.recyclerView);
        assertEquals(30, notifications.notifications.size());
        assertEquals("follow", notifications.notifications.get(0).type);
    }

    /** An empty first page shows "No data to show" on each of the three lists. */
    @Test
    public void emptyListsShowNoData() {
        // Nothing is seeded, so every list's first page comes back empty.
        signIn();
        FavoritesFragment favorites = favorites();
        for (TextView noData : new TextView[]{favorites.likesFragment.noDataView, favorites.commentsFragment.noDataView,
                favorites.notificationsFragment.noDataView}) {
            assertEquals(View.VISIBLE, noData.getVisibility());
            assertEquals("No data to show", noData.getText().toString());
        }
    }
}
