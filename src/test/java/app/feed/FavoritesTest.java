package app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.NotificationAdapter;
import app.model.CommentModel;
import app.model.PostModel;
import app.util.AppUtils;

import com.allalia.fhotons.AppTest;
import com.allalia.fhotons.Activities.MainActivity;
import com.allalia.fhotons.Activities.PostActivity;
import com.allalia.fhotons.Activities.ProfileActivity;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J42-J44: the Favorites tab's liked posts, commented posts and notifications. */
public class FavoritesTest extends AppTest {

    public static final String ALICE = "200000000000000000002";

    private MainActivity main;

    /** Opens the Favorites tab of the main screen, as the bottom bar does, and waits for its lists. */
    private FavoritesFragment favorites() {
        main = launch(MainActivity.class, new Intent());
        main.bottomBar.selectTabAt(3, false);
        FavoritesFragment favorites = main.settingsController;
        waitFor("the lists", () -> favorites.notificationsFragment.shimmerLayout != null
                && favorites.likesFragment.shimmerLayout.getVisibility() == View.GONE
                && favorites.commentsFragment.shimmerLayout.getVisibility() == View.GONE
                && favorites.notificationsFragment.shimmerLayout.getVisibility() == View.GONE);
        return favorites;
    }

    /** A finger drag of dy pixels over the view, as a user scrolls or pulls. */
    public static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = dy > 0 ? 20 : view.getHeight() - 20;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    /** Scrolls the list to its last row and lets it come to rest there, as a user does. */
    public static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        drag(list, -100);
    }

    /** A tap on the row at position, well after any earlier tap (so never part of a double tap). */
    public static void tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Pulls the list down from its top. The host draws nothing, so the spinner's settle animation
     * is ended here as a drawn frame would end it; that is what calls the refresh listener.
     */
    public static void pullToRefresh(SwipeRefreshLayout layout, RecyclerView list) throws Exception {
        list.scrollToPosition(0);
        idle();
        drag(layout, 600);
        assertTrue(layout.isRefreshing());
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (!(layout.getChildAt(i) instanceof RecyclerView)) {
                end.invoke(layout.getChildAt(i));
            }
        }
    }

    private static Intent opened(Activity from, Class<?> type) {
        ShadowActivity.IntentForResult started = nextStarted(from);
        while (started.intent.getComponent() == null) {
            started = nextStarted(from); // the storage permission request MainActivity makes at start
        }
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return started.intent;
    }

    @Test
    public void j42_likedPostsPageInRefreshAndOpen() throws Exception {
        signIn();
        String alice = createUser(ALICE, "Alice");
        for (int i = 0; i < 35; i++) {
            String post = createPost(alice, "Nature", "[\"tree" + i + "\"]");
            api("POST", "addlikes", AppUtils.accessToken, "post_uuid", post, "owner_uuid", ALICE);
        }
        LikesFragment likes = favorites().likesFragment;
        assertEquals(30, likes.items.size());
        PostModel first = (PostModel) likes.items.get(0);
        assertEquals("tree34", first.description);
        assertTrue(first.liked);
        scrollToEnd(likes.recyclerView);
        waitFor("the second page", () -> likes.items.size() == 35);
        scrollToEnd(likes.recyclerView);
        waitFor("the end of the list", () -> "No more data".equals(ShadowToast.getTextOfLatestToast()));

        api("POST", "deletelike", AppUtils.accessToken, "post_uuid", first.postUuid);
        pullToRefresh(likes.refreshLayout, likes.recyclerView);
        waitFor("the refreshed first page", () -> !likes.refreshLayout.isRefreshing());
        assertEquals(30, likes.items.size());
        assertEquals("tree33", ((PostModel) likes.items.get(0)).description);

        tap(likes.recyclerView, 1);
        Intent open = opened(main, PostActivity.class);
        PostModel post = (PostModel) open.getSerializableExtra("post");
        assertEquals("tree32", post.description);
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, new Intent().putExtra("post_uuid", post.postUuid));
        assertEquals(29, likes.items.size());
        assertEquals("tree31", ((PostModel) likes.items.get(1)).description);
    }

    @Test
    public void j43_commentedPostsPageInAndOpen() throws Exception {
        signIn();
        String alice = createUser(ALICE, "Alice");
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

        tap(comments.recyclerView, 31);
        Intent open = opened(main, PostActivity.class);
        PostModel post = (PostModel) open.getSerializableExtra("post");
        assertEquals("lake0", post.description);
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, new Intent().putExtra("post_uuid", post.postUuid));
        assertEquals(31, comments.items.size());
        assertEquals("nice 1", ((CommentModel) comments.items.get(30)).text);
    }

    @Test
    public void j44_notificationsOfEachKindOpenProfileOrPost() throws Exception {
        signIn();
        String alice = createUser(ALICE, "Alice");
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
        String[][] rows = {{"Your account got reported", "Fake Name"}, {"Your Post got Reported", "Copyrights issue"},
                {"Alice", "lovely light"}, {"Alice", "liked your post"}, {"Alice", "Following you"}};
        assertEquals(30, notifications.notifications.size());
        for (int i = 0; i < rows.length; i++) {
            notifications.recyclerView.scrollToPosition(i);
            idle();
            NotificationAdapter.NotificationViewHolder row = (NotificationAdapter.NotificationViewHolder)
                    notifications.recyclerView.findViewHolderForAdapterPosition(i);
            assertEquals(rows[i][0], row.profileName.getText().toString());
            assertEquals(rows[i][1], row.middleText.getText().toString());
        }

        scrollToEnd(notifications.recyclerView);
        waitFor("the second page", () -> notifications.notifications.size() == 35);

        tap(notifications.recyclerView, 4);
        assertEquals(ALICE, opened(main, ProfileActivity.class).getStringExtra("user_uuid"));
        tap(notifications.recyclerView, 3);
        Intent open = opened(main, PostActivity.class);
        assertEquals(mine, ((PostModel) open.getSerializableExtra("post")).postUuid);
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, new Intent().putExtra("post_uuid", mine));
        assertEquals(32, notifications.notifications.size());
        tap(notifications.recyclerView, 0);
        assertEquals("account reported", notifications.notifications.get(0).type);
        assertEquals("Report is being reviwed", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(main).getNextStartedActivityForResult()) != null) {
            assertEquals(null, started.intent.getComponent());
        }

        api("POST", "unfollowuser", alice, "following_uuid", MY_UID);
        api("POST", "addfollow", alice, "following_uuid", MY_UID);
        pullToRefresh(notifications.refreshLayout, notifications.recyclerView);
        waitFor("the refreshed first page", () -> !notifications.refreshLayout.isRefreshing());
        assertEquals(30, notifications.notifications.size());
        assertEquals("follow", notifications.notifications.get(0).type);
    }

    /** An empty first page shows "No data to show" on each of the three lists. */
    @Test
    public void emptyListsShowNoData() {
        signIn();
        FavoritesFragment favorites = favorites();
        for (TextView noData : new TextView[]{favorites.likesFragment.noDataView, favorites.commentsFragment.noDataView,
                favorites.notificationsFragment.noDataView}) {
            assertEquals(View.VISIBLE, noData.getVisibility());
            assertEquals("No data to show", noData.getText().toString());
        }
    }
}
