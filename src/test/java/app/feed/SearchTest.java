/*
 * Robolectric tests for the search tab of the main screen. openSearch() creates a second user
 * whose token owns every test post, signs in and selects the tab; post() adds posts through the
 * API; searchFor() submits the query by firing the keyboard's search action. shown() turns the
 * grid into a set of uuids and fails if any uuid repeats, so every check that uses it also checks
 * deduplication.
 */
package app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.model.PostModel;

import com.allalia.fhotons.Activities.MainActivity;
import com.allalia.fhotons.Activities.PostActivity;
import com.allalia.fhotons.AppTest;
import com.allalia.fhotons.R;
import com.nex3z.togglebuttongroup.button.LabelToggle;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class SearchTest extends AppTest {
    private MainActivity main;
    private SearchFragment search;
    private String token;

    private void openSearch() throws Exception {
        // The user is created before signIn, so the posts belong to Other rather than to the
        // signed-in account.
        token = createUser("200000000000000000002", "Other");
        main = signIn();
        main.bottomBar.selectTabAt(1, false);
        search = main.searchFragment;
        idle();
    }

    private String post(String category, String desc, String tags) throws Exception {
        // A dashless random uuid serves as both post_uuid and the photo key.
        String uuid = UUID.randomUUID().toString().replace("-", "");
        api("POST", "post", token, "category", category, "tags", tags, "desc", desc, "post_uuid", uuid,
                "dynamic_link", "none", "photo_key", uuid + ".jpg", "data", "{}");
        return uuid;
    }

    private void searchFor(String text) {
        search.searchInput.setText(text);
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private Set<String> shown() {
        Set<String> uuids = new HashSet<>();
        for (PostModel post : search.posts) {
            uuids.add(post.postUuid);
        }
        // A set smaller than the list means a post appears more than once.
        assertEquals("each post shows once", search.posts.size(), uuids.size());
        return uuids;
    }

    private void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // DOWN and UP share one timestamp, so the view sees a tap rather than a long press; the
        // point is 5 px inside the view's top-left corner.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + 5, at[1] + 5, 0));
        }
    }

    /** J30: a search shows description and tag hits once each in the grid; a tap opens the post. */
    @Test
    public void j30_searchShowsDescriptionAndTagHitsOnce() throws Exception {
        openSearch();
        String byDesc = post("Nature", "sunset over the bay", "[\"beach\"]");
        String byTag = post("City", "old town", "[\"sunset\"]");
        String byBoth = post("Travel", "sunset", "[\"sunset\",\"sea\"]");
        post("Nature", "forest", "[\"trees\"]");

        searchFor("sunset");
        // Of the four posts, forest does not match, so three hits are expected: one by
        // description, one by tag and one by both, shown once.
        waitFor("the results", () -> search.posts.size() == 3);
        assertEquals(Set.of(byDesc, byTag, byBoth), shown());
        assertEquals(View.INVISIBLE, search.noDataView.getVisibility());
        // Idling lets the RecyclerView lay out, so position 0 has a view to read and tap.
        idle();
        View cell = search.recyclerView.getLayoutManager().findViewByPosition(0);
        assertEquals(search.posts.get(0).category, ((TextView) cell.findViewById(R.id.category)).getText().toString());

        tap(cell);
        PostModel opened = (PostModel) nextStarted(main).intent.getSerializableExtra("post");
        assertEquals(search.posts.get(0).postUuid, opened.postUuid);
    }

    /** J30: chips narrow the categories, no hit says so, short queries are not sent, X clears. */
    @Test
    public void j30_chipsNoHitsShortQueriesAndClear() throws Exception {
        openSearch();
        post("Nature", "sunset over the bay", "[\"beach\"]");
        String city = post("City", "old town", "[\"sunset\"]");
        // Clicks only the City chip, so the Nature hit drops out and one result is left.
        for (int i = 0; i < search.categoryGroup.getChildCount(); i++) {
            LabelToggle chip = (LabelToggle) search.categoryGroup.getChildAt(i);
            if (chip.getText().toString().equals("City")) {
                chip.performClick();
            }
        }
        searchFor("sunset");
        waitFor("the City result", () -> search.posts.size() == 1);
        assertEquals(Set.of(city), shown());

        searchFor("nothing like it");
        waitFor("the no-data text", () -> search.noDataView.getVisibility() == View.VISIBLE);
        assertTrue(search.posts.isEmpty());
        assertEquals("No data to show", search.noDataView.getText().toString());

        // The log is cleared first so that only a submitMethod entry from the next query could
        // match.
        ShadowLog.clear();
        searchFor("su");
        assertFalse("a two-character query is not sent", ShadowLog.getLogsForTag("ContentValues").stream()
                .anyMatch(log -> log.msg.startsWith("submitMethod")));

        search.clearButton.performClick();
        assertEquals("", search.searchInput.getText().toString());
        // With a single character typed, the clear button leaves the text unchanged, as the
        // assertion requires.
        search.searchInput.setText("s");
        search.clearButton.performClick();
        assertEquals("s", search.searchInput.getText().toString());
    }

    /** J30: a post found by description on one page and by tag on a later page shows once. */
    @Test
    public void j30_hitsPagedOutOfStepShowOnce() throws Exception {
        openSearch();
        // All 34 posts carry the comet tag, but only the 24 Nature posts match by description, so
        // the two kinds of hit page at different rates; the union must be 34 with no repeats.
        for (int i = 0; i < 24; i++) {
            post("Nature", "comet", "[\"comet\"]");
        }
        for (int i = 0; i < 10; i++) {
            post("City", "night sky", "[\"comet\"]");
        }
        searchFor("comet");
        waitFor("the first page", () -> search.posts.size() == 30);
        search.recyclerView.smoothScrollToPosition(search.posts.size() - 1);
        waitFor("the second page", () -> search.posts.size() > 30);
        assertEquals(34, shown().size());
    }

    /** J30: reaching the end of the grid loads the next 20, page after page, without repeats. */
    @Test
    public void j30_pagesThroughAllHits() throws Exception {
        openSearch();
        // With pages of 20, 45 hits load as 20, then 40, then the last 5 for 45.
        for (int i = 0; i < 45; i++) {
            createPost(token, "Nature", "sunset");
        }
        searchFor("sunset");
        waitFor("the first page", () -> search.posts.size() == 20);
        for (int expected : new int[]{40, 45}) {
            search.recyclerView.smoothScrollToPosition(search.posts.size() - 1);
            // Waits with >= and then asserts exactly, so that an overshoot or a duplicate fails
            // the shown() check.
            waitFor(expected + " results", () -> search.posts.size() >= expected);
            assertEquals(expected, shown().size());
        }
    }
}
