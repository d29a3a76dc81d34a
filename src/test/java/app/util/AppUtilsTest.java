/*
 * Checks the AppUtils helpers and the image helpers of PhotoUploadFragment under Robolectric. The
 * GPS test publishes a post whose EXIF data holds degree, minute and second fractions. It opens
 * the attributes sheet from the feed and then from the post screen, and each time reads back the
 * city text and the coordinates that the CityGeocoder shadow was asked about. The remaining tests
 * call the helpers directly: coordinate and path parsing, date formatting under a swapped default
 * zone and locale, bitmap scaling with EXIF rotation, the share chooser and the route back to
 * MainActivity.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import app.feed.FeedFragment;
import app.feed.PhotoUploadFragment;

import com.allalia.fhotons.AppTest;
import com.allalia.fhotons.R;
import com.allalia.fhotons.Activities.MainActivity;
import com.allalia.fhotons.Activities.PostActivity;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J53, J54, J57: coordinates and city, dates, and the image and file helpers. */
public class AppUtilsTest extends AppTest {

    /**
     * Sets the city the shadow geocoder answers with and clears the recorded question, so a later
     * assert on asked only sees coordinates from the step that follows.
     */
    private static void geocoderAnswers(String city) {
        CityGeocoder.city = city;
        CityGeocoder.asked = null;
    }

    private static String location() {
        // Reads the location line of whichever dialog opened last, so it must be called right
        // after the sheet has opened.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.location)).getText().toString();
    }

    /** The attributes sheets of the feed and of the post screen show the city of the photo's GPS data. */
    @Test
    @Config(shadows = CityGeocoder.class)
    public void j53_attributesShowTheCityOfTheGpsData() throws Exception {
        signIn();
        String alice = createUser(ALICE, "Alice");
        // The latitude 40/1,26/1,4600/100 reads as 40 degrees, 26 minutes and 4600/100 = 46
        // seconds; the size is given in bytes.
        api("POST", "post", alice, "category", "Nature", "tags", "[\"river\"]", "desc", "river", "post_uuid", "a1b2",
                "dynamic_link", "none", "photo_key", "a1b2.jpg", "data", "{\"Model\":\"Pixel\",\"size\":\"2048000\","
                        + "\"latitude\":\"40/1,26/1,4600/100,N\",\"longitude\":\"79/1,58/1,5600/100,W\"}");
        geocoderAnswers("Pittsburgh");
        MainActivity main = launch(MainActivity.class, new Intent());
        FeedFragment feed = main.feedFragment;
        waitFor("the feed", () -> feed.items.size() > 0);
        feed.cameraButton.performClick();
        idle();
        assertEquals("Pittsburgh", location());
        // 40 + 26/60 + 46/3600 = 40.446111; the tolerance of 1e-6 covers rounding in the sixth
        // decimal.
        assertEquals(40.446111, CityGeocoder.asked[0], 1e-6);
        // 79 + 58/60 + 56/3600 = 79.982222, made negative by the W reference.
        assertEquals(-79.982222, CityGeocoder.asked[1], 1e-6);

        // Resetting before the second screen proves that the post screen asks the geocoder itself
        // rather than reusing the feed's answer.
        geocoderAnswers("Pittsburgh");
        PostActivity post = launch(PostActivity.class, new Intent(main, PostActivity.class).putExtra("post",
                (java.io.Serializable) feed.items.get(0)));
        post.cameraFab.performClick();
        idle();
        assertEquals("Pittsburgh", location());
        assertEquals(40.446111, CityGeocoder.asked[0], 1e-6);
        assertEquals(-79.982222, CityGeocoder.asked[1], 1e-6);
        // 2048000 bytes shows as 2048 KB, so the size is divided by 1000, not 1024.
        assertEquals("2048 KB", post.sizeText.getText().toString());
    }

