/*
 * Startup screen that decides where the app opens. onCreate stores a PrefsStore in AppUtils and
 * asks Firebase for the messaging token, and every onResume posts a login check. A signed-in user
 * triggers a login request whose listener may call loadCategories, continueStartup or
 * showLoginFailedDialog; with no user, or once startup continues, handleDynamicLink routes to
 * loading a linked post, LoginActivity or MainActivity, passing along a shared image. The hide
 * runnables mirror ProfileActivity's immersive handling.
 */
package com.allalia.fhotons.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.allalia.fhotons.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ResponseType;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.internal.ANRequestQueue;
import com.irozon.alertview.AlertActionStyle;
import com.irozon.alertview.AlertStyle;
import com.irozon.alertview.AlertTheme;
import com.irozon.alertview.AlertView;
import com.irozon.alertview.objects.AlertAction;

import app.callbacks.DynamicLinkPostListener;
import app.callbacks.SplashFinishListener;
import app.callbacks.SplashLoginResponseListener;
import app.callbacks.SplashRetryListener;
import app.helpers.PrefsStore;
import app.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class splashScreen extends AppCompatActivity {

    private static final String TAG = "splashScreen";

    public final Handler handler = new Handler();
    /**
     * Applies sticky immersive flags to mainLayout; unlike the profile screen it changes no window
     * flags.
     */
    public final Runnable hideUiRunnable = new Runnable() {
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            Log.d(TAG, "run: hiding");
            mainLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        }
    };
    public View mainLayout;
    /**
     * Hides the action bar, which then queues hideUiRunnable 300 ms later.
     */
    public final Runnable hideActionBarRunnable = new Runnable() {
        @Override
        public void run() {
            hideActionBar(splashScreen.this);
            Log.d(TAG, "run: mHideRunnable hiding");
        }
    };

    /**
     * Always schedules the system-UI hide, whether or not an action bar exists.
     */
    public static void hideActionBar(splashScreen activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        activity.handler.postDelayed(activity.hideUiRunnable, 300);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        mainLayout = findViewById(R.id.mainlayout);

        // The preference store is put in the global AppUtils field before any network step runs.
        AppUtils.prefsStore = new PrefsStore(getApplicationContext());

        // The token request is asynchronous; its listener runs on the main thread and only logs a
        // failure.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(TaskExecutors.MAIN_THREAD, new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        // This is set only when the task succeeds. On failure, AppUtils.fcmToken
                        // keeps its previous value.
                        AppUtils.fcmToken = task.getResult().getToken();

                    }
                });


    }

    /**
     * logged chooses the destination: a signed-in user gets the linked post or MainActivity, and
     * anyone else gets LoginActivity.
     */
    public final void handleDynamicLink(final boolean logged) {
        // Dynamic-link data already parcelled into the intent extra takes priority. Otherwise the
        // link in the intent's data string is used.
        Task hs = FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent());

        // A single listener serves both outcomes; the failure listener calls it with null so the
        // no-link branch runs.
        final OnSuccessListener onLink = new OnSuccessListener() {
            @Override
            public void onSuccess(Object result) {
                PendingDynamicLinkData pendingDynamicLinkData = (PendingDynamicLinkData) result;
                // A null result, or one without a link, means there is no link. The app then opens
                // MainActivity or LoginActivity, depending on the logged flag.
                if(pendingDynamicLinkData!=null && pendingDynamicLinkData.getLink() != null){
                    // Get deep link from result (may be null if no link is found)
                    Uri deepLink = null;

                    if (pendingDynamicLinkData.getLink() != null) {
                        deepLink = pendingDynamicLinkData.getLink();
                    }
                    Log.d(TAG, "onSuccess: " + deepLink.toString());
                    // The post uuid comes from the link's "data" query parameter and is null when
                    // that parameter is absent.
                    String postUuid = deepLink.getQueryParameter("data");

                       // A signed-in user gets the post fetched before moving on; otherwise the
                       // uuid and a dynamic_link flag go to LoginActivity and the splash finishes,
                       // leaving the back stack.
                       if(logged){
                           loadPostByUuid(splashScreen.this,postUuid);
                       }else{
                           Intent intent = new Intent(splashScreen.this,LoginActivity.class);
                           intent.putExtra("post",postUuid);
                           intent.putExtra("dynamic_link",true);
                           startActivity(intent);
                           finish();
                       }
                    Log.d(TAG, "onSuccess: " + postUuid);

                }else{

                    Intent intent;
                    if(logged){

                        intent = new Intent(splashScreen.this, MainActivity.class);
                    }else{
                        intent = new Intent(splashScreen.this, LoginActivity.class);

                    }

                    String action = getIntent().getAction();
                    String type = getIntent().getType();

                    // For an ACTION_SEND intent with a MIME type, the shared stream uri is
                    // forwarded as the "imageuri" string with "ishandle" = true; if there is no
                    // stream the target opens plainly.
                    if (Intent.ACTION_SEND.equals(action) && type != null) {

                        Uri uri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);


                        if(uri != null){
                            intent.putExtra("imageuri",uri.toString());
                            intent.putExtra("ishandle",true);
                        }
                    }

                    // finish() removes the splash so Back from the next screen does not return to
                    // it.
                    startActivity(intent);
                    finish();

                }

            }
        };
        hs.addOnSuccessListener(TaskExecutors.MAIN_THREAD, onLink);

        // A failed lookup goes on as if there were no link.
        hs.addOnFailureListener(TaskExecutors.MAIN_THREAD, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                onLink.onSuccess(null);
            }
        });

    }

    /**
     * Fetches one post by uuid with the access token and hands the JSON reply to
     * DynamicLinkPostListener.
     */
    public static void loadPostByUuid(splashScreen activity,String uuid){
        Log.d(TAG, "getPostByUuid: dynamic link " + uuid);
        String url = AppUtils.postByUuidUrl;
        ANRequest.GetRequestBuilder request = new ANRequest.GetRequestBuilder(url);
        request.addHeaders("x-access-token", AppUtils.accessToken);
        request.addQueryParameter("post_uuid",uuid);
        request.mTag = "get post";




        ANRequest jsObjRequest = new ANRequest(request);

        DynamicLinkPostListener jsonResponseListener = new DynamicLinkPostListener(activity);
        jsObjRequest.mResponseType = ResponseType.JSON_OBJECT;
        jsObjRequest.mJSONObjectRequestListener = jsonResponseListener;
        ANRequestQueue.getInstance().addRequest(jsObjRequest);
    }

    /**
     * A signed-in Firebase user is sent as email and uid query parameters to loginUrl, with no
     * access-token header, and SplashLoginResponseListener handles the reply; with no user,
     * startup goes straight to link handling as logged out.
     */
    public static void checkLogin(splashScreen activity){
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        if (user != null) {
            // User is signed in

            Log.d(TAG, "checkLogin: "  +  user.getEmail());
            Log.d(TAG, "checkLogin: "  +  user.getUid());

            String url = AppUtils.loginUrl;


            ANRequest.GetRequestBuilder request = new ANRequest.GetRequestBuilder(url);

            request.addQueryParameter("email", user.getEmail());
            request.addQueryParameter("uuid", user.getUid());
            request.mTag = "Login User";

            ANRequest jsObjRequest = new ANRequest(request);


            SplashLoginResponseListener loginListener = new SplashLoginResponseListener(activity);
            jsObjRequest.mResponseType = ResponseType.JSON_OBJECT;
            jsObjRequest.mJSONObjectRequestListener = loginListener;
            ANRequestQueue.getInstance().addRequest(jsObjRequest);

        } else {
            // No user is signed in

            activity.handleDynamicLink(false);


        }
    }

    /**
     * Resumes startup as signed in or not.
     */
    public static void continueStartup(splashScreen activity,boolean logged){
        activity.handleDynamicLink(logged);
    }

    /**
     * "Try Again" goes to SplashRetryListener and "Close" to SplashFinishListener.
     */
    public static void showLoginFailedDialog(splashScreen activity){
        AlertTheme themeRes = AlertTheme.LIGHT;

        AlertView dialog = new AlertView("Login Failed", "", AlertStyle.DIALOG);
        dialog.setTheme(themeRes);
        dialog.addAction(new AlertAction("Try Again", AlertActionStyle.POSITIVE, new SplashRetryListener(activity)));
        dialog.addAction(new AlertAction("Close", AlertActionStyle.NEGATIVE, new SplashFinishListener(activity)));

        dialog.show(activity);
    }

    /**
     * Loads category names into the global AppUtils.categories and then always continues startup
     * as signed in. The list is cleared only when "error" is false, so an error reply keeps the
     * old names; a JSONException partway through keeps the names added before it.
     */
    public void loadCategories(){
        Log.d(TAG, "populateCategories: getting category");
        String url = AppUtils.categoryUrl;


        ANRequest.GetRequestBuilder request = new ANRequest.GetRequestBuilder(url);
        request.addHeaders("x-access-token", AppUtils.accessToken);
        request.mTag = "get categories";



        ANRequest jsObjRequest = new ANRequest( request);

        JSONObjectRequestListener jsonResponseListener = new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "onResponse category: "  + response.toString());

                try {
                    boolean error = response.getBoolean("error");
                    JSONArray categoryArray;
                    if(!error){
                        AppUtils.categories.clear();

                        categoryArray = response.getJSONArray("data");
                        for(int i=0;i<categoryArray.length();i++){

                            JSONObject categoryObject = categoryArray.getJSONObject(i);
                            String categoryName = categoryObject.getString("name");
                            AppUtils.categories.add(categoryName);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try/catch, so a malformed reply still lets startup proceed.
                splashScreen.continueStartup(splashScreen.this,true);

            }
            @Override
            public void onError(ANError error) {
                Log.d(TAG, "onError category: "  + error.errorDetail);
                // A failed request also continues, so categories never block entry into the app.
                splashScreen.continueStartup(splashScreen.this,true);
                //Failure Callback
            }
        };
        jsObjRequest.mResponseType = ResponseType.JSON_OBJECT;
        jsObjRequest.mJSONObjectRequestListener = jsonResponseListener;
        ANRequestQueue.getInstance().addRequest(jsObjRequest);
    }

    /**
     * Keeps at most one pending action-bar hide and restarts its delay.
     */
    public final void scheduleHideActionBar(int delay) {
        handler.removeCallbacks(hideActionBarRunnable);
        handler.postDelayed(hideActionBarRunnable, delay);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        scheduleHideActionBar(100);
    }

    @Override
    public void onResume() {
        super.onResume();

        scheduleHideActionBar(100);
        // The login check is posted on every resume, so returning to this screen runs it again;
        // posting defers it until onResume has returned.
        final Handler loginHandler = new Handler();
        loginHandler.post(new Runnable() {
            @Override
            public void run() {

                checkLogin(splashScreen.this);
            }
        });
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Re-hides the bars whenever focus changes, for example after the login-failed dialog
        // closes.
        scheduleHideActionBar(100);
    }
}
