/*
 * Base for the Robolectric tests that run the app against a local ApiServer, started before and
 * stopped after each test. Its UI helpers send real touch events and dialog clicks and pump the
 * main looper. Server replies arrive on other threads, so waitFor keeps calling idle until a
 * condition holds or ten seconds pass. Its data helpers talk to the server over HTTP as another
 * device would, to seed users, posts, comments and photos or to check results. signIn walks
 * splash, login and main screens in order. The static port keeps every test on the address the app
 * settings were written with.
 */
package com.allalia.fhotons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.AppUtils;
import backend.ApiServer;

import com.allalia.fhotons.Activities.LoginActivity;
import com.allalia.fhotons.Activities.MainActivity;
import com.allalia.fhotons.Activities.splashScreen;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Base of the tests that run the app against the replacement server. The server's port is fixed
 * by the first start in this JVM, before AppUtils reads its settings; each test gets fresh data.
 * The signed-in user is the sign-in stand-in's default account.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * MY_UID is the account signIn ends up signed in as; ALICE is used as a uuid for createUser,
     * which builds the email from it.
     */
    protected static final String MY_UID = "100000000000000000001";
    protected static final String MY_EMAIL = "local.user@example.com";
    protected static final String ALICE = "200000000000000000002";
    /** Photo metadata as the editor sends it, with a GPS position in London. */
    protected static final String GPS = "{\"Model\":\"Pixel\",\"F-Number\":\"f/1.8\",\"size\":\"204800\","
            + "\"latitude\":\"51/1,30/1,1234/100,N\",\"longitude\":\"0/1,7/1,3960/100,W\"}";

    /**
     * Static, so it outlives each test instance; it is 0 only until the first server start in the
     * JVM.
     */
    private static int port;
    protected ApiServer server;

    /** FileProvider keeps each authority's roots in a static cache; each test has new directories. */
    @Before
    public void forgetFileProviderRoots() throws ReflectiveOperationException {
        // sCache is a private static field reached by reflection; clearing it makes FileProvider
        // rebuild its roots from the current test's directories.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Before
    public void startServer() throws IOException {
        // On the first start port is 0; the server's port is then kept and setAppSettings runs
        // only that once, so every later start reuses the port the app was configured with.
        server = ApiServer.start(port);
        if (port == 0) {
            port = server.port;
            server.setAppSettings();
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The host's geocoder: answers with one address in {@code city} (none if null) and records
     * where it was asked. (Robolectric's ShadowGeocoder keeps its answer per instance, and
     * getCityName makes its own.)
     */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Static because the app builds its own Geocoder; tests set city and read asked.
         * geocoderKnowsLondon resets city before each test, but asked is never reset.
         */
        public static String city;
        public static double[] asked;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            asked = new double[] {latitude, longitude};
            Address address = new Address(Locale.UK);
            address.setLocality(city);
            // A null city yields an empty list, so tests can reach the no-address path; max is
            // ignored.
            return city == null ? Collections.emptyList() : Collections.singletonList(address);
        }
    }

    @Before
    public void geocoderKnowsLondon() {
        CityGeocoder.city = "London";
    }

    /** Runs the main looper until the condition holds; requests answer on other threads. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The deadline uses wall-clock time, not looper time, because the awaited work runs on
        // real threads.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            idle();
        }
    }

    protected static void idle() {
        // Each round advances looper time by 10 ms and also sleeps 10 ms of real time, so
        // background threads can post their results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The views under root that show exactly this text. */
    protected static List<View> found(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        // findViewsWithText also matches substrings regardless of case; the removeIf keeps exact
        // matches only. For example, "Fake" alone would otherwise match "Fake Account".
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.removeIf(view -> !text.equals(((TextView) view).getText().toString()));
        return views;
    }

    /** Taps the action with this label in the dialog the activity shows. */
    protected static void tapAction(FragmentActivity activity, String label) {
        // Idles first so a dialog shown by the preceding click is attached. It searches added
        // DialogFragments, using the dialog window's decor view or else the fragment's own view,
        // and clicks the first match.
        idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && fragment.isAdded()) {
                Dialog dialog = ((DialogFragment) fragment).getDialog();
                View root = dialog != null ? dialog.getWindow().getDecorView() : fragment.getView();
                List<View> actions = root == null ? Collections.emptyList() : found(root, label);
                if (!actions.isEmpty()) {
                    actions.get(0).performClick();
                    idle();
                    return;
                }
            }
        }
        throw new AssertionError("no action " + label);
    }

    /** A finger drag of dy pixels over the view, as a user scrolls or pulls. */
    protected static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        // A downward drag (dy > 0) starts 20 px from the top, an upward one 20 px from the bottom.
        // Ten moves follow, 50 ms apart; for dy = -100 each step adds -10 px, reaching y - 100 at
        // 500 ms, and the finger lifts at 600 ms.
        float x = view.getWidth() / 2f, y = dy > 0 ? 20 : view.getHeight() - 20;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    /** A finger swipe from right to left across the view. */
    public static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        // The finger starts at 90% of the width and moves 8% per step, so after 10 steps it is at
        // 10%, where ACTION_UP lands; the whole swipe takes 220 ms.
        float w = view.getWidth(), y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, w * (0.9f - 0.08f * i), y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        idle();
    }

    /** Scrolls the list to its last row and lets it come to rest there, as a user does. */
    protected static void scrollToEnd(RecyclerView list) {
        // The jump alone is programmatic; the following 100 px upward drag gives the list a
        // touch-driven scroll, as a user's finger does.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        drag(list, -100);
    }

    /** Taps a tab of the bottom bar as the user does. */
    protected static void tap(MainActivity main, int tab) {
        // The bottom bar's first child is taken to be a RecyclerView of tabs; tab indexes its
        // laid-out children, not adapter positions.
        RecyclerView tabs = (RecyclerView) main.bottomBar.getChildAt(0);
        tabs.getChildAt(tab).performClick();
        idle();
    }

    /** Waits for the editor's category dialog (after Save) to show; returns it. */
    protected static AlertDialog categoryDialog() {
        // All three checks are needed to tell the category dialog apart from other dialogs: it
        // must be an AlertDialog, showing and holding R.id.spinner.
        waitFor("the category dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.spinner) != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** A tap on the row at position, well after any earlier tap (so never part of a double tap). */
    protected static void tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Advancing 400 ms of looper time also moves SystemClock past the platform's 300 ms
        // double-tap timeout. The row must be laid out after this, or
        // findViewHolderForAdapterPosition returns null and the next line throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The row's left and top are relative to the list, so this is the row's centre in the
        // list's coordinates, where the events are sent.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Pulls the layout down (from the list's top, if a list is given) and waits for the reload.
     * The host draws nothing, so the spinner's settle animation is ended here as a drawn frame
     * would end it; that is what calls the refresh listener.
     */
    protected static void pullToRefresh(SwipeRefreshLayout layout, RecyclerView list) throws ReflectiveOperationException {
        // Scrolls to the top first, because SwipeRefreshLayout only starts a pull when its child
        // cannot scroll up.
        if (list != null) {
            list.scrollToPosition(0);
            idle();
        }
        // A 1300 px downward drag goes well past the trigger distance, so the layout must be
        // refreshing once the finger lifts.
        drag(layout, 1300);
        assertTrue(layout.isRefreshing());
        // mCircleView is private, and View.onAnimationEnd is protected; both are reached by
        // reflection.
        Field spinner = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
        spinner.setAccessible(true);
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(spinner.get(layout));
        waitFor("the refresh", () -> !layout.isRefreshing());
    }

    /** The next activity the app starts (waiting for it), or fails. */
    protected static ShadowActivity.IntentForResult nextStarted(Activity from) {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // The one-element array lets the lambda keep the polled intent.
        // getNextStartedActivityForResult removes it from the shadow's queue, so each call
        // consumes one started activity.
        waitFor("an activity to start", () -> (started[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
        return started[0];
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible before
        // returning it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Ticks the privacy box and taps the Google button on the login screen, then runs the sign-in
     * stand-in's screen it starts and hands its result back, as a user signing in does.
     */
    protected static void answerSignIn(LoginActivity login) {
        login.findViewById(R.id.privacycheckbox).performClick();
        login.findViewById(R.id.signinbutton).performClick();
        ShadowActivity.IntentForResult signIn = nextStarted(login);
        // Builds whichever activity class the sign-in intent names, lets it set its result during
        // setup, and passes that result to the login screen through receiveResult.
        Activity screen = Robolectric.buildActivity(signInScreen(signIn.intent), signIn.intent).setup().get();
        shadowOf(login).receiveResult(signIn.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static Class<? extends Activity> signInScreen(Intent intent) {
        try {
            // Fails the test if the intent's component names a class that cannot be loaded.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the app from its launcher and signs in through the login screen as a user does;
     * returns the MainActivity the app opens, with the screens started so far (the storage
     * permission request) forgotten.
     */
    protected static MainActivity signIn() {
        // Launched with ACTION_MAIN, as the launcher starts the app.
        splashScreen splash = launch(splashScreen.class, new Intent(Intent.ACTION_MAIN));
        Intent login = nextStarted(splash).intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity loginActivity = launch(LoginActivity.class, login);
        answerSignIn(loginActivity);
        Intent main = nextStarted(loginActivity).intent;
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity mainActivity = launch(MainActivity.class, main);
        // Clears the starts that MainActivity makes on launch, so a later nextStarted sees only
        // starts the test itself causes.
        shadowOf(mainActivity).clearNextStartedActivities();
        return mainActivity;
    }

    /** Creates another user on the server; returns its access token. */
    protected String createUser(String uid, String name) throws IOException, JSONException {
        // The token is nested in the reply under data, then data again. The email is built from
        // uid, and the photo URL points under the server's media base URL.
        return api("POST", "createlogin", null, "email", uid + "@example.com", "uuid", uid, "name", name,
                "fcm", "none", "provider_id", "firebase", "photo_url", server.mediaBaseUrl() + uid + ".jpg")
                .getJSONObject("data").getString("data");
    }

    /** Publishes a post as the given user, as the editor does; returns its uuid. */
    protected String createPost(String token, String category, String tags) throws IOException, JSONException {
        // The dash-free uuid is reused as post_uuid, at the end of dynamic_link and as the photo
        // key uuid + ".jpg". desc is sent the same string as tags.
        String uuid = UUID.randomUUID().toString().replace("-", "");
        JSONObject reply = api("POST", "post", token, "category", category, "tags", tags, "desc", tags,
                "post_uuid", uuid, "dynamic_link", "https://links.example/" + uuid, "photo_key", uuid + ".jpg",
                "data", "{\"Model\":\"Pixel\",\"F-Number\":\"f/1.8\",\"size\":\"204800\",\"latitude\":\"Not Found\",\"longitude\":\"Not Found\"}");
        // The reply is the assertion message, so a failure shows what the server answered.
        assertEquals(reply.toString(), false, reply.getBoolean("error"));
        return uuid;
    }

    /** Adds comments "c0", "c1", ... (oldest first) by the token's user to the post. */
    protected void addComments(String token, String post, int count) throws IOException, JSONException {
        for (int i = 0; i < count; i++) {
            // createdOn rises 1 ms per comment from a fixed base, so the order is fixed, with c0
            // the oldest.
            api("POST", "addcomment", token, "post_uuid", post, "comment", "c" + i, "name", "Other",
                    "photo_url", "none", "createdOn", String.valueOf(1600000000000L + i));
        }
    }

    /** The object the storage holds under this key, as a reader of the media URL gets it. */
    protected byte[] stored(String key) throws IOException {
        try (InputStream in = new URL(server.mediaBaseUrl() + key).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The deep link that a short link the app made stands for, as the app reads a link it is opened with. */
    protected static String deepLink(String shortLink) {
        Task<PendingDynamicLinkData> link = FirebaseDynamicLinks.getInstance().getDynamicLink(new Intent(Intent.ACTION_VIEW, Uri.parse(shortLink)));
        // Runs the main looper so the task is complete before getResult, which throws on a Task
        // that is not yet complete.
        shadowOf(Looper.getMainLooper()).idle();
        return link.getResult().getLink().toString();
    }

    /** Stores a small JPEG under the post's photo key, as the editor's upload does. */
    protected static void storePhoto(String mediaUrl) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.BLUE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The key is everything after the last '/'; a media URL ending in "/abc.jpg" gives
        // "abc.jpg", which is PUT under the fhoton path of the s3.endpoint system property.
        String key = mediaUrl.substring(mediaUrl.lastIndexOf('/') + 1);
        String s3 = System.getProperty("s3.endpoint") + "/fhoton/" + key;
        HttpURLConnection put = (HttpURLConnection) new URL(s3).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.setRequestProperty("Authorization", "AWS4-HMAC-SHA256 Credential=" + AppUtils.accessKey + "/us-east-1/s3/aws4_request");
        put.setRequestProperty("Content-Type", "image/jpeg");
        put.getOutputStream().write(jpeg.toByteArray());
        // The upload must answer 200; any other status fails the calling test.
        assertEquals(200, put.getResponseCode());
    }

    /** Writes a JPEG of one colour with the camera model and, if asked, a GPS position in its EXIF. */
    protected static File photo(File file, int width, int height, String model, boolean gps, int orientation) throws IOException {
        // Creates the parent directories so callers can pass a path in a fresh directory. ImageIO
        // writes a plain JPEG first, and ExifInterface then adds the tags to that file.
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
        // The tags are only written to the file here; without this call the file keeps no EXIF
        // changes.
        exif.saveAttributes();
        return file;
    }

    /** One request to the server's API, as another device would send it. */
    protected JSONObject api(String method, String endpoint, String token, String... fields) throws IOException, JSONException {
        StringBuilder form = new StringBuilder();
        // fields must alternate name and value; an odd count throws
        // ArrayIndexOutOfBoundsException. For example, ("offset", "0", "limit", "30") gives
        // "offset=0&limit=30".
        for (int i = 0; i < fields.length; i += 2) {
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(fields[i], "UTF-8"))
                    .append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        // For GET the form becomes the query string, and for POST it is sent as the body; any
        // other method sends no fields.
        String url = server.apiBaseUrl() + endpoint + (method.equals("GET") ? "?" + form : "");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        // A null token leaves out x-access-token, as createlogin needs.
        if (token != null) {
            connection.setRequestProperty("x-access-token", token);
        }
        if (method.equals("POST")) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws IOException for a status of 400 or above, so an error reply fails
        // the test instead of being parsed.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return new JSONObject(body.toString("UTF-8"));
        }
    }
}
