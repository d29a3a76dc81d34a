/*
 * Robolectric tests that drive the main screen's profile tab against the test server that AppTest
 * provides. profile() launches MainActivity, selects the tab and waits for the first page of my
 * posts; it also sets the shared main field, so it must run before opened(), crop() or the photo
 * helpers. opened() filters the activities main starts, and the photo tests chain a gallery or
 * camera pick, then crop(), then uploaded(). The other tests check the counts, paging, menu
 * actions and logout, a failed upload, and a page failure that arrives after the screen is
 * destroyed.
 */
package app.feed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import app.model.PostModel;
import app.util.AppUtils;

import com.allalia.fhotons.AppTest;
import com.allalia.fhotons.R;
import com.allalia.fhotons.Activities.AboutActivity;
import com.allalia.fhotons.Activities.LoginActivity;
import com.allalia.fhotons.Activities.MainActivity;
import com.allalia.fhotons.Activities.PostActivity;
import com.google.firebase.auth.FirebaseAuth;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J45, J46: my profile tab, and changing my profile photo. */
public class ProfileTest extends AppTest {

    /**
     * Assigned only by profile(); opened(), crop() and pickFromGallery() all read it.
     */
    private MainActivity main;

    /** Opens the Profile tab of the main screen, as the bottom bar does, and waits for its grid. */
    private ProfileFragment profile() {
        main = launch(MainActivity.class, new Intent());
        // Tab index 4 is the one whose fragment is read on the next line as main.profileFragment.
        main.bottomBar.selectTabAt(4, false);
        ProfileFragment profile = main.profileFragment;
        // The null check lets the poll run before the fragment has built its views; the shimmer
        // turning GONE marks the first page of posts as loaded.
        waitFor("my posts", () -> profile.loadingShimmer != null && profile.loadingShimmer.getVisibility() == View.GONE);
        return profile;
    }

    /** The next activity main starts, past the permission requests it makes at start. */
    private Intent opened(Class<?> type) {
        // Intents that have no component and are neither a chooser nor an image capture are
        // skipped as permission requests, so the loop returns the first real screen, picker or
        // camera.
        ShadowActivity.IntentForResult started = nextStarted(main);
        while (started.intent.getComponent() == null && !Intent.ACTION_CHOOSER.equals(started.intent.getAction())
                && !MediaStore.ACTION_IMAGE_CAPTURE.equals(started.intent.getAction())) {
            started = nextStarted(main);
        }
        // Passing null skips the class check, which the chooser and capture callers need because
        // those intents have no component.
        if (type != null) {
            assertEquals(type.getName(), started.intent.getComponent().getClassName());
        }
        return started.intent;
    }

