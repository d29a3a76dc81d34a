/*
 * Drives the app's main shell end to end under Robolectric, using helpers inherited from AppTest.
 * The journeys run from a shared image through splash, login, the main screen, the cropper and the
 * editor. Other tests cover tab switching and reselection, the rebuild on rotation, messaging
 * topics and token upload, ads start-up and the update dialog. The storage permission sheet with
 * its folder list, and the deletion of temporary images on leaving, are covered too. Private
 * helpers seed the device's MediaStore with JPEGs, fast-forward to the update dialog, answer the
 * permission request as the system's dialog would, and find the shown bottom sheet.
 */
package com.allalia.fhotons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;

import app.callbacks.AppUpdateListener;
import app.feed.FeedFragment;
import app.model.PictureFolder;
import app.util.AppUtils;

import com.allalia.fhotons.Activities.EditActivity;
import com.allalia.fhotons.Activities.LoginActivity;
import com.allalia.fhotons.Activities.MainActivity;
import com.allalia.fhotons.Activities.PlayViewActivity;
import com.allalia.fhotons.Activities.splashScreen;
import com.allalia.fhotons.Notifications.PushNotification;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.irozon.alertview.fragments.BottomSheetFragment;
import com.yalantis.ucrop.UCropActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class MainShellTest extends AppTest {

    /** J4: an image shared in by a signed-in user opens the Post tab, is cropped to 9:16 and goes to the editor. */
    @Test
    public void j4_sharedImageIsCroppedAndOpensTheEditor() throws Exception {
        // The user signs in first, so the splash screen sends the share straight to MainActivity
        // instead of to login.
        signIn();
        // The image is a landscape 400 by 300 JPEG, so the 9:16 crop has to cut the width: keeping
        // the 300-pixel height gives 300 × 9 / 16 = 168.75, which is expected below as 169.
        Uri image = insertImage("Pictures/Shared/", "beach.jpg", 400, 300);
        splashScreen splash = launch(splashScreen.class, share(image));
        Intent mainIntent = nextStarted(splash).intent;
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
        MainActivity main = launch(MainActivity.class, mainIntent);
        // On launch the main screen must be on page 2, the Post tab, and have started the cropper
        // for a result.
        ShadowActivity.IntentForResult crop = nextStarted(main);
        assertEquals(2, main.viewPager.getCurrentItem());
        // The cropper actually runs, so its real result code and output intent are handed back to
        // the main screen, which must then start the editor.
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        shadowOf(main).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Intent edit = nextStarted(main).intent;
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        // The model tag that insertImage writes into the JPEG's EXIF data must reach
        // AppUtils.pendingJson.
        assertEquals("Pixel 7", AppUtils.pendingJson.optString("Model"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Only the bounds are decoded, from the file that the editor's imageuri extra points to.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(Uri.parse(edit.getStringExtra("imageuri")).getPath(), size);
        assertEquals(169, size.outWidth);
        assertEquals(300, size.outHeight);
    }

    /** J4: a signed-out user's shared image waits through the sign-in and reaches the main screen; one that can't be read there is not cropped. */
    @Test
    public void j4_sharedImageWhileSignedOutGoesThroughLogin() {
        // No MediaStore row was inserted for this URI, so it can be passed along but not read.
        Uri image = Uri.parse("content://media/external/images/media/7");
        splashScreen splash = launch(splashScreen.class, share(image));
        LoginActivity login = launch(LoginActivity.class, nextStarted(splash).intent);
        answerSignIn(login);
        Intent main = nextStarted(login).intent;
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The shared image survives the login as the imageuri extra, with ishandle set.
        assertEquals(image.toString(), main.getStringExtra("imageuri"));
        assertTrue(main.getBooleanExtra("ishandle", false));
        MainActivity shown = launch(MainActivity.class, main);
        // Pending main-thread work runs, so the main screen has handled the image before the
        // checks.
        idle();
        assertEquals(2, shown.viewPager.getCurrentItem());
        ShadowActivity.IntentForResult started;
        // Every activity started for a result is drained, and none may name a component, so the
        // unreadable image was never sent on to be cropped.
        while ((started = shadowOf(shown).getNextStartedActivityForResult()) != null) {
            assertEquals(null, started.intent.getComponent());
        }
    }

    /** J8: the bottom bar switches pages, swiping does not; reselecting goes home, to the feed, or to PlayViewActivity. */
    @Test
    public void j8_tabsSwitchPagesAndReselectActs() throws Exception {
        // Three posts give the feed's inner pager three pages, so it can later be moved to the
        // third.
        String owner = createUser("200000000000000000002", "Ann");
        for (int i = 0; i < 3; i++) {
            createPost(owner, "Nature", "lake");
        }
        MainActivity main = signIn();
        FeedFragment feed = main.feedFragment;
        // The feed loads in the background, so the test waits until all three posts have arrived.
        waitFor("the feed", () -> feed.items.size() == 3);
        // A swipe must not move the main pager; only the bottom bar changes pages.
        swipeLeft(main.viewPager);
        assertEquals(0, main.viewPager.getCurrentItem());
        for (int tab = 1; tab <= 4; tab++) {
            tap(main, tab);
            assertEquals(tab, main.viewPager.getCurrentItem());
        }
        // Tapping the already selected last tab is a reselection, which returns to page 0.
        tap(main, 4);
        assertEquals(0, main.viewPager.getCurrentItem());
        // The first tap on tab 3 selects it and the second reselects it, which must start
        // PlayViewActivity.
        tap(main, 3);
        tap(main, 3);
        assertEquals(PlayViewActivity.class.getName(), nextStarted(main).intent.getComponent().getClassName());
        tap(main, 0);
        // The feed is moved to its third post without animation, so its current item is 2 at once;
        // reselecting home must bring it back to 0.
        feed.viewPager.setCurrentItem(2, false);
        tap(main, 0);
        assertEquals(0, feed.viewPager.getCurrentItem());
    }

    /** J8: turning the device rebuilds the main screen, whose feed page is the one shown and loads again. */
    @Test
    public void j8_turningTheDeviceRebuildsTheMainScreen() throws Exception {
        signIn();
        createPost(createUser(ALICE, "Alice"), "Nature", "lake");
        // A MainActivity from an empty intent is set up and then recreated, as a configuration
        // change does; the feed fragment read afterwards belongs to the new instance.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        screen.recreate();
        FeedFragment feed = screen.get().feedFragment;
        // The rebuilt feed must load the one post again and be attached.
        waitFor("the feed", () -> feed.items.size() == 1);
        assertTrue(feed.isAdded());
    }

    /** J9: the app subscribes to its topics, and a new push token is sent to the server at the next start. */
    @Test
    public void j9_subscribesToTopicsAndSendsANewToken() {
        signIn();
        SharedPreferences topics = prefs("com.google.firebase.messaging");
        SharedPreferences app = prefs("com.allalia.fhotons");
        // The topics set must hold exactly the general topic and the signed-in user's id, and both
        // of the app's subscription flags must be set.
        assertEquals(new java.util.HashSet<>(Arrays.asList("fhotons", MY_UID)), topics.getStringSet("topics", Collections.emptySet()));
        assertTrue(app.getBoolean("fhoton", false) && app.getBoolean("uuid", false));
        Intent newToken;
        // Started services are drained until the one carrying the library's new-token action
        // appears.
        do {
            newToken = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!FirebaseMessagingService.ACTION_NEW_TOKEN.equals(newToken.getAction()));
        // Running the service with that intent stores the token under fcm and sets istoupdatefcm.
        // The next MainActivity start must upload the token and clear the flag.
        Robolectric.buildService(PushNotification.class, newToken).create().startCommand(0, 1);
        assertEquals(AppUtils.fcmToken, app.getString("fcm", null));
        assertTrue(app.getBoolean("istoupdatefcm", false));
        launch(MainActivity.class, new Intent());
        waitFor("the token to reach the server", () -> !app.getBoolean("istoupdatefcm", true));
    }

    /** J10: the ads SDK is initialised with the test device. */
    @Test
    public void j10_adsStartWithTheTestDevice() {
        signIn();
        // Ads initialisation is asynchronous, so the test waits for a status before checking that
        // the request configuration lists exactly one test device id.
        waitFor("the ads SDK", () -> MobileAds.getInitializationStatus() != null);
        assertEquals(Arrays.asList("B31C5960164CB2397900CF4EC66C27D6"), MobileAds.getRequestConfiguration().getTestDeviceIds());
    }

    /** J11: ten seconds after start the server's newer version is offered; "Update Now!" opens the store listing. */
    @Test
    public void j11_updateIsOfferedAndOpensTheStore() {
        MainActivity main = signIn();
        tap(main, 1);
        // The update dialog must offer version 1.9 with a not now button.
        AlertDialog dialog = updateDialog();
        assertEquals("not now", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("1.9"));
        // The positive button must start an ACTION_VIEW intent on the app's store listing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent store = nextStarted(main).intent;
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.allalia.fhotons", store.getDataString());
    }

    /** J11: an app already at the offered version is not asked, even for an urgent update; more than three versions behind, the update is forced: no "not now". */
    @Test
    public void j11_farBehindForcesTheUpdate() throws Exception {
        MainActivity main = signIn();
        // appVersionCode is set directly, so the response is compared against it; 9 equals the
        // version_code offered, so no dialog appears even at priority 6.
        main.appVersionCode = 9;
        // The listener is called directly with a server response, without going through the
        // network.
        new AppUpdateListener(main).onResponse(new JSONObject("{\"error\":false,\"data\":{\"version_code\":9,\"priority\":6,\"version_name\":\"1.9\"}}"));
        idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Lowered to 5, four below the version_code 9 used above. updateDialog then runs the
        // delayed check, whose dialog must hide not now and call the app outdated.
        main.appVersionCode = 5;
        AlertDialog dialog = updateDialog();
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("outdated"));
    }

    /** J12: refused storage shows the sheet whose "Grant now" asks again; granted, the picture folders are listed. */
    @Test
    public void j12_storageRefusedAsksAgainGrantedListsFolders() throws Exception {
        // Three rows in two relative folders, two under Pictures and one under DCIM. They have no
        // image data, since only the rows are listed.
        insertImage("Pictures/", "a.jpg", 0, 0);
        insertImage("Pictures/", "b.jpg", 0, 0);
        insertImage("DCIM/", "c.jpg", 0, 0);
        signIn();
        MainActivity main = launch(MainActivity.class, new Intent());
        // The first request is refused, which must bring up the sheet asking for storage.
        answerPermissions(main, PackageManager.PERMISSION_DENIED);
        View sheet = sheet(main);
        assertEquals(1, found(sheet, "Storage Persmission is Required").size());
        tapAction(main, "Grant now");
        // A request the system ends without an answer counts as refused and asks again.
        shadowOf(main).receiveResult(nextStarted(main).intent, Activity.RESULT_CANCELED, null);
        tapAction(main, "Grant now");
        // The grant is recorded on the application as well, so later permission checks agree with
        // the answer about to be given.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answerPermissions(main, PackageManager.PERMISSION_GRANTED);
        // Folders are listed with DCIM before Pictures, each with its image count.
        Spinner folders = main.postFragment.folderSpinner;
        assertEquals(2, folders.getAdapter().getCount());
        assertFolder("DCIM", 1, folders.getAdapter().getItem(0));
        assertFolder("Pictures", 2, folders.getAdapter().getItem(1));
    }

    /** J13: leaving the main screen deletes the temporary images in the app's Pictures folder. */
    @Test
    public void j13_leavingMainDeletesTemporaryImages() throws IOException {
        signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        File pictures = controller.get().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // A file named in the pattern of the app's temporary JPEGs, placed in its external
        // Pictures folder.
        File temp = new File(pictures, "JPEG_20240101_120000_1.jpg");
        assertTrue(temp.createNewFile());
        // Taking the activity through pause, stop and destroy is what must remove the file.
        controller.pause().stop().destroy();
        assertFalse(temp.exists());
    }

    /**
     * A share as another app sends it: ACTION_SEND with a JPEG URI in EXTRA_STREAM.
     */
    private static Intent share(Uri image) {
        return new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, image);
    }

    /** A row of the device's MediaStore; with a size, a JPEG of that size taken by a "Pixel 7". */
    private static Uri insertImage(String folder, String name, int width, int height) throws IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
        // The row is inserted first and the file is then written through its URI, so the bytes are
        // stored under that row.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // A width of zero skips the file, leaving a row with no data.
        if (width > 0) {
            File jpeg = File.createTempFile("shared", ".jpg");
            // ImageIO writes the pixels on the JVM, then ExifInterface adds the model tag to the
            // temporary file in place before it is copied into the row.
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
            ExifInterface exif = new ExifInterface(jpeg.getPath());
            exif.setAttribute(ExifInterface.TAG_MODEL, "Pixel 7");
            exif.saveAttributes();
            try (OutputStream out = resolver.openOutputStream(uri)) {
                Files.copy(jpeg.toPath(), out);
            }
        }
        return uri;
    }

    private static AlertDialog updateDialog() {
        // The main looper is advanced ten seconds, then the test waits for the version check's
        // response to show the dialog. That dialog must be showing and not cancelable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        return dialog;
    }

    /** Answers the storage permission request the main screen just made, as the system's dialog does. */
    private static void answerPermissions(MainActivity main, int answer) {
        // The request arrives as a started activity with the platform's permission action and
        // request code 123, and it must ask for read storage and then write storage.
        ShadowActivity.IntentForResult request = nextStarted(main);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.intent.getAction());
        assertEquals(123, request.requestCode);
        String[] asked = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(asked));
        // The reply mirrors the system dialog's: the same names, one result per name set to the
        // given answer, delivered as RESULT_OK. The test then idles so the activity reacts to it.
        Intent result = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {answer, answer});
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result);
        idle();
    }

    private static View sheet(MainActivity main) {
        // Idles first, so a sheet shown from a posted task is attached. It then returns the view
        // of the first BottomSheetFragment, failing the test if none is shown.
        idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BottomSheetFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no bottom sheet shown");
    }

    private static void assertFolder(String bucket, int count, Object item) {
        // The adapter item is cast to PictureFolder, and its bucket name and image count are
        // checked.
        assertEquals(bucket, ((PictureFolder) item).bucketName);
        assertEquals(count, ((PictureFolder) item).count);
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
