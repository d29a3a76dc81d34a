/*
 * Robolectric tests of the sign-in and start-up journeys. Each test drives LoginActivity or
 * splashScreen through helpers inherited from AppTest, then checks which activity was started
 * next, the latest toast, the FirebaseAuth user and the session values kept in static AppUtils
 * fields. Those statics outlive a test, so a test that checks a value the app must set first
 * blanks or replaces it. The server is the ApiServer in the inherited server field; the j2 tests
 * stop it and start another on the same port, so the address the app calls stays valid.
 */
package com.allalia.fhotons;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.model.PostModel;
import app.util.AppUtils;
import backend.ApiServer;

import com.allalia.fhotons.Activities.LoginActivity;
import com.allalia.fhotons.Activities.MainActivity;
import com.allalia.fhotons.Activities.PostActivity;
import com.allalia.fhotons.Activities.splashScreen;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {

    /** J6: Google sign-in with the privacy box ticked creates the account and opens the main screen. */
    @Test
    public void j6_signInCreatesTheAccountAndOpensMain() throws Exception {
        signIn();
        // A direct login with the same email and uid succeeds only if sign-in created the account;
        // the reply is used as the failure message.
        JSONObject login = api("GET", "login", null, "email", MY_EMAIL, "uuid", MY_UID);
        assertFalse(login.toString(), login.getBoolean("error"));
        // The server's key1 for this user must be the access key the app stored.
        assertEquals(login.getJSONObject("data").getString("key1"), AppUtils.accessKey);
        assertFalse(AppUtils.accessToken.isEmpty());
    }

    /** J6: with the privacy box unticked the Google button only asks to accept the policy. */
    @Test
    public void j6_untickedPrivacyBoxStartsNoSignIn() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.signinbutton).performClick();
        idle();
        // Nothing started means no sign-in flow was launched.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("Please read and accept the privacy policy", ShadowToast.getTextOfLatestToast());
    }

    /** J1: a signed-in user is logged in to the backend silently and goes on to the main screen. */
    @Test
    public void j1_restoresTheSessionOnStart() {
        signIn();
        // Blanked so the last check passes only if the splash screen logged in again.
        AppUtils.accessToken = "";
        splashScreen splash = launch(splashScreen.class, new Intent(Intent.ACTION_MAIN));
        Intent next = nextStarted(splash).intent;
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(AppUtils.accessToken.isEmpty());
    }

    /** J2: the server no longer knows the signed-in user: sign-out, "Login Failed", Try Again leads to the login screen. */
    @Test
    public void j2_userNotFoundSignsOutAndTryAgainOpensLogin() throws Exception {
        signIn();
        int port = server.port;
        // The new server keeps the address but, as the test expects, not the account signIn
        // created, so the login is refused rather than unreachable.
        server.stop();
        server = ApiServer.start(port);
        splashScreen splash = launch(splashScreen.class, new Intent(Intent.ACTION_MAIN));
        loginFailedDialog(splash);
        assertEquals("Login Failed", ShadowToast.getTextOfLatestToast());
        // A refusal signs the user out of Firebase, unlike a connection failure, which keeps the
        // user (see the next test).
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        tapAction(splash, "Try Again");
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).intent.getComponent().getClassName());
    }

    /** J2: a login that cannot reach the server keeps the user signed in; Close leaves the app. */
    @Test
    public void j2_unreachableServerKeepsTheUserAndCloseFinishes() throws Exception {
        signIn();
        int port = server.port;
        server.stop();
        try {
            splashScreen splash = launch(splashScreen.class, new Intent(Intent.ACTION_MAIN));
            loginFailedDialog(splash);
            assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
            tapAction(splash, "Close");
            assertTrue(splash.isFinishing());
        } finally {
            // Restarted in finally on the old port, so a failing assertion still leaves server
            // running for what follows.
            server = ApiServer.start(port);
        }
    }

    /** J3: a signed-in user opening a link to a post lands on that post. */
    @Test
    public void j3_linkWhileSignedInOpensThePost() throws Exception {
        // The post is made by a second user; createPost returns the uuid the link carries.
        String post = createPost(createUser("200000000000000000002", "Ann"), "Nature", "lake");
        signIn();
        splashScreen splash = launch(splashScreen.class, linkTo(post));
        assertOpensPost(nextStarted(splash).intent, post);
    }

    /** J3: a signed-out user opening a link signs in first and then lands on the post. */
    @Test
    public void j3_linkWhileSignedOutSignsInThenOpensThePost() throws Exception {
        String post = createPost(createUser("200000000000000000002", "Ann"), "Nature", "lake");
        // Without signIn the splash screen must send the link on to the login screen.
        splashScreen splash = launch(splashScreen.class, linkTo(post));
        Intent login = nextStarted(splash).intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Launched with the splash screen's own intent, from which the login screen must then
        // reach the post.
        LoginActivity loginActivity = launch(LoginActivity.class, login);
        answerSignIn(loginActivity);
        assertOpensPost(nextStarted(loginActivity).intent, post);
    }

    /** J3: a link to a post that is gone opens the main screen with "Post Not Found". */
    @Test
    public void j3_linkToAMissingPostOpensMain() {
        signIn();
        splashScreen splash = launch(splashScreen.class, linkTo("0123456789abcdef"));
        assertEquals(MainActivity.class.getName(), nextStarted(splash).intent.getComponent().getClassName());
        assertEquals("Post Not Found", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }

    /** J3: a link whose lookup fails, or whose data holds no link, goes on to the main screen. */
    @Test
    public void j3_unreadableLinkOpensMain() {
        signIn();
        // A mailto URI is no dynamic link, so its lookup fails.
        splashScreen failed = launch(splashScreen.class, new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:ann@example.com")));
        assertEquals(MainActivity.class.getName(), nextStarted(failed).intent.getComponent().getClassName());
        Intent noLink = new Intent(Intent.ACTION_VIEW);
        // A null link serialized under the extra the Dynamic Links lookup reads: the lookup
        // succeeds but carries no link.
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData(null), noLink, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        splashScreen empty = launch(splashScreen.class, noLink);
        assertEquals(MainActivity.class.getName(), nextStarted(empty).intent.getComponent().getClassName());
    }

    /** J5: the categories come from the server after sign-in and again on every start. */
    @Test
    public void j5_categoriesLoadAfterSignInAndOnStart() {
        // In the server's order; assertArrayEquals compares order as well as contents.
        String[] seeded = {"Abstract", "Animals", "Architecture", "Cars", "City", "Minimal", "Nature", "People", "Space", "Travel"};
        // Emptied so the size check cannot pass on categories loaded earlier.
        AppUtils.categories.clear();
        signIn();
        // Polled because the categories arrive after sign-in returns.
        waitFor("categories after sign-in", () -> AppUtils.categories.size() == seeded.length);
        assertArrayEquals(seeded, AppUtils.categories.toArray());
        // A stale one-item list: finding the seeded list after the start shows the splash screen
        // reloaded them.
        AppUtils.categories = new ArrayList<>(Arrays.asList("Old"));
        splashScreen splash = launch(splashScreen.class, new Intent(Intent.ACTION_MAIN));
        nextStarted(splash);
        assertArrayEquals(seeded, AppUtils.categories.toArray());
    }

    /** J7: the Google photo is fetched, stored as <uid>.jpg on the server and becomes the user's photo. */
    @Test
    public void j7_googlePhotoIsCopiedToStorageAndSetAsTheUsersPhoto() throws Exception {
        byte[] avatar = "avatar-bytes".getBytes("UTF-8");
        // A one-slot array because the lambda cannot assign a captured local; it records the
        // x-access-token header of the photo request.
        String[] token = new String[1];
        HttpServer google = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        google.createContext("/", exchange -> {
            token[0] = exchange.getRequestHeaders().getFirst("x-access-token");
            exchange.sendResponseHeaders(200, avatar.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(avatar);
            }
        });
        google.start();
        // Points the photo fetch at this server; cleared in finally so later tests get the
        // default.
        System.setProperty("signin.photo", "http://127.0.0.1:" + google.getAddress().getPort() + "/photo.jpg");
        try {
            signIn();
            String photo = server.mediaBaseUrl() + MY_UID + ".jpg";
            // The upload and the profile update finish after signIn returns, so the photo URL is
            // polled for.
            waitFor("the user's photo to change", () -> FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl().toString().equals(photo));
            // The stored file must hold the fetched bytes unchanged, and the fetch must have sent
            // the app's access token.
            assertArrayEquals(avatar, stored(MY_UID + ".jpg"));
            assertEquals(AppUtils.accessToken, token[0]);
        } finally {
            System.clearProperty("signin.photo");
            google.stop(0);
        }
    }

    /**
     * Wraps a deep link that carries the post uuid as its data parameter, URL-encoded, in the link
     * parameter of an outer URL, so the uuid is reached only by decoding link.
     */
    private static Intent linkTo(String postUuid) {
        try {
            String deepLink = "https://share.example/?data=" + postUuid;
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/?link=" + URLEncoder.encode(deepLink, "UTF-8")));
        } catch (java.io.UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this cannot happen; the AssertionError spares
            // callers a checked exception.
            throw new AssertionError(e);
        }
    }

    /** The app starts the post screen on this post as opened from a link, and the screen opens on it. */
    private static void assertOpensPost(Intent intent, String postUuid) {
        assertEquals(PostActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(postUuid, ((PostModel) intent.getSerializableExtra("post")).postUuid);
        assertTrue(intent.getBooleanExtra("dynamic_link", false));
        PostActivity screen = launch(PostActivity.class, intent);
        assertEquals(postUuid, screen.post.postUuid);
        // The image URL is derived from the uuid: abc gives the media base URL followed by
        // abc.jpg.
        assertEquals(AppUtils.mediaBaseUrl + postUuid + ".jpg", screen.post.imageUrl);
    }

    private static void loginFailedDialog(splashScreen splash) {
        // The first attached fragment is taken as the dialog, so no other fragment may be attached
        // before it.
        waitFor("the Login Failed dialog", () -> !splash.getSupportFragmentManager().getFragments().isEmpty());
        View dialog = ((DialogFragment) splash.getSupportFragmentManager().getFragments().get(0)).getView();
        // found must give exactly one view for the title text.
        assertEquals(1, found(dialog, "Login Failed").size());
    }
}
