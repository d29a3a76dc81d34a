package com.allalia.fhotons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.util.AppUtils;

import com.allalia.fhotons.Activities.LoginActivity;
import com.allalia.fhotons.Activities.MainActivity;
import com.allalia.fhotons.Activities.splashScreen;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {

    /** J6: Google sign-in with the privacy box ticked creates the account and opens the main screen. */
    @Test
    public void j6_signInCreatesTheAccountAndOpensMain() throws Exception {
        signIn();
        JSONObject login = api("GET", "login", null, "email", MY_EMAIL, "uuid", MY_UID);
        assertFalse(login.toString(), login.getBoolean("error"));
        assertEquals(login.getJSONObject("data").getString("key1"), AppUtils.userId);
        assertFalse(AppUtils.accessToken.isEmpty());
    }

    /** J6: with the privacy box unticked the Google button only asks to accept the policy. */
    @Test
    public void j6_untickedPrivacyBoxStartsNoSignIn() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.signinbutton).performClick();
        idle();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("Please read and accept the privacy policy", ShadowToast.getTextOfLatestToast());
    }

    /** J1: a signed-in user is logged in to the backend silently and goes on to the main screen. */
    @Test
    public void j1_restoresTheSessionOnStart() {
        signIn();
        AppUtils.accessToken = "";
        splashScreen splash = launch(splashScreen.class, new Intent(Intent.ACTION_MAIN));
        Intent next = nextStarted(splash).intent;
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(AppUtils.accessToken.isEmpty());
    }
}