    /** South is negative, a path splits with a leading empty part, and no address gives "Not Found". */
    @Test
    @Config(shadows = CityGeocoder.class)
    public void coordinatesAndCity() {
        // 33 degrees and 30 minutes is 33 + 30/60 = 33.5, negated for the S reference.
        assertEquals(-33.5, AppUtils.toDecimalCoordinate(33, 30, 0.0, "S"), 1e-9);
        assertArrayEquals(new String[]{"4600", "100"}, AppUtils.splitPath("4600/100"));
        // The leading slash yields an empty first part, while the trailing slash yields no part at
        // all.
        assertArrayEquals(new String[]{"", "a", "b"}, AppUtils.splitPath("/a/b/"));
        // A null answer from the geocoder means no address was found, which the helper reports as
        // "Not Found".
        geocoderAnswers(null);
        assertEquals("Not Found", AppUtils.getCityName(RuntimeEnvironment.getApplication(), 40.4, -79.9));
    }

    @Test
    public void j54_formatsTimestampsInTheDefaultZone() {
        // The default zone and locale are process-wide, so they are saved here and restored in the
        // finally block to keep other tests unaffected.
        TimeZone zone = TimeZone.getDefault();
        Locale locale = Locale.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            // Locale.US fixes the month abbreviation and the AM/PM marker.
            Locale.setDefault(Locale.US);
            assertEquals("14 Nov 2023 10:13 PM", AppUtils.formatDate(1700000000000L, "dd MMM yyyy hh:mm aa"));
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            // Kolkata is five and a half hours ahead of UTC, so 10:13 PM becomes 03:43 AM and the
            // day moves forward by one.
            assertEquals("15 Nov 2023 03:43 AM", AppUtils.formatDate(1700000000000L, "dd MMM yyyy hh:mm aa"));
        } finally {
            TimeZone.setDefault(zone);
            Locale.setDefault(locale);
        }
    }

    /** Scaling to 1080/1920 with EXIF rotation, the share sheet and the way back to the main screen. */
    @Test
    public void j57_imagesScaleAndRotateShareAndGoToMain() {
        PhotoUploadFragment upload = new PhotoUploadFragment();
        // 4000x3000 is landscape, so the width is capped at 1080 and the height follows the ratio:
        // 3000 * 1080 / 4000 = 810.
        Bitmap landscape = upload.scaleBitmap(Bitmap.createBitmap(4000, 3000, Bitmap.Config.ARGB_8888));
        assertEquals(1080, landscape.getWidth());
        assertEquals(810, landscape.getHeight());
        // EXIF orientation 6 gives a quarter turn, which the scaled portrait bitmap must then
        // receive.
        upload.rotationDegrees = PhotoUploadFragment.exifToDegrees(6);
        upload.needsRotation = true;
        // 3000x4000 scales its height to 1920 and its width to 1440, and the quarter turn then
        // swaps the sides to 1920x1440.
        Bitmap portrait = upload.scaleBitmap(Bitmap.createBitmap(3000, 4000, Bitmap.Config.ARGB_8888));
        assertEquals(1920, portrait.getWidth());
        assertEquals(1440, portrait.getHeight());
        // The flag is cleared once the rotation has been applied, so the next bitmap is not turned
        // again.
        assertFalse(upload.needsRotation);
        assertEquals(180, PhotoUploadFragment.exifToDegrees(3));
        assertEquals(270, PhotoUploadFragment.exifToDegrees(8));
        // EXIF orientation 2 is a mirror, not a turn, so it maps to 0 degrees.
        assertEquals(0, PhotoUploadFragment.exifToDegrees(2));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.shareText("https://links.example/abc", activity);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Check out my Photo in Fhotons: https://links.example/abc", share.getStringExtra(Intent.EXTRA_TEXT));

        AppUtils.goToMain(activity);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // goToMain starts the main screen without finishing the activity that called it.
        assertFalse(activity.isFinishing());
    }
}
