/*
 * Shows another user's profile: their details, counts and a paged three-column grid of their
 * posts, plus follow/unfollow and report actions and an immersive full-screen window. Each network
 * request is built the same way: a builder with the access-token header and query or body fields,
 * wrapped in an ANRequest that expects a JSON object and is handed to a callback object that
 * receives this activity. The callbacks and the adapter share state through the public fields,
 * mainly posts, postOffset, followStatus and the views. Paging depends on postOffset being set
 * before loadPosts runs, and the follow button depends on followStatus.following choosing the
 * endpoint.
 */
package com.allalia.fhotons.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalia.fhotons.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.auth.FirebaseAuth;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ResponseType;
import com.androidnetworking.internal.ANRequestQueue;
import com.irozon.alertview.AlertActionStyle;
import com.irozon.alertview.AlertStyle;
import com.irozon.alertview.AlertView;
import com.irozon.alertview.objects.AlertAction;

import app.adapters.PostGridAdapter;
import app.callbacks.ProfileCountsCallback;
import app.callbacks.ProfileDetailsCallback;
import app.callbacks.ProfileFollowCallback;
import app.callbacks.ProfileReportCallback;
import app.callbacks.ProfilePostsCallback;
import app.callbacks.ProfileUnfollowCallback;
import app.helpers.DividerDecoration;
import app.helpers.RecyclerItemClickListener;
import app.model.Photo;
import app.model.PostModel;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import static android.content.ContentValues.TAG;

public class ProfileActivity extends AppCompatActivity {
    public PostGridAdapter postAdapter;
    public RecyclerView postsRecyclerView;

    /**
     * Request code passed to startActivityForResult when a post is opened; onActivityResult acts
     * only on results with this code and RESULT_OK.
     */
    public int postRequestCode = 100;
    public ImageView profileImage,backArrow;
    public TextView followersView,followingView,usernameView,likesView;
    public Button followButton,reportButton;
    public ShimmerFrameLayout shimmerLayout;

    /**
     * Read from the "user_uuid" intent extra in onCreate and sent with every profile request; it
     * is also compared with the signed-in Firebase uid to detect the user's own profile.
     */
    public String userUuid;

    /**
     * Only its following flag is read here: false makes the follow button call the follow
     * endpoint, true the unfollow endpoint. It starts as a fresh Photo in onCreate.
     */
    public Photo followStatus;

    /**
     * The same list instance is passed to PostGridAdapter, so removing from it and calling
     * notifyDataSetChanged is enough to update the grid.
     */
    public List<PostModel> posts;

    /**
     * Sent as the "offset" query parameter. It starts at 0 and is set to posts.size() when the
     * adapter reaches the end; after a first page of 30 posts the next request asks for offset 30.
     */
    public int postOffset = 0;



    /**
     * Created at field initialisation on the main thread, so every runnable posted to it runs on
     * the UI thread; it is shared by both hide runnables.
     */
    public final Handler handler = new Handler();
    /**
     * Hides the status and navigation bars with sticky immersive mode and reapplies
     * FLAG_LAYOUT_NO_LIMITS. It reads mainLayout, which onCreate assigns before any hide is
     * scheduled.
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
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        }
    };
    public View mainLayout;
    /**
     * First stage of hiding. It calls hideActionBar, which queues hideUiRunnable, so the bars
     * disappear about 100 + 300 = 400 ms after a lifecycle event schedules it.
     */
    public final Runnable hideActionBarRunnable = new Runnable() {
        @Override
        public void run() {
            hideActionBar(ProfileActivity.this);
            Log.d(TAG, "run: mHideRunnable hiding");
        }
    };

    /**
     * Hides the support action bar when one exists, then always schedules the system-UI hide 300
     * ms later. Earlier pending hideUiRunnable posts are not removed, so repeated calls each queue
     * another run.
     */
    public static void hideActionBar(ProfileActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        activity.handler.postDelayed(activity.hideUiRunnable, 300);
    }

    /**
     * Sends a POST to reportUserUrl with the reported uuid and the reason text as body fields
     * "reported_account" and "report". It writes the builder's body map directly, and
     * ProfileReportCallback handles the JSON reply.
     */
    public static void reportAccount(ProfileActivity activity, String reportedUuid, String report) {
        Toast.makeText(activity.getApplicationContext(), "reporting...", Toast.LENGTH_SHORT).show();
        String url = AppUtils.reportUserUrl;
        ANRequest.PostRequestBuilder request = new ANRequest.PostRequestBuilder(url);
        request.addHeaders("x-access-token", AppUtils.accessToken);
        request.mBodyParameterMap.put("reported_account", reportedUuid);
        request.mBodyParameterMap.put("report", report);
        request.mTag = "reporting account";

        ANRequest jsObjRequest = new ANRequest(request);

        ProfileReportCallback reportCallback = new ProfileReportCallback(activity);
        jsObjRequest.mResponseType = ResponseType.JSON_OBJECT;
        jsObjRequest.mJSONObjectRequestListener = reportCallback;
        ANRequestQueue.getInstance().addRequest(jsObjRequest);
    }

