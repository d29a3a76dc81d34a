package com.allalia.fhotons.Activities;

import android.accounts.Account;
import android.content.Context;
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
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.internal.ApiExceptionUtil;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ResponseType;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.internal.ANRequestQueue;
import d.h.b.c.b.a.d.c.g_2;
import d.h.d.l.e0.c0;
import d.h.d.l.o;
import d.h.d.l.r;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    public ProgressBar progressBar;
    public CheckBox privacyCheckBox;
    public TextView privacyText;
    public GoogleSignInButton signInButton;

    public FirebaseAuth firebaseAuth;

    public o currentUser;
    public d.h.b.c.b.a.d.a googleSignInClient;
    private static final int GSO_SIGN_IN = 400;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        //firebase auth
        firebaseAuth = FirebaseAuth.getInstance();

        // build sign-in options from the defaults with the web client id
        GoogleSignInOptions defaultOptions = GoogleSignInOptions.q;
        new HashSet<>();
        new HashMap<>();
        Preconditions.checkNotNull(defaultOptions);
        ArrayList scopes = defaultOptions.c;
        Set scopeSet = new HashSet<>(scopes);
        boolean authCodeFlag = defaultOptions.f;
        boolean forceRefreshFlag = defaultOptions.g;
        boolean idTokenFlag = defaultOptions.e;
        String serverClientId = defaultOptions.h;
        Account account = defaultOptions.d_5;
        String hostedDomain = defaultOptions.i;
        Map<Integer, d.h.b.c.b.a.d.c.a> extensions = GoogleSignInOptions.c1(defaultOptions.j);
        String sessionId = defaultOptions.k;
        String webClientId = getString(R.string.default_web_client_id);
        Preconditions.checkNotEmpty(webClientId);
        // The defaults may carry no server client id; if they carry one, it must equal webClientId
        // or this check fails with the given message.
        Preconditions.checkArgument(serverClientId == null || serverClientId.equals(webClientId), "two different server client ids provided");
        scopeSet.add(GoogleSignInOptions.m);
        // When both p and o are present, o is dropped, so the final set never holds both.
        if (scopeSet.contains(GoogleSignInOptions.p) && scopeSet.contains(GoogleSignInOptions.o)) {
            scopeSet.remove(GoogleSignInOptions.o);
        }
        // n is added whenever no account is set or any scope remains.
        if (account == null || !scopeSet.isEmpty()) {
            scopeSet.add(GoogleSignInOptions.n);
        }
        // Copying from a set collapses duplicate scopes; the order follows the HashSet, not the
        // defaults.
        ArrayList scopeList = new ArrayList<>(scopeSet);

        // webClientId takes the server-id slot, which the check above keeps consistent with any id
        // already in the defaults.
        GoogleSignInOptions signInOptions = new GoogleSignInOptions(3, scopeList, account, true, authCodeFlag, forceRefreshFlag, webClientId, hostedDomain, extensions, sessionId);

        progressBar = findViewById(R.id.progress);
        privacyCheckBox = findViewById(R.id.privacycheckbox);
        privacyText = findViewById(R.id.privacy);

        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        signInButton = findViewById(R.id.signinbutton);

        //firebase google sign in
        Preconditions.checkNotNull(signInOptions);
        googleSignInClient = new d.h.b.c.b.a.d.a(this, signInOptions);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //check privacy checked or not
                if (privacyCheckBox.isChecked()){
                    LoginActivity activity = LoginActivity.this;
                    d.h.b.c.b.a.d.a client = activity.googleSignInClient;
                    Context context = client.a_5;
                    Intent intent;
                    // pick the sign-in intent that fits the available sign-in implementation
                    switch (d.h.b.c.b.a.d.h_2.a_5[client.e() - 1]) {
                        case 1:
                            {
                                GoogleSignInOptions clientOptions = (GoogleSignInOptions) client.c;
                                g_2.a.a("getFallbackSignInIntent()");
                                intent = g_2.b(context, clientOptions);
                                intent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
                                break;
                            }
                        case 2:
                            intent = g_2.b(context, (GoogleSignInOptions) client.c);
                            break;
                        default:
                            {
                                GoogleSignInOptions clientOptions = (GoogleSignInOptions) client.c;
                                g_2.a.a("getNoImplementationSignInIntent()");
                                intent = g_2.b(context, clientOptions);
                                intent.setAction("com.google.android.gms.auth.NO_IMPL");
                                break;
                            }
                    }
                    // Request code 400 is what onActivityResult matches; results with any other
                    // code are not handled there.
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
        if (requestCode == GSO_SIGN_IN) {
            d.h.b.c.b.a.d.b_2 signInResult = g_2.a(data);
            GoogleSignInAccount googleSignInAccount = signInResult.c;
            // The task succeeds only when the status reports success and an account is present;
            // otherwise it fails with an error built from that status.
            Task<GoogleSignInAccount> signInTask = signInResult.b.isSuccess() && googleSignInAccount != null ? Tasks.forResult(googleSignInAccount) : Tasks.forException(ApiExceptionUtil.fromStatus(signInResult.b));
            try {
                // A failed task surfaces as the caught exception. It is only logged, so the
                // progress bar stays hidden and the button can be tapped again.
                GoogleSignInAccount account = signInTask.getResult(ApiException.class);
                Log.d("LoginActivity", "firebaseAuthWithGoogle:" + account.c);
                progressBar.setVisibility(View.VISIBLE);
                firebaseAuthWithGoogle(account.d_5);
            } catch (ApiException e) {
                Log.w("LoginActivity", "Google sign in failed", e);
            }
        }
    }

    /**
     * Exchanges the value from the Google account for a Firebase sign-in, then posts the user's
     * details to the login URL.
     */
    public final void firebaseAuthWithGoogle(String id) {
        r credential = new r(id, null);
        Task<Object> signInTask = this.firebaseAuth.a(credential);
        OnCompleteListener completeListener = new OnCompleteListener<Object>() {
                @Override
                public void onComplete(Task<Object> task) {
                    if (task.isSuccessful()) {
                        // Sign in success
                        Log.d("LoginActivity", "signInWithCredential:success");
                        // The casts below assume the signed-in user is a c0.
                        currentUser = firebaseAuth.f;

                        String url = AppUtils.createLoginUrl;

                        ANRequest.PostRequestBuilder jsonOb = new ANRequest.PostRequestBuilder<>(url);

                        jsonOb.mBodyParameterMap.put("email", ((c0)currentUser).c.g);
                        jsonOb.mBodyParameterMap.put("uuid", ((c0)currentUser).c.b);
                        jsonOb.mBodyParameterMap.put("fcm", AppUtils.imageUrl);
                        jsonOb.mBodyParameterMap.put("name", ((c0)currentUser).c.d_5);
                        jsonOb.mBodyParameterMap.put("provider_id", ((c0)currentUser).c.c);
                        jsonOb.mBodyParameterMap.put("photo_url", AppUtils.mediaBaseUrl + "" + ((c0)FirebaseAuth.getInstance().f).c.b + ".jpg");

                        jsonOb.mTag = "Login User";
                        ANRequest jsonObjectRequest = new ANRequest<>(jsonOb);

                        LoginResponseListener responseListener = new LoginResponseListener(LoginActivity.this);
                        jsonObjectRequest.mResponseType = ResponseType.JSON_OBJECT;
                        jsonObjectRequest.mJSONObjectRequestListener = responseListener;
                        ANRequestQueue.getInstance().addRequest(jsonObjectRequest);

                    } else {
                        Log.w("LoginActivity", "signInWithCredential:failure", task.getException());
                        Toast.makeText(LoginActivity.this, "Authentication failed", Toast.LENGTH_SHORT).show();
                    }
                }
            };
        // register the completion listener, bound to this activity's lifecycle
        signInTask.addOnCompleteListener(this, completeListener);
    }


    /**
     * Replaces AppUtils.pathList with the "name" of each entry in the "data" array of the
     * response.
     */
    public void populateCategories(){
        Log.d("LoginActivity", "populateCategories: getting category");
        final String url = AppUtils.categoryUrl;

        ANRequest.GetRequestBuilder jsonObjectRequest = new ANRequest.GetRequestBuilder<>(url);
        jsonObjectRequest.addHeaders("x-access-token", AppUtils.accessToken);

        jsonObjectRequest.mTag = "get categories";

        ANRequest con = new ANRequest<>(jsonObjectRequest);

        JSONObjectRequestListener listener = new JSONObjectRequestListener(){
            @Override
            public void onError(ANError error) {
                Log.d("LoginActivity", "onError category: " + error.errorDetail);
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.d("LoginActivity", "onResponse category: " + response);
                try {
                    Boolean error = response.getBoolean("error");
                    if(!error){
                        // The list is cleared only when "error" is false, so an error reply leaves
                        // the old entries. A JSONException partway through the loop leaves a
                        // partial list.
                        AppUtils.pathList.clear();
                        JSONArray jsonArray = response.getJSONArray("data");
                        for(int i= 0;i<jsonArray.length();i++){
                            JSONObject obj = jsonArray.getJSONObject(i);
                            AppUtils.pathList.add(obj.getString("name"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        con.mResponseType = ResponseType.JSON_OBJECT;
        con.mJSONObjectRequestListener = listener;
        ANRequestQueue.getInstance().addRequest(con);
    }

    /**
     * Static, so the activity is passed in explicitly for the response listener.
     */
    public static void fetchPost(LoginActivity loginActivity, String postId) {
        String url = AppUtils.postByUuidUrl;

        ANRequest.GetRequestBuilder jsonObjectRequest = new ANRequest.GetRequestBuilder<>(url);
        // The token is read when this runs, so it must already be set.
        jsonObjectRequest.addHeaders("x-access-token", AppUtils.accessToken);

        jsonObjectRequest.addQueryParameter("post_uuid", postId);

        jsonObjectRequest.mTag = "get post";

        ANRequest con = new ANRequest<>(jsonObjectRequest);

        LoginPostResponseListener responseListener = new LoginPostResponseListener(loginActivity);
        con.mResponseType = ResponseType.JSON_OBJECT;
        con.mJSONObjectRequestListener = responseListener;

        ANRequestQueue.getInstance().addRequest(con);
    }
}
