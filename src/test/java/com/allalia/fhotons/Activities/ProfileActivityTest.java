/*
 * Drives the other-user profile screen and the About screen against the test server from AppTest.
 * Each test seeds users and posts through direct API calls, then opens ProfileActivity with a
 * user_uuid extra. The profile helper waits until that data has loaded on screen. The tests then
 * check paging, follow state, reporting and the intents the screens start. Where a view alone
 * could mislead, results are also read back from the server through api, such as the follow flag
 * and the report notification.
 */
package com.allalia.fhotons.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import app.model.PostModel;
import app.util.AppUtils;

import com.allalia.fhotons.AppTest;
import com.allalia.fhotons.R;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J47-J49: another user's profile with follow and report, and the About screen. */
public class ProfileActivityTest extends AppTest {

    /** Opens a user's profile with the intent the app sends, and waits for its details and posts. */
    private ProfileActivity profile(String uuid, String name) {
        ProfileActivity profile = launch(ProfileActivity.class,
                new Intent().putExtra("user_uuid", uuid));
        // All three conditions are needed: the username can appear before the posts and counts
        // load, and asserting on posts or likes earlier would read an empty screen.
        waitFor("the profile", () -> profile.usernameView.getText().toString().equals(name)
                && profile.shimmerLayout.getVisibility() == View.GONE && profile.likesView.getText().length() > 0);
        return profile;
    }

    @Test
    public void j47_anotherUsersProfilePagesAndFollows() throws Exception {
        signIn();
        String alice = createUser(ALICE, "Alice");
        // Sixty-five posts make two full pages of 30 and a short third page of 5, so the expected
        // counts go 30, 60, 65.
        for (int i = 0; i < 65; i++) {
            createPost(alice, "Nature", "[\"peak" + i + "\"]");
        }
        ProfileActivity profile = profile(ALICE, "Alice");
        assertEquals("0", profile.followersView.getText().toString());
        assertTrue(profile.followButton.isEnabled() && profile.reportButton.isEnabled());
        assertEquals(30, profile.posts.size());
        // Reaching the last row loads the next page; each wait checks that exactly one page was
        // appended.
        scrollToEnd(profile.postsRecyclerView);
        waitFor("the second page", () -> profile.posts.size() == 60);
        scrollToEnd(profile.postsRecyclerView);
        waitFor("the third page", () -> profile.posts.size() == 65);
        // Posts come back newest first, so the first created post, "peak0", sits at index 64 and
        // "peak64" at index 0, which the tap on row 0 below relies on.
        assertEquals("peak0", profile.posts.get(64).description);

        profile.followButton.performClick();
        waitFor("following", () -> profile.followersView.getText().toString().equals("1"));
        assertEquals("unfollow", profile.followButton.getText().toString());
        // The follow is checked on the server too: getuserdetails for ALICE, asked with the
        // signed-in user's token, must report isyoufollowing.
        assertTrue(api("GET", "getuserdetails", AppUtils.accessToken, "user_uuid", ALICE)
                .getJSONObject("data").getBoolean("isyoufollowing"));
        profile.followButton.performClick();
        waitFor("unfollowed", () -> profile.followersView.getText().toString().equals("0"));
        assertEquals("follow", profile.followButton.getText().toString());

        // Opening a post from the profile must carry the PostModel as a Serializable extra and set
        // calledFromProfile.
        tap(profile.postsRecyclerView, 0);
        Intent open = nextStarted(profile).intent;
        assertEquals("peak64", ((PostModel) open.getSerializableExtra("post")).description);
        assertTrue(open.getBooleanExtra("calledFromProfile", false));
    }

    @Test
    public void j48_reportAnAccount() throws Exception {
        signIn();
        String alice = createUser(ALICE, "Alice");
        ProfileActivity profile = profile(ALICE, "Alice");
        profile.reportButton.performClick();
        // The "reporting..." toast is shown before the request finishes; the success toast only
        // after the reply, hence the wait.
        tapAction(profile, "Fake Account");
        assertTrue(ShadowToast.showedToast("reporting..."));
        waitFor("the report", () -> "Reported Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The report reaches the reported user as a notification read with alice's own token;
        // index 0 is the report because alice has no other activity in this test.
        JSONArray notifications = api("GET", "getusernotifications", alice, "offset", "0", "limit", "30")
                .getJSONArray("data");
        JSONObject report = notifications.getJSONObject(0);
        assertEquals("account reported", report.getString("notification_type"));
        assertEquals("Fake Account", report.getString("report"));
    }

    /**
     * On one's own profile follow and report are disabled, and report refuses even when tapped.
     * The screen has gone immersive by then (J58).
     */
    @Test
    public void ownProfileCannotBeFollowedOrReported() {
        signIn();
        ProfileActivity profile = profile(MY_UID, "Local User");
        // Advances the main looper by 500 ms so that work posted with a delay inside that window
        // has run before the UI flags are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue((profile.mainLayout.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        assertFalse(profile.followButton.isEnabled());
        assertFalse(profile.reportButton.isEnabled());
        // performClick still calls the listener of a disabled view, so this checks that the
        // handler itself refuses and shows the toast.
        profile.reportButton.performClick();
        assertEquals("You cannot report youself", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j49_aboutLinksOpenInTheBrowser() {
        AboutActivity about = launch(AboutActivity.class, new Intent());
        // Buttons and links are parallel arrays matched by index; nextStarted consumes each
        // started intent, so each pass sees only the intent from its own click.
        int[] buttons = {R.id.contactus, R.id.privacypolicy, R.id.bogarsoftwebsite};
        String[] links = {"https://t.me/example_channel", "https://vendor.example/privacy/policy.html", "https://vendor.example"};
        for (int i = 0; i < buttons.length; i++) {
            about.findViewById(buttons[i]).performClick();
            Intent open = nextStarted(about).intent;
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertTrue(open.hasCategory(Intent.CATEGORY_BROWSABLE));
            assertEquals(Uri.parse(links[i]), open.getData());
        }
    }
}