    /**
     * Requests one page of up to 30 posts for activity.userUuid, starting at activity.postOffset,
     * so callers must set the offset first. ProfilePostsCallback receives the JSON reply.
     */
    public static void loadPosts(ProfileActivity activity) {
        String url = AppUtils.userPostsUrl;
        ANRequest.GetRequestBuilder request = new ANRequest.GetRequestBuilder(url);
        request.addHeaders("x-access-token", AppUtils.accessToken);
        request.addQueryParameter("user_uuid", activity.userUuid);
        request.addQueryParameter("limit", "30");
        request.addQueryParameter("offset", String.valueOf(activity.postOffset));
        request.mTag = "get posts";

        ANRequest jsObjRequest = new ANRequest(request);

        ProfilePostsCallback postsCallback = new ProfilePostsCallback(activity);
        jsObjRequest.mResponseType = ResponseType.JSON_OBJECT;
        jsObjRequest.mJSONObjectRequestListener = postsCallback;
        ANRequestQueue.getInstance().addRequest(jsObjRequest);
    }

    /**
     * Requests the follower, following and like counts for activity.userUuid;
     * ProfileCountsCallback handles the JSON reply.
     */
    public static void loadCounts(ProfileActivity activity) {
        String url = AppUtils.countsUrl;
        ANRequest.GetRequestBuilder request = new ANRequest.GetRequestBuilder(url);
        request.addHeaders("x-access-token", AppUtils.accessToken);
        request.addQueryParameter("user_uuid", activity.userUuid);
        request.mTag = "get counts";

        ANRequest jsObjRequest = new ANRequest(request);

        ProfileCountsCallback countsCallback = new ProfileCountsCallback(activity);
        jsObjRequest.mResponseType = ResponseType.JSON_OBJECT;
        jsObjRequest.mJSONObjectRequestListener = countsCallback;
        ANRequestQueue.getInstance().addRequest(jsObjRequest);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == postRequestCode && resultCode == RESULT_OK){
            String postUuid = data.getStringExtra("post_uuid");
            if(posts.size()>0) {

                for (PostModel post : posts) {
                    if (post.postUuid.equals(postUuid)) {
                        posts.remove(posts.indexOf(post));
                        postAdapter.notifyDataSetChanged();

                        break;
                    }
                }
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acivity_profile);

        // Lets the window extend under the system bars so the later immersive flags show no gaps.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        mainLayout = findViewById(R.id.mainlayout);

        shimmerLayout = findViewById(R.id.shimmerFrameLayout);
        // Shimmer is started before any data request is sent, so the placeholder shows while the
        // replies are pending.
        shimmerLayout.startShimmer();

        userUuid = getIntent().getStringExtra("user_uuid");
        followStatus = new Photo();

        profileImage = findViewById(R.id.profile_image);
        followersView = findViewById(R.id.follower);
        followingView = findViewById(R.id.following);
        usernameView = findViewById(R.id.username);
        likesView = findViewById(R.id.likes);

        followButton = findViewById(R.id.followbutton);
        reportButton = findViewById(R.id.reportbtn);
        backArrow = findViewById(R.id.backarrow);

        // Viewing one's own profile disables both follow and report; getCurrentUser() is expected
        // to return a signed-in user here.
        if(userUuid.equals(FirebaseAuth.getInstance().getCurrentUser().getUid())){

            followButton.setEnabled(false);
            reportButton.setEnabled(false);
        }  else{
            followButton.setEnabled(true);
            reportButton.setEnabled(true);
        }

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResponseType responseType = ResponseType.JSON_OBJECT;

                // Both branches send "following_uuid" = userUuid and differ only in the URL, tag
                // and callback; the flag is only read here, not changed.
                if(!followStatus.following){
                    String followingUuid = userUuid;
                    Toast.makeText(getApplicationContext(), "processing...", Toast.LENGTH_SHORT).show();
                    String url = AppUtils.addFollowUrl;
                    ANRequest.PostRequestBuilder request = new ANRequest.PostRequestBuilder(url);
                    request.addHeaders("x-access-token", AppUtils.accessToken);
                    request.mBodyParameterMap.put("following_uuid", followingUuid);
                    request.mTag = "add follow";

                    ANRequest jsObjRequest = new ANRequest(request);

                    ProfileFollowCallback followCallback = new ProfileFollowCallback(ProfileActivity.this);
                    jsObjRequest.mResponseType = responseType;
                    jsObjRequest.mJSONObjectRequestListener = followCallback;
                    ANRequestQueue.getInstance().addRequest(jsObjRequest);

                }else{
                    String followingUuid = userUuid;
                    Toast.makeText(getApplicationContext(), "processing...", Toast.LENGTH_SHORT).show();
                    String url = AppUtils.unfollowUserUrl;
                    ANRequest.PostRequestBuilder request = new ANRequest.PostRequestBuilder(url);
                    request.addHeaders("x-access-token", AppUtils.accessToken);
                    request.mBodyParameterMap.put("following_uuid", followingUuid);
                    request.mTag = "unfollow";

                    ANRequest jsObjRequest = new ANRequest(request);

                    ProfileUnfollowCallback unfollowCallback = new ProfileUnfollowCallback(ProfileActivity.this);
                    jsObjRequest.mResponseType = responseType;
                    jsObjRequest.mJSONObjectRequestListener = unfollowCallback;
                    ANRequestQueue.getInstance().addRequest(jsObjRequest);
                }

            }
        });

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The own-profile check is repeated here even though the button is disabled for
                // that case, so a click on one's own profile only shows a toast.
                if(!userUuid.equals(FirebaseAuth.getInstance().getCurrentUser().getUid())){
                    AlertView dialog = new AlertView("Report Account", "", AlertStyle.DIALOG);

                    // Each action passes its own title as the report text, so choosing "Fake
                    // Account" sends report = "Fake Account".
                    dialog.addAction(new AlertAction("Posting inappropriate Content", AlertActionStyle.NEGATIVE, option -> reportAccount(ProfileActivity.this,userUuid,option.getTitle())));
                    dialog.addAction(new AlertAction("Fake Account", AlertActionStyle.NEGATIVE, option -> reportAccount(ProfileActivity.this,userUuid,option.getTitle())));
                    dialog.addAction(new AlertAction("Fake Name", AlertActionStyle.NEGATIVE, option -> reportAccount(ProfileActivity.this,userUuid,option.getTitle())));
                    dialog.addAction(new AlertAction("Other issues", AlertActionStyle.NEGATIVE, option -> reportAccount(ProfileActivity.this,userUuid,option.getTitle())));
                    dialog.show(ProfileActivity.this);
                }else{
                    Toast.makeText(ProfileActivity.this,"You cannot report youself",Toast.LENGTH_SHORT).show();
                }
            }
        });

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        posts = new ArrayList<>();

        postsRecyclerView = findViewById(R.id.rvprofile);
        postsRecyclerView.setHasFixedSize(true);

        Drawable horizontalDivider = ContextCompat.getDrawable(getApplicationContext(), R.drawable.divider);
        DividerDecoration horizontalDecoration = new DividerDecoration(horizontalDivider);
        postsRecyclerView.addItemDecoration(horizontalDecoration);

        // Three posts per row; DividerDecoration draws the divider drawable between items.
        postsRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(),3));

        postAdapter = new PostGridAdapter(ProfileActivity.this,posts,postsRecyclerView);
        postsRecyclerView.setAdapter(postAdapter);

        // Opens the tapped PostModel in PostActivity for result with postRequestCode;
        // "calledFromProfile" tells that screen where it came from, and a deletion reported back
        // is handled by onActivityResult.
        postsRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getApplicationContext(),PostActivity.class);
                intent.putExtra("post",posts.get(position));
                intent.putExtra("calledFromProfile",true);
                startActivityForResult(intent,postRequestCode);
            }
        }));

        // When the adapter reports the end of the list, the offset becomes the current post count
        // and the next page is requested; with 60 posts loaded the request uses offset 60.
        postAdapter.endListener = new PostGridAdapter.OnEndListener() {
            @Override
            public void onEnd() {
                postOffset = posts.size();
                loadPosts(ProfileActivity.this);
            }
        };


        // Each request is posted to the main looper, so it runs after onCreate returns. They are
        // queued in the order details, posts, counts, but the replies can arrive in any order.
        final Handler detailsHandler = new Handler();
        detailsHandler.post(new Runnable() {
            @Override
            public void run() {

                String uuid = userUuid;
                String url = AppUtils.userDetailsUrl;
                ANRequest.GetRequestBuilder request = new ANRequest.GetRequestBuilder(url);
                request.addHeaders("x-access-token", AppUtils.accessToken);
                request.addQueryParameter("user_uuid", uuid);
                request.mTag = "get user details";

                ANRequest jsObjRequest = new ANRequest(request);

                ProfileDetailsCallback detailsCallback = new ProfileDetailsCallback(ProfileActivity.this, uuid);
                jsObjRequest.mResponseType = ResponseType.JSON_OBJECT;
                jsObjRequest.mJSONObjectRequestListener = detailsCallback;
                ANRequestQueue.getInstance().addRequest(jsObjRequest);

            }
        });

        final Handler postsHandler = new Handler();
        postsHandler.post(new Runnable() {
            @Override
            public void run() {

                loadPosts(ProfileActivity.this);

            }
        });

        final Handler countsHandler = new Handler();
        countsHandler.post(new Runnable() {
            @Override
            public void run() {

                loadCounts(ProfileActivity.this);

            }
        });

    }

    /**
     * Removing the pending hideActionBarRunnable first keeps at most one action-bar hide queued,
     * restarting the delay on every call.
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

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Also rescheduled on post-create, resume and every focus change, so the bars hide again
        // after a dialog or another activity gives focus back.
        scheduleHideActionBar(100);
    }
}