    @Test
    public void j45_myProfileCountsPostsAboutAndLogout() throws Exception {
        signIn();
        String first = null;
        // 32 posts is two more than the first page of 30, so a second page must load; the newest
        // come first, so index 31 ends up holding mine0.
        for (int i = 0; i < 32; i++) {
            String post = createPost(AppUtils.accessToken, "Nature", "[\"mine" + i + "\"]");
            // Keeps only the first uuid created, which belongs to mine0.
            first = first == null ? post : first;
        }
        String alice = createUser(ALICE, "Alice");
        // Alice follows me and likes mine0, so the expected counts are followers 1, likes 1 and
        // following 0.
        api("POST", "addfollow", alice, "following_uuid", MY_UID);
        api("POST", "addlikes", alice, "post_uuid", first, "owner_uuid", MY_UID);
        ProfileFragment profile = profile();
        // The counts arrive separately from the grid, so the test polls on likes before it reads
        // the other fields.
        waitFor("the counts", () -> profile.likesText.getText().toString().equals("1"));
        assertEquals("1", profile.followersText.getText().toString());
        assertEquals("0", profile.followingText.getText().toString());
        assertEquals("Local User", profile.usernameText.getText().toString());
        assertEquals(30, profile.posts.size());
        scrollToEnd(profile.postsRecycler);
        waitFor("the second page", () -> profile.posts.size() == 32);
        assertEquals("mine0", profile.posts.get(31).description);

        // Cell 31 is mine0 after the second page, so the PostActivity it opens must carry the
        // first uuid.
        tap(profile.postsRecycler, 31);
        Intent open = opened(PostActivity.class);
        assertEquals(first, ((PostModel) open.getSerializableExtra("post")).postUuid);

        profile.menuButton.performClick();
        tapAction(main, "About app");
        opened(AboutActivity.class);
        // The menu is opened again because choosing an action closes it.
        profile.menuButton.performClick();
        tapAction(main, "Logout");
        opened(LoginActivity.class);
        // Logout must both finish main and sign out of Firebase.
        assertTrue(main.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    /** J45: leaving the main screen while the profile's page request fails is no crash. */
    @Test
    public void j45_leavingWhileAPageFailsIsNoCrash() {
        signIn();
        // A controller of its own is used instead of profile(), so the test can drive pause, stop
        // and destroy.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        waitFor("the feed", () -> screen.get().feedFragment.feedShimmer.getVisibility() == View.GONE);
        // Stopping the server after the feed has loaded makes only the profile's page request
        // fail.
        server.stop();
        screen.get().bottomBar.selectTabAt(4, false);
        ProfileFragment profile = screen.get().profileFragment;
        screen.pause().stop().destroy();
        // The failure callback still runs after destroy; the test passes if it hides the shimmer
        // without throwing.
        waitFor("the failure", () -> profile.loadingShimmer.getVisibility() == View.GONE);
    }

    /** Runs the crop screen the fragment started and hands its result to the main screen. */
    private void crop() {
        // The crop output name must look like JPEG_ followed by 8 digits, 6 digits and a number,
        // for example JPEG_12345678_123456_7.jpg.
        Intent request = opened(com.yalantis.ucrop.UCropActivity.class);
        assertTrue(com.yalantis.ucrop.UCrop.getOutput(request).getLastPathSegment().matches("JPEG_\\d{8}_\\d{6}_\\d+\\.jpg"));
        // Builds UCropActivity with the fragment's own request, then passes its result code and
        // intent to main as if the crop had returned.
        Activity crop = Robolectric.buildActivity(com.yalantis.ucrop.UCropActivity.class, request).setup().get();
        shadowOf(main).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    private static void writeJpeg(OutputStream out, int width, int height) throws Exception {
        // The try-with-resources closes the caller's stream even if compress throws, so callers
        // hand over ownership of it.
        try (OutputStream o = out) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
    }

    /** Waits for the upload, then checks the header and that the server holds the new photo as <uid>.jpg. */
    private void uploaded(ProfileFragment profile) throws Exception {
        waitFor("the upload", () -> "Successfully changed".equals(ShadowToast.getTextOfLatestToast()));
        // Reset so that a later wait on a toast cannot match this success message.
        ShadowToast.reset();
        // After success the cropped file is named after my uid, and the header's progress, button
        // and alpha are back to their idle state.
        assertEquals(MY_UID + ".jpg", profile.croppedFile.getName());
        assertEquals(View.INVISIBLE, profile.profileProgress.getVisibility());
        assertTrue(profile.changeProfileButton.isEnabled());
        assertEquals(1f, profile.profileImage.getAlpha(), 0f);
        assertEquals(1f, profile.profileLayout.getAlpha(), 0f);
        // Compares the local cropped bytes with the copy the server stored under the same name.
        assertArrayEquals(Files.readAllBytes(profile.croppedFile.toPath()), stored(MY_UID + ".jpg"));
    }

    /** Picks a photo in the gallery sheet and runs the crop it starts. */
    private void pickFromGallery(ProfileFragment profile) throws Exception {
        profile.changeProfileButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.selectpicture).performClick();
        // The gallery pick is a chooser with no component, so no class is checked.
        Intent pick = opened(null);
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        File picked = new File(main.getCacheDir(), "picked.jpg");
        // A 300 by 900 portrait image, so the crop gets a non-square input.
        writeJpeg(Files.newOutputStream(picked.toPath()), 300, 900);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop();
    }

    @Test
    public void j46_changeMyPhotoFromTheGallery() throws Exception {
        signIn();
        ProfileFragment profile = profile();
        pickFromGallery(profile);
        uploaded(profile);
    }

    /** A failed upload shows the storage error and gives the header back. */
    @Test
    public void failedPhotoUploadRestoresTheHeader() throws Exception {
        signIn();
        ProfileFragment profile = profile();
        // Replacing AppUtils.accessKey before the pick makes the upload fail.
        AppUtils.accessKey = "AKIAUNKNOWN000000000";
        pickFromGallery(profile);
        // Waits on the button because the failure path re-enables it.
        waitFor("the failure", () -> profile.changeProfileButton.isEnabled());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Space upload error"));
        assertEquals(View.INVISIBLE, profile.profileProgress.getVisibility());
        assertEquals(1f, profile.profileLayout.getAlpha(), 0f);
    }

    /** The camera writes through the FileProvider Uri the profile screen hands it. */
    @Test
    public void j46_changeMyPhotoWithTheCamera() throws Exception {
        signIn();
        ProfileFragment profile = profile();
        // Registers a camera activity so the capture intent resolves in Robolectric's package
        // manager.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        profile.changeProfileButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.takepicture).performClick();
        Intent capture = opened(null);
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes the photo through the EXTRA_OUTPUT Uri, as a camera would.
        writeJpeg(main.getContentResolver().openOutputStream(output), 640, 480);
        // The result data is null because the photo is already in the Uri.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        crop();
        uploaded(profile);
    }
}
