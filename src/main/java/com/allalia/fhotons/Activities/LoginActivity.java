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

import c.b.k.i_2;

import app.callbacks.LoginPostResponseListener;
import app.callbacks.LoginResponseListener;
import app.util.AppUtils;

import com.allalia.fhotons.CustomPages.GoogleSignInButton;
import com.allalia.fhotons.R;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.firebase.auth.FirebaseAuth;

import d.c.a.e_2;
import d.c.a.j_2;
import d.c.e.f_2;
import d.h.b.c.b.a.d.c.g_2;
import d.h.b.c.h.a.s81;
import d.h.b.c.m.c_2;
import d.h.b.c.m.f0;
import d.h.b.c.m.h0;
import d.h.b.c.m.h_2;
import d.h.b.c.m.v;
import d.h.d.l.e0.c0;
import d.h.d.l.o;
import d.h.d.l.r;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends i_2 {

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
        d.e.a.s.j_2.l(defaultOptions);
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
        d.e.a.s.j_2.h(webClientId);
        // The defaults may carry no server client id; if they carry one, it must equal webClientId
        // or this check fails with the given message.
        d.e.a.s.j_2.c(serverClientId == null || serverClientId.equals(webClientId), "two different server client ids provided");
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
        d.e.a.s.j_2.l(signInOptions);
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
            h_2<GoogleSignInAccount> signInTask = signInResult.b.b1() && googleSignInAccount != null ? s81.v0(googleSignInAccount) : s81.u0(d.e.a.s.j_2.F(signInResult.b));
            try {
                // A failed task surfaces as the caught exception. It is only logged, so the
                // progress bar stays hidden and the button can be tapped again.
                GoogleSignInAccount account = signInTask.j(d.h.b.c.e.m.b_2.class);
                Log.d("LoginActivity", "firebaseAuthWithGoogle:" + account.c);
                progressBar.setVisibility(View.VISIBLE);
                firebaseAuthWithGoogle(account.d_5);
            } catch (d.h.b.c.e.m.b_2 e) {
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
        h_2<Object> signInTask = this.firebaseAuth.a(credential);
        c_2 completeListener = new c_2<Object>() {
                @Override
                public void a(h_2<Object> task) {
                    if (task.l()) {
                        // Sign in success
                        Log.d("LoginActivity", "signInWithCredential:success");
                        // The casts below assume the signed-in user is a c0.
                        currentUser = firebaseAuth.f;

                        String url = AppUtils.createLoginUrl;

                        e_2.g_2 jsonOb = new e_2.g_2<>(url);

                        jsonOb.j.put("email", ((c0)currentUser).c.g);
                        jsonOb.j.put("uuid", ((c0)currentUser).c.b);
                        jsonOb.j.put("fcm", AppUtils.imageUrl);
                        jsonOb.j.put("name", ((c0)currentUser).c.d_5);
                        jsonOb.j.put("provider_id", ((c0)currentUser).c.c);
                        jsonOb.j.put("photo_url", AppUtils.mediaBaseUrl + "" + ((c0)FirebaseAuth.getInstance().f).c.b + ".jpg");

                        jsonOb.d_5 = "Login User";
                        e_2 jsonObjectRequest = new e_2<>(jsonOb);

                        LoginResponseListener responseListener = new LoginResponseListener(LoginActivity.this);
                        jsonObjectRequest.g = j_2.JSON_OBJECT;
                        jsonObjectRequest.A = responseListener;
                        d.c.f.a.b().a(jsonObjectRequest);

                    } else {
                        Log.w("LoginActivity", "signInWithCredential:failure", task.h());
                        Toast.makeText(LoginActivity.this, "Authentication failed", Toast.LENGTH_SHORT).show();
                    }
                }
            };
        // register the completion listener, bound to this activity's lifecycle
        f0 taskImpl = (f0) signInTask;
        Executor executor = d.h.b.c.m.j_2.a;
        h0.a(executor);
        v listenerEntry = new v<>(executor, completeListener);
        taskImpl.b.b(listenerEntry);
        d.h.b.c.e.m.l.i_2 lifecycleFragment = LifecycleCallback.c(this);
        // An existing callback is reused by its tag, so repeated sign-ins share one callback per
        // activity instead of creating another.
        f0.a stopCallback = lifecycleFragment.b("TaskOnStopCallback", f0.a.class);
        if (stopCallback == null) {
            stopCallback = new f0.a(lifecycleFragment);
        }
        // The list is guarded by its own lock because other threads may read or change it.
        synchronized (stopCallback.c) {
            // Held weakly, so the stop callback does not keep the listener, and through it this
            // activity, alive.
            stopCallback.c.add(new WeakReference(listenerEntry));
        }
        taskImpl.r();
    }


    /**
     * Replaces AppUtils.pathList with the "name" of each entry in the "data" array of the
     * response.
     */
    public void populateCategories(){
        Log.d("LoginActivity", "populateCategories: getting category");
        final String url = AppUtils.categoryUrl;

        e_2.f_2 jsonObjectRequest = new e_2.f_2<>(url);
        jsonObjectRequest.a("x-access-token", AppUtils.accessToken);

        jsonObjectRequest.d_5 = "get categories";

        e_2 con = new e_2<>(jsonObjectRequest);

        f_2 listener = new f_2(){
            @Override
            public void a(d.c.c.a error) {
                Log.d("LoginActivity", "onError category: " + error.b);
            }

            @Override
            public void b(JSONObject response) {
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

        con.g = j_2.JSON_OBJECT;
        con.A = listener;
        d.c.f.a.b().a(con);
    }

    /**
     * Static, so the activity is passed in explicitly for the response listener.
     */
    public static void fetchPost(LoginActivity loginActivity, String postId) {
        String url = AppUtils.postByUuidUrl;

        e_2.f_2 jsonObjectRequest = new e_2.f_2<>(url);
        // The token is read when this runs, so it must already be set.
        jsonObjectRequest.a("x-access-token", AppUtils.accessToken);

        jsonObjectRequest.b("post_uuid", postId);

        jsonObjectRequest.d_5 = "get post";

        e_2 con = new e_2<>(jsonObjectRequest);

        LoginPostResponseListener responseListener = new LoginPostResponseListener(loginActivity);
        con.g = j_2.JSON_OBJECT;
        con.A = responseListener;

        d.c.f.a.b().a(con);
    }
}
