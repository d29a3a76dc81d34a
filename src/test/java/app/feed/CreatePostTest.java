package app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import app.adapters.ImageViewHolder;
import app.util.AppUtils;

import com.allalia.fhotons.Activities.EditActivity;
import com.allalia.fhotons.Activities.MainActivity;
import com.allalia.fhotons.AppTest;
import com.yalantis.ucrop.UCropActivity;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class CreatePostTest extends AppTest {
    private MainActivity main;

    /** FileProvider keeps each authority's roots in a static cache; each test has new directories. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The device's MediaStore images table, as the gallery provider would hold it. */
    public static class MediaRows extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                    + " bucket_display_name TEXT, bucket_id TEXT, _size INTEGER, datetaken INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return db.query("images", projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Writes a JPEG of one colour with the camera model and, if asked, a GPS position in its EXIF. */
    public static File photo(File file, int width, int height, String model, boolean gps, int orientation) throws IOException {
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(30, 90, 160));
        graphics.fillRect(0, 0, width, height);
        ImageIO.write(image, "jpg", file);
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_MODEL, model);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        if (gps) {
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "40/1,26/1,46/1");
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "79/1,58/1,56/1");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "W");
        }
        exif.saveAttributes();
        return file;
    }

    /** Installs a camera app that the capture intent resolves to. */
    public static void installCamera() {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, filter);
    }

    /** Answers the capture the activity started as the camera app does: the picture goes to EXTRA_OUTPUT. */
    public static void answerCamera(Activity from, File picture) throws IOException {
        ShadowActivity.IntentForResult capture = nextStarted(from);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(from.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        Files.copy(picture.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(from).receiveResult(capture.intent, Activity.RESULT_OK, null);
    }

    /** Runs the crop screen the app started and hands its result back; returns the editor intent. */
    private Intent crop() {
        ShadowActivity.IntentForResult request = nextStarted(main);
        assertEquals(UCropActivity.class.getName(), request.intent.getComponent().getClassName());
        Activity crop = Robolectric.buildActivity(UCropActivity.class, request.intent).setup().get();
        shadowOf(main).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        Intent edit = nextStarted(main).intent;
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        return edit;
    }

    private static void assertNineBySixteen(Intent edit) throws IOException {
        BufferedImage cropped = ImageIO.read(new File(Uri.parse(edit.getStringExtra("imageuri")).getPath()));
        assertEquals(9f / 16f, cropped.getWidth() / (float) cropped.getHeight(), 0.01f);
    }

    private PostFragment openPostTab() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = signIn();
        main.bottomBar.selectTabAt(2, false);
        idle();
        return main.permissionManager;
    }

    /** J31, J33: a photo picked from a device folder is read for its metadata, cropped to 9:16 and edited. */
    @Test
    public void j31_pickFromFolderCropsAndOpensTheEditor() throws Exception {
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        File dcim = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM");
        File holiday = photo(new File(dcim, "Holiday/beach.jpg"), 400, 400, "Pixel 5", false, 1);
        for (File file : new File[]{photo(new File(dcim, "Camera/a.jpg"), 64, 64, "Other", false, 1), holiday}) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DATA, file.getPath());
            row.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
            row.put(MediaStore.Images.Media.SIZE, file.length());
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }

        PostFragment post = openPostTab();
        assertEquals(2, post.folderSpinner.getCount());
        assertEquals("Holiday", post.folderSpinner.getItemAtPosition(1).toString());
        post.folderSpinner.setSelection(1);
        idle();
        assertEquals(1, post.imageList.getAdapter().getItemCount());
        ((ImageViewHolder) post.imageList.findViewHolderForAdapterPosition(0)).image.performClick();

        Intent edit = crop();
        assertNineBySixteen(edit);
        JSONObject metadata = AppUtils.pendingJson;
        assertEquals("Pixel 5", metadata.getString("Model"));
        assertEquals(holiday.length(), metadata.getLong("size"));
        assertEquals("Not Found", metadata.getString("latitude"));
    }

    /** J32, J33: a camera photo is read (GPS included), cropped and edited; a finished edit returns to the feed. */
    @Test
    public void j32_cameraPhotoIsCroppedEditedAndReturnsToFeed() throws Exception {
        installCamera();
        PostFragment post = openPostTab();
        post.takePictureButton.performClick();
        answerCamera(main, photo(new File(main.getCacheDir(), "shot.jpg"), 300, 600, "Pixel 5", true, 1));

        Intent edit = crop();
        assertNineBySixteen(edit);
        assertEquals("Pixel 5", AppUtils.pendingJson.getString("Model"));
        assertEquals("40/1,26/1,46/1,N", AppUtils.pendingJson.getString("latitude"));
        assertEquals("79/1,58/1,56/1,W", AppUtils.pendingJson.getString("longitude"));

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
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        installCamera();
        post.takePictureButton.performClick();
        Intent capture = nextStarted(main).intent;
        shadowOf(main).receiveResult(capture, Activity.RESULT_CANCELED, null);
        idle();
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }
}
