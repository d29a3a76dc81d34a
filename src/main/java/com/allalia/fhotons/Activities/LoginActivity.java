/*
 * Runs the Google sign-in login screen: a click on the sign-in button, allowed only when the
 * privacy box is ticked, starts the Google account picker, whose result reaches onActivityResult.
 * The returned ID token is exchanged for a Firebase credential, and on success the Firebase user's
 * profile is posted to the login endpoint, with the reply handled by LoginResponseListener. Two
 * more JSON requests, each sending the shared AppUtils access token, fetch the category names into
 * AppUtils.categories and a single post by id for LoginPostResponseListener.
 */
package com.allalia.fhotons.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.callbacks.LoginPostResponseListener;
import app.callbacks.LoginResponseListener;
import app.util.AppUtils;

import com.allalia.fhotons.CustomPages.GoogleSignInButton;
import com.allalia.fhotons.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ResponseType;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.internal.ANRequestQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    public ProgressBar progressBar;
    public CheckBox privacyCheckBox;
    public TextView privacyText;
    public GoogleSignInButton signInButton;

    public FirebaseAuth firebaseAuth;

    public FirebaseUser currentUser;
    public GoogleSignInClient googleSignInClient;
    /**
     * Request code passed to startActivityForResult; onActivityResult compares against it to pick
     * out the Google sign-in result from other activity results.
     */
    private static final int GSO_SIGN_IN = 400;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        // Lets the window's layout extend past the screen and system bar bounds.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        //firebase auth
        firebaseAuth = FirebaseAuth.getInstance();

        // build sign-in options from the defaults with the web client id
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        progressBar = findViewById(R.id.progress);
        privacyCheckBox = findViewById(R.id.privacycheckbox);
        privacyText = findViewById(R.id.privacy);

        // Without this movement method, links in the privacy text render but do not respond to
        // taps.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        signInButton = findViewById(R.id.signinbutton);

        //firebase google sign in
        googleSignInClient = GoogleSignIn.getClient(this, signInOptions);
        // When the box is unticked, only a toast is shown and no sign-in intent is started.
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //check privacy checked or not
                if (privacyCheckBox.isChecked()){
                    LoginActivity activity = LoginActivity.this;
                    Intent intent = activity.googleSignInClient.getSignInIntent();
                    // The picker's outcome comes back through onActivityResult with GSO_SIGN_IN as
                    // the request code.
                    activity.startActivityForResult(intent, GSO_SIGN_IN);
                }else{
                    Toast.makeText(LoginActivity.this, "Please read and accept the privacy policy", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are passed to super and otherwise ignored.
        if (requestCode == GSO_SIGN_IN) {
            // The task succeeds only when an account came back; otherwise it fails with an error
            // built from the sign-in status.
            Task<GoogleSignInAccount> signInTask = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when no account came back, for example on cancel;
                // the catch below only logs, so the progress bar is not shown in that case.
                GoogleSignInAccount account = signInTask.getResult(ApiException.class);
                Log.d("LoginActivity", "firebaseAuthWithGoogle:" + account.getId());
                progressBar.setVisibility(View.VISIBLE);
                firebaseAuthWithGoogle(account.getIdToken());
            } catch (ApiException e) {
                Log.w("LoginActivity", "Google sign in failed", e);
            }
        }
    }

    public final void firebaseAuthWithGoogle(String id) {
        // Only the Google ID token is used; the access-token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(id, null);
        Task<Object> signInTask = this.firebaseAuth.signInWithCredential(credential);
        OnCompleteListener completeListener = new OnCompleteListener<Object>() {
                @Override
                public void onComplete(Task<Object> task) {
                    if (task.isSuccessful()) {
                        // Sign in success
                        Log.d("LoginActivity", "signInWithCredential:success");
                        // Read only on the success branch, since the user is set by the completed
                        // sign-in.
                        currentUser = firebaseAuth.getCurrentUser();

                        String url = AppUtils.createLoginUrl;

                        ANRequest.PostRequestBuilder request = new ANRequest.PostRequestBuilder<>(url);

                        // Body fields are filled straight into the builder's parameter map before
                        // the request is built.
                        request.mBodyParameterMap.put("email", currentUser.getEmail());
                        request.mBodyParameterMap.put("uuid", currentUser.getUid());
                        request.mBodyParameterMap.put("fcm", AppUtils.fcmToken);
                        request.mBodyParameterMap.put("name", currentUser.getDisplayName());
                        request.mBodyParameterMap.put("provider_id", currentUser.getProviderId());
                        // Photo URL is the media base plus the Firebase uid and ".jpg", so uid
                        // "abc" becomes mediaBaseUrl + "abc.jpg".
                        request.mBodyParameterMap.put("photo_url", AppUtils.mediaBaseUrl + FirebaseAuth.getInstance().getCurrentUser().getUid() + ".jpg");

                        request.mTag = "Login User";
                        // The request is built from the builder, then its response type and
                        // listener are set directly before queueing; the listener must be set
                        // before addRequest so the JSON reply has somewhere to go.
                        ANRequest jsObjRequest = new ANRequest<>(request);

                        // The listener holds this activity so it can act on the login reply.
                        LoginResponseListener responseListener = new LoginResponseListener(LoginActivity.this);
                        jsObjRequest.mResponseType = ResponseType.JSON_OBJECT;
                        jsObjRequest.mJSONObjectRequestListener = responseListener;
                        ANRequestQueue.getInstance().addRequest(jsObjRequest);

                    } else {
                        // Logs the task's exception and tells the user; no request is sent on this
                        // path.
                        Log.w("LoginActivity", "signInWithCredential:failure", task.getException());
                        Toast.makeText(LoginActivity.this, "Authentication failed", Toast.LENGTH_SHORT).show();
                    }
                }
            };
        // register the completion listener, bound to this activity's lifecycle
        signInTask.addOnCompleteListener(this, completeListener);
    }


    /**
     * Replaces AppUtils.categories with the "name" of each entry in the "data" array of the
     * response.
     */
    public void populateCategories(){
        Log.d("LoginActivity", "populateCategories: getting category");
        final String url = AppUtils.categoryUrl;

        ANRequest.GetRequestBuilder request = new ANRequest.GetRequestBuilder<>(url);
        // Sends whatever AppUtils.accessToken holds at the moment of the call.
        request.addHeaders("x-access-token", AppUtils.accessToken);

        request.mTag = "get categories";

        ANRequest jsObjRequest = new ANRequest<>(request);

        JSONObjectRequestListener listener = new JSONObjectRequestListener(){
            @Override
            public void onError(ANError error) {
                Log.d("LoginActivity", "onError category: " + error.errorDetail);
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.d("LoginActivity", "onResponse category: " + response);
                try {
                    // getBoolean throws JSONException when "error" is missing or not a boolean;
                    // the catch below only prints the trace and the list is left untouched.
                    boolean error = response.getBoolean("error");
                    if(!error){
                        // Clearing happens only after "error" is false, so an error reply keeps
                        // the previous categories; if a later entry lacks "name", the names added
                        // before it stay in the list.
                        AppUtils.categories.clear();
                        JSONArray jsonArray = response.getJSONArray("data");
                        for(int i= 0;i<jsonArray.length();i++){
                            JSONObject obj = jsonArray.getJSONObject(i);
                            AppUtils.categories.add(obj.getString("name"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        jsObjRequest.mResponseType = ResponseType.JSON_OBJECT;
        jsObjRequest.mJSONObjectRequestListener = listener;
        ANRequestQueue.getInstance().addRequest(jsObjRequest);
    }

    /**
     * Static, so the activity that receives the reply is passed in explicitly.
     */
    public static void fetchPost(LoginActivity loginActivity, String postId) {
        String url = AppUtils.postByUuidUrl;

        ANRequest.GetRequestBuilder request = new ANRequest.GetRequestBuilder<>(url);
        request.addHeaders("x-access-token", AppUtils.accessToken);

        // The post id travels as the "post_uuid" query parameter.
        request.addQueryParameter("post_uuid", postId);

        request.mTag = "get post";

        ANRequest jsObjRequest = new ANRequest<>(request);

        // The fetched post's JSON reply is handed to LoginPostResponseListener together with the
        // given activity.
        LoginPostResponseListener responseListener = new LoginPostResponseListener(loginActivity);
        jsObjRequest.mResponseType = ResponseType.JSON_OBJECT;
        jsObjRequest.mJSONObjectRequestListener = responseListener;

        ANRequestQueue.getInstance().addRequest(jsObjRequest);
    }
}
