/*
 * Completes sign-in from the reply to LoginActivity's account request: it hides the progress bar,
 * stores the returned credentials in AppUtils, starts the profile image upload, loads categories
 * and then routes onward. A dynamic-link launch fetches the linked post through
 * LoginActivity.fetchPost and this branch does not finish the activity; otherwise it opens
 * MainActivity, passing on a shared image when the launch intent had ishandle, and finishes
 * LoginActivity. A flagged error, a parse failure and a network error each sign out of
 * FirebaseAuth.
 */
package app.callbacks;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.allalia.fhotons.Activities.LoginActivity;
import com.allalia.fhotons.Activities.MainActivity;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtils;

public class LoginResponseListener implements JSONObjectRequestListener {

    public final LoginActivity activity;

    public LoginResponseListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Hidden before parsing, so the spinner stops whatever the reply contains.
        activity.progressBar.setVisibility(View.INVISIBLE);
        // The response carries credentials, so its body is not logged
        Log.d("LoginActivity", "onResponse: received");

        JSONObject data;

        try {
            if (!response.getBoolean("error")) {
                data = response.getJSONObject("data");
                // The token and the storage keys are read from "data", "key1" and "key2" into
                // AppUtils statics before any navigation.
                AppUtils.accessToken = data.getString("data");
                AppUtils.accessKey = data.getString("key1");
                AppUtils.secretKey = data.getString("key2");

                // The file name is currentUser's uid plus ".jpg", placed in the app's external
                // pictures directory.
                AppUtils.uploadProfileImage(String.valueOf(activity.currentUser.getPhotoUrl()),
                        activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath(), activity.currentUser.getUid() + ".jpg", activity);

                // dynamic_link and post are extras of the intent that started LoginActivity; the
                // post extra is passed to fetchPost as a string.
                if(activity.getIntent().getBooleanExtra("dynamic_link", false)){
                    // populateCategories runs in both branches before navigation begins.
                    activity.populateCategories();
                    LoginActivity.fetchPost(activity, activity.getIntent().getStringExtra("post"));
                }else{
                    activity.populateCategories();
                    if (activity.getIntent().getBooleanExtra("ishandle", false)) {
                        Log.d("LoginActivity", "run: you got an image");
                        Intent intent = new Intent(activity, MainActivity.class);
                        // imageuri round-trips through Uri.parse and toString, so MainActivity
                        // receives it as a string extra together with ishandle true.
                        intent.putExtra("imageuri", Uri.parse(activity.getIntent().getStringExtra("imageuri")).toString());
                        intent.putExtra("ishandle", true);
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, MainActivity.class);
                        activity.startActivity(intent);
                    }
                    // Reached only in the non-link branch, after one of the two MainActivity
                    // intents has been started.
                    activity.finish();
                }

            } else {
                // A server-side failure shows a toast and signs out of FirebaseAuth.
                Toast.makeText(activity, "Creating User Account Failed try again", Toast.LENGTH_SHORT).show();
                FirebaseAuth.getInstance().signOut();
            }
        } catch (JSONException e) {
            // A parse failure also signs out, but shows no toast.
            FirebaseAuth.getInstance().signOut();
            e.printStackTrace();
        }
    }

    @Override
    public void onError(ANError anError) {
        Log.d("LoginActivity", "onError: " + anError.errorDetail);
        // Signing out first means the next attempt starts without a Firebase user; the progress
        // bar is then hidden as on a successful reply.
        FirebaseAuth.getInstance().signOut();
        activity.progressBar.setVisibility(View.INVISIBLE);
    }
}
