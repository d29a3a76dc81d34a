/*
 * Robolectric tests that drive posting end to end: sign in, open the post or upload tab, pick a
 * photo from a test MediaStore provider or a registered camera activity, run the real crop
 * activity, then check the editor intent, the metadata JSON the app collects and what the server
 * returns for the new post. Results go back through shadowOf(activity).receiveResult, matched
 * against the activity's next started intent, so each test must trigger a start before a helper
 * answers it. signIn, idle, nextStarted, photo, api, waitFor and tap are inherited.
 */
package app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.allalia.fhotons.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import app.adapters.ImageViewHolder;
import app.model.PostModel;
import app.util.AppUtils;

import com.allalia.fhotons.Activities.EditActivity;
import com.allalia.fhotons.Activities.MainActivity;
import com.allalia.fhotons.AppTest;
import com.yalantis.ucrop.UCropActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class CreatePostTest extends AppTest {
    /**
     * Set by openPostTab or showUploadScreen. crop and answerGallery read it, so one of those must
     * run first.
     */
    private MainActivity main;

    /** The device's MediaStore images, as the gallery provider holds them (in the order inserted). */
    public static class MediaRows extends ContentProvider {
        /**
         * Each inserted ContentValues is stored as given and never removed.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        /** Answers the app's two queries: every image, or those whose path matches "_data like ?". */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor's columns are exactly the requested projection; a column a row never set
            // yields null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                // With a selection, only args[0] is used: its % signs are removed and it is
                // matched as a plain substring of the stored path, so "%Holiday%" would match
                // ".../DCIM/Holiday/beach.jpg". The sort order is ignored.
                if (selection == null || row.getAsString(MediaStore.Images.Media.DATA).contains(args[0].replace("%", ""))) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        values[i] = row.get(projection[i]);
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The id is the row count after adding, so the first insert returns .../1.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports JPEG.
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Delete and update change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Installs a camera app that the capture intent resolves to. */
    public static void installCamera() {
        // Registers an activity with an IMAGE_CAPTURE filter in the DEFAULT category, which an
        // implicit capture intent needs in order to resolve. Without this call the app finds no
        // camera.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, filter);
    }

    /** Answers the capture the activity started as the camera app does: the picture goes to EXTRA_OUTPUT. */
    public static void answerCamera(Activity from, File picture) throws IOException {
        // The activity's next started-for-result intent must be the capture.
        ShadowActivity.IntentForResult capture = nextStarted(from);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // This assumes the EXTRA_OUTPUT uri's last segment is the file's name in the app's
        // external Pictures directory, where the app later reads it.
        File file = new File(from.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        Files.copy(picture.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // RESULT_OK with no data intent, as a camera that writes to EXTRA_OUTPUT returns.
        shadowOf(from).receiveResult(capture.intent, Activity.RESULT_OK, null);
    }

    /** Runs the crop screen the app started and hands its result back; returns the editor intent. */
    private Intent crop() {
        // The crop request must be the next started activity. The crop screen is then built from
        // it for real, and its result code and intent are passed back to main.
        ShadowActivity.IntentForResult request = nextStarted(main);
        assertEquals(UCropActivity.class.getName(), request.intent.getComponent().getClassName());
        Activity crop = Robolectric.buildActivity(UCropActivity.class, request.intent).setup().get();
        shadowOf(main).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // Handling the crop result must start EditActivity next.
        Intent edit = nextStarted(main).intent;
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        return edit;
    }

    private static void assertNineBySixteen(Intent edit) throws IOException {
        // The imageuri extra is a file uri. Its image must be 9:16 within 0.01; for example,
        // 540x960 gives 0.5625.
        BufferedImage cropped = ImageIO.read(new File(Uri.parse(edit.getStringExtra("imageuri")).getPath()));
        assertEquals(9f / 16f, cropped.getWidth() / (float) cropped.getHeight(), 0.01f);
    }

    private PostFragment openPostTab() {
        // Storage permissions are granted before the tab opens so the gallery can be read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = signIn();
        // Selects the bar's third tab (index 2), and idling lets the fragment settle before it is
        // returned.
        main.bottomBar.selectTabAt(2, false);
        idle();
        return main.postFragment;
    }

    /** J31, J33: a photo picked from a device folder is read for its metadata, cropped to 9:16 and edited; one whose metadata can't be read is still cropped. */
    @Test
    public void j31_pickFromFolderCropsAndOpensTheEditor() throws Exception {
        // Registered before the tab opens, so the tab's MediaStore queries reach MediaRows.
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        File dcim = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM");
        File holiday = photo(new File(dcim, "Holiday/beach.jpg"), 400, 400, "Pixel 5", false, 1);
        // An empty file gives a photo whose metadata can't be read.
        File empty = new File(dcim, "Camera/empty.jpg");
        // Both mkdirs and createNewFile must succeed, or the setup itself is broken.
        assertTrue(empty.getParentFile().mkdirs() && empty.createNewFile());
        // empty is inserted first, so its Camera folder comes before Holiday.
        for (File file : new File[]{empty, holiday}) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DATA, file.getPath());
            row.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
            row.put(MediaStore.Images.Media.SIZE, file.length());
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }

        PostFragment post = openPostTab();
        // There are two folders, named after the parent directories, with Holiday second.
        assertEquals(2, post.folderSpinner.getCount());
        assertEquals("Holiday", post.folderSpinner.getItemAtPosition(1).toString());
        post.folderSpinner.setSelection(1);
        idle();
        // Only beach.jpg lies in Holiday.
        assertEquals(1, post.imageList.getAdapter().getItemCount());
        ((ImageViewHolder) post.imageList.findViewHolderForAdapterPosition(0)).image.performClick();

        Intent edit = crop();
        assertNineBySixteen(edit);
        // AppUtils.pendingJson holds the metadata read for the cropped photo. size is the file's
        // byte length, and a photo without GPS gives "Not Found".
        JSONObject metadata = AppUtils.pendingJson;
        assertEquals("Pixel 5", metadata.getString("Model"));
        assertEquals(holiday.length(), metadata.getLong("size"));
        assertEquals("Not Found", metadata.getString("latitude"));

        // Folder 0 holds only the empty file. Tapping it must still start the crop, and its
        // metadata records size 0.
        post.folderSpinner.setSelection(0);
        idle();
        ((ImageViewHolder) post.imageList.findViewHolderForAdapterPosition(0)).image.performClick();
        assertEquals(UCropActivity.class.getName(), nextStarted(main).intent.getComponent().getClassName());
        // Here the size is read from the fragment's own exifJson.
        assertEquals(0, post.exifJson.getLong("size"));
    }

    /** J32, J33: a camera photo is read (GPS included), cropped and edited; a finished edit returns to the feed. */
    @Test
    public void j32_cameraPhotoIsCroppedEditedAndReturnsToFeed() throws Exception {
        // The camera activity must exist before the button is pressed, or no capture starts.
        installCamera();
        PostFragment post = openPostTab();
        post.takePictureButton.performClick();
        // A 300x600 shot written with GPS, so both coordinates come back in the n/d,n/d,n/d,REF
        // form.
        answerCamera(main, photo(new File(main.getCacheDir(), "shot.jpg"), 300, 600, "Pixel 5", true, 1));

        Intent edit = crop();
        assertNineBySixteen(edit);
        assertEquals("Pixel 5", AppUtils.pendingJson.getString("Model"));
        assertEquals("40/1,26/1,46/1,N", AppUtils.pendingJson.getString("latitude"));
        assertEquals("79/1,58/1,56/1,W", AppUtils.pendingJson.getString("longitude"));

        // A RESULT_OK from the editor must send main back to page 0, the feed.
        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals(0, main.viewPager.getCurrentItem());
    }

    /** J32: without a camera app nothing starts; a cancelled capture starts no crop. */
    @Test
    public void j32_noCameraAppOrCancelledCapture() throws Exception {
        PostFragment post = openPostTab();
        post.takePictureButton.performClick();
        idle();
        // With no camera activity, the click starts nothing for a result.
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        installCamera();
        post.takePictureButton.performClick();
        Intent capture = nextStarted(main).intent;
        // A cancelled capture must not lead on to the crop screen.
        shadowOf(main).receiveResult(capture, Activity.RESULT_CANCELED, null);
        idle();
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    /** J33: each photo's post carries that photo's metadata only, not tags left from the photo before. */
    @Test
    public void j33_eachPhotoCarriesOnlyItsOwnMetadata() throws Exception {
        installCamera();
        PostFragment post = openPostTab();
        // Two rounds reuse the same shot.jpg: the first gets an extra Make tag and the second gets
        // none, so a make left over from round one would show up in round two.
        for (String make : new String[]{"Google", null}) {
            post.takePictureButton.performClick();
            File shot = photo(new File(main.getCacheDir(), "shot.jpg"), 300, 600, "Pixel 5", false, 1);
            if (make != null) {
                ExifInterface exif = new ExifInterface(shot.getPath());
                exif.setAttribute(ExifInterface.TAG_MAKE, make);
                exif.saveAttributes();
            }
            answerCamera(main, shot);
            // The crop result's editor intent launches a real EditActivity, and saving opens the
            // category dialog.
            EditActivity editor = launch(EditActivity.class, crop());
            editor.findViewById(R.id.imgSave).performClick();
            AlertDialog dialog = categoryDialog();
            ((Spinner) dialog.findViewById(R.id.spinner)).setSelection(AppUtils.categories.indexOf("Nature"));
            ((EditText) dialog.findViewById(R.id.desc)).setText("sun");
            ((EditText) dialog.findViewById(R.id.desc2)).setText("Evening");
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The editor finishes once the post is registered, so each round waits for that before
            // the next begins.
            waitFor("the post to be registered", editor::isFinishing);
        }
        // The newest post is listed first: index 0 is round two (no make) and index 1 is round
        // one.
        JSONArray mine = api("GET", "getuserposts", AppUtils.accessToken, "user_uuid", MY_UID, "limit", "30", "offset", "0").getJSONArray("data");
        assertEquals("Not Found", mine.getJSONObject(0).getJSONObject("imageexif").getString("make"));
        assertEquals("Google", mine.getJSONObject(1).getJSONObject("imageexif").getString("make"));
    }

    /** Signs in from the launcher and taps the sixth tab of the bottom bar; returns the page it shows. */
    private PhotoUploadFragment showUploadScreen() {
        installCamera();
        main = signIn();
        // Tab index 5 must become the pager's current page, and the fragment must be resumed
        // before it is used.
        tap(main, 5);
        assertEquals(5, main.viewPager.getCurrentItem());
        PhotoUploadFragment upload = (PhotoUploadFragment) main.pagerAdapter.getItem(5);
        assertTrue(upload.isResumed());
        return upload;
    }

    private View sheetButton(int id) {
        // The latest dialog must be a showing bottom sheet; its button is then looked up by id.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        return sheet.findViewById(id);
    }

    /** Answers the gallery pick the screen just started with this file, as the gallery hands it over; returns its Uri. */
    private Uri answerGallery(File picked) {
        // The file is handed over as a content uri from the app's file provider, the way a gallery
        // returns one; the file must lie in a path that provider serves.
        Uri content = FileProvider.getUriForFile(main, "org.allalia.fhotons.fileprovider", picked);
        shadowOf(main).receiveResult(nextStarted(main).intent, Activity.RESULT_OK, new Intent().setData(content));
        idle();
        return content;
    }

    /** A landscape camera photo turned a quarter by its EXIF orientation. */
    private File takePhoto(PhotoUploadFragment upload) throws IOException {
        upload.uploadButton.performClick();
        sheetButton(R.id.takepicture).performClick();
        // Saved at 400x300 with ORIENTATION_ROTATE_90, so upright it is 300x400.
        File shot = photo(new File(main.getCacheDir(), "shot.jpg"), 400, 300, "Pixel 5", true, ExifInterface.ORIENTATION_ROTATE_90);
        answerCamera(main, shot);
        idle();
        return shot;
    }

    /** J40: the upload screen takes a camera photo, turns it upright, shrinks it, keeps its metadata and previews it; a square photo picked after it keeps its shape and only its own metadata. */
    @Test
    public void j40_uploadScreenTakesAndPreviewsAPhoto() throws Exception {
        PhotoUploadFragment upload = showUploadScreen();
        takePhoto(upload);
        assertEquals("Upload", upload.statusText.getText().toString());
        BufferedImage upright = ImageIO.read(upload.photoFile);
        // 810x1080 keeps the upright 3:4 shape, scaled to a height of 1080.
        assertEquals(810, upright.getWidth());
        assertEquals(1080, upright.getHeight());
        assertNotNull(upload.previewImage.getDrawable());
        assertEquals("Pixel 5", upload.photoData.getString("Model"));
        // size is the byte length of the processed photoFile, not of the original shot.
        assertEquals(upload.photoFile.length(), upload.photoData.getLong("size"));
        assertEquals("40/1,26/1,46/1,N", upload.photoData.getString("latitude"));

        // With a photo loaded, a long press opens the sheet, and a gallery pick from it replaces
        // the photo.
        upload.uploadButton.performLongClick();
        assertTrue(sheetButton(R.id.selectpicture).isShown());
        sheetButton(R.id.selectpicture).performClick();
        answerGallery(photo(new File(main.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "square.jpg"), 500, 500, "Camera X", false, 1));
        BufferedImage picked = ImageIO.read(upload.photoFile);
        assertEquals(1080, picked.getWidth());
        assertEquals(1080, picked.getHeight());
        assertEquals("Camera X", upload.photoData.getString("Model"));
        // No GPS key is left from the camera photo, because each photo's data is read afresh.
        assertFalse(upload.photoData.has("GPS Latitude"));
    }

    /** J40: a long press before any photo only asks for one; a file that is no picture leaves none to upload; a gallery pick is copied, previewed and read. */
    @Test
    public void j40_longPressWithoutPhotoAndGalleryPick() throws Exception {
        PhotoUploadFragment upload = showUploadScreen();
        upload.uploadButton.performLongClick();
        assertEquals("Please capture or Select image", ShadowToast.getTextOfLatestToast());

        upload.uploadButton.performClick();
        sheetButton(R.id.selectpicture).performClick();
        File notes = new File(main.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "notes.jpg");
        // Text bytes under a .jpg name, so decoding fails and the screen reports it.
        Files.write(notes.toPath(), "not a picture".getBytes("UTF-8"));
        answerGallery(notes);
        assertEquals("Problem loading that image try new one", ShadowToast.getTextOfLatestToast());

        upload.uploadButton.performClick();
        sheetButton(R.id.selectpicture).performClick();
        Uri content = answerGallery(photo(new File(main.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "picked.jpg"), 300, 600, "Camera X", false, 1));
        assertEquals("Upload", upload.statusText.getText().toString());
        assertEquals(content, upload.selectedUri);
        assertEquals(960, ImageIO.read(upload.photoFile).getWidth());
        assertEquals("Camera X", upload.photoData.getString("Model"));
        assertEquals("Not Found", upload.photoData.getString("latitude"));
    }

    /** J41: the upload dialog checks category and tags, then uploads, links and registers the post, which the feed then shows. */
    @Test
    public void j41_uploadScreenPublishesThePost() throws Exception {
        PhotoUploadFragment upload = showUploadScreen();
        takePhoto(upload);
        // The upload key is the photo file's name, and the stored bytes must match the file as
        // processed before upload.
        String key = upload.photoFile.getName();
        byte[] bytes = Files.readAllBytes(upload.photoFile.toPath());

        upload.uploadButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Tapping confirm with no category picked only shows a toast.
        button.performClick();
        assertEquals("Select Category", ShadowToast.getTextOfLatestToast());
        ((Spinner) dialog.findViewById(R.id.spinner)).setSelection(AppUtils.categories.indexOf("City"));
        EditText tags = dialog.findViewById(R.id.desc);
        // A single character is refused with the empty-description message.
        tags.setText("a");
        button.performClick();
        assertEquals("Description cannot be empty", ShadowToast.getTextOfLatestToast());
        tags.setText("sun,sea");
        // The counter under the tags updates as they change.
        assertEquals("33", ((TextView) dialog.findViewById(R.id.remaining)).getText().toString());
        button.performClick();
        // A valid entry closes the dialog and locks the screen, with the progress bar shown and
        // the button disabled, until the reply arrives.
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, upload.progressBar.getVisibility());
        assertFalse(upload.uploadButton.isEnabled());

        // The status text returning to its prompt marks a successful reply, which only
        // UploadResponseListener's success path sets.
        waitFor("the post to be registered", () -> "Select Image".equals(upload.statusText.getText().toString()));
        assertTrue(upload.uploadButton.isEnabled());
        assertNull(upload.photoFile);
        JSONObject post = api("GET", "getuserposts", AppUtils.accessToken, "user_uuid", MY_UID, "limit", "30", "offset", "0")
                .getJSONArray("data").getJSONObject(0);
        assertEquals("City", post.getString("category"));
        // Tags are stored as a JSON array of the comma-separated words.
        assertEquals("[\"sun\",\"sea\"]", post.getString("desc"));
        assertEquals(key, post.getString("photo_key"));
        // The dynamic link must resolve to a deep link carrying the post's uuid.
        assertEquals("https://photos.example?data=" + post.getString("post_uuid"),
                deepLink(post.getString("dynamic_link")));
        assertEquals("40/1,26/1,46/1,N", post.getJSONObject("imageexif").getString("latitude"));
        // stored(key) reads what storage holds under that key.
        assertArrayEquals(bytes, stored(key));

        tap(main, 0);
        // After a refresh, the feed must list the new post first.
        pullToRefresh(main.feedFragment.refreshLayout, null);
        assertEquals(post.getString("post_uuid"), ((PostModel) main.feedFragment.items.get(0)).postUuid);
    }

    /** J41: a post the server refuses leaves the photo loaded and the button free for a retry. */
    @Test
    public void j41_refusedPostShowsTheFailure() throws Exception {
        PhotoUploadFragment upload = showUploadScreen();
        takePhoto(upload);
        upload.uploadButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinner)).setSelection(AppUtils.categories.indexOf("City"));
        ((EditText) dialog.findViewById(R.id.desc)).setText("sun");
        // An access token the server rejects makes the post fail.
        AppUtils.accessToken = "expired";
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // This is the toast UploadResponseListener shows for a refused or unreadable reply.
        waitFor("the failure", () -> "Server Error Try later".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(upload.uploadButton.isEnabled());
        assertEquals(View.INVISIBLE, upload.progressBar.getVisibility());
        // The photo stays loaded, so the same image can be sent again.
        assertNotNull(upload.photoFile);
    }
}
