package com.allalia.fhotons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;

import backend.ApiServer;

import com.allalia.fhotons.Activities.LoginActivity;
import com.allalia.fhotons.Activities.MainActivity;
import com.allalia.fhotons.Activities.splashScreen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Base of the tests that run the app against the replacement server. The server's port is fixed
 * by the first start in this JVM, before AppUtils reads its settings; each test gets fresh data.
 * The signed-in user is the sign-in stand-in's default account.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String MY_UID = "100000000000000000001";
    protected static final String MY_EMAIL = "local.user@example.com";

    private static int port;
    protected ApiServer server;

    /** FileProvider keeps each authority's roots in a static cache; each test has new directories. */
    @Before
    public void forgetFileProviderRoots() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Before
    public void startServer() throws IOException {
        server = ApiServer.start(port);
        if (port == 0) {
            port = server.port;
            System.setProperty("api.base.url", server.apiBaseUrl());
            System.setProperty("media.base.url", server.mediaBaseUrl());
            System.setProperty("s3.endpoint", server.baseUrl());
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; requests answer on other threads. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            idle();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity the app starts (waiting for it), or fails. */
    protected static ShadowActivity.IntentForResult nextStarted(Activity from) {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitFor("an activity to start", () -> (started[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
        return started[0];
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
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
        Activity screen = Robolectric.buildActivity(signInScreen(signIn.intent), signIn.intent).setup().get();
        shadowOf(login).receiveResult(signIn.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static Class<? extends Activity> signInScreen(Intent intent) {
        try {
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
        splashScreen splash = launch(splashScreen.class, new Intent(Intent.ACTION_MAIN));
        Intent login = nextStarted(splash).intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity loginActivity = launch(LoginActivity.class, login);
        answerSignIn(loginActivity);
        Intent main = nextStarted(loginActivity).intent;
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity mainActivity = launch(MainActivity.class, main);
        shadowOf(mainActivity).clearNextStartedActivities();
        return mainActivity;
    }

    /** Creates another user on the server; returns its access token. */
    protected String createUser(String uid, String name) throws IOException, JSONException {
        return api("POST", "createlogin", null, "email", uid + "@example.com", "uuid", uid, "name", name,
                "fcm", "none", "provider_id", "firebase", "photo_url", server.mediaBaseUrl() + uid + ".jpg")
                .getJSONObject("data").getString("data");
    }

    /** Publishes a post as the given user, as the editor does; returns its uuid. */
    protected String createPost(String token, String category, String tags) throws IOException, JSONException {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        JSONObject reply = api("POST", "post", token, "category", category, "tags", tags, "desc", tags,
                "post_uuid", uuid, "dynamic_link", "https://links.example/" + uuid, "photo_key", uuid + ".jpg",
                "data", "{\"Model\":\"Pixel\",\"F-Number\":\"f/1.8\",\"size\":\"204800\",\"latitude\":\"Not Found\",\"longitude\":\"Not Found\"}");
        assertEquals(reply.toString(), false, reply.getBoolean("error"));
        return uuid;
    }

    /** One request to the server's API, as another device would send it. */
    protected JSONObject api(String method, String endpoint, String token, String... fields) throws IOException, JSONException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(fields[i], "UTF-8"))
                    .append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        String url = server.apiBaseUrl() + endpoint + (method.equals("GET") ? "?" + form : "");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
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
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return new JSONObject(body.toString("UTF-8"));
        }
    }
}
