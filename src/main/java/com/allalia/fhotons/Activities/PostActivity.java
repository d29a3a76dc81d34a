/*
 * Displays one post, passed in the intent under "post", with its image full screen and the system
 * bars hidden, and lets the user act on it. The user can like it by icon or double tap, share its
 * dynamic link, set it as wallpaper, delete it if they own it or report it if they don't. Two
 * bottom sheets can be opened: one pages through comments and posts new ones, the other shows EXIF
 * attributes and the owner's profile with a follow toggle. Each server action is an ANRequest
 * carrying the x-access-token header, answered by a callback object built with this activity. The
 * mutable post object, the comment list with its offset, and the single bottomSheetDialog field
 * are shared by all listeners.
 */
package com.allalia.fhotons.Activities;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalia.fhotons.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.irozon.alertview.AlertActionStyle;
import com.irozon.alertview.AlertStyle;
import com.irozon.alertview.AlertTheme;
import com.irozon.alertview.AlertView;
import com.irozon.alertview.interfaces.AlertActionListener;
import com.irozon.alertview.objects.AlertAction;

import app.adapters.CommentsAdapter;
import app.callbacks.AddCommentCallback;
import app.callbacks.FollowUserCallback;
import app.callbacks.PostCommentsCallback;
import app.callbacks.PostDeleteCallback;
import app.callbacks.PostFollowListener;
import app.callbacks.PostLikeCallback;
import app.callbacks.PostProfileCallback;
import app.callbacks.PostRefreshCallback;
import app.callbacks.PostStatusCallback;
import app.callbacks.RefreshPostCallback;
import app.callbacks.UnfollowUserCallback;
import app.helpers.KeyboardPaddingHelper;
import app.helpers.PostReporter;
import app.model.CommentModel;
import app.model.ImageExifData;
import app.model.Photo;
import app.model.PostModel;
import app.util.AppUtils;
import app.util.CountFormatter;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ResponseType;
import com.androidnetworking.internal.ANRequestQueue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PostActivity extends AppCompatActivity {
    /**
     * Views that live inside the comment or attribute sheets, such as isoText, commentText and
     * commentRecycler, stay null until their sheet is first opened. They are reassigned each time
     * a sheet is rebuilt. Views from the main layout are bound once in onCreate.
     */
    public TextView isoText;
    public LinearLayout attributeLayout;
    public TextView categoryText;
    public TextView commentCountText;
    public TextView commentText;
    public TextView followersText;
    public TextView followsText;
    public TextView focalLengthText;
    public TextView likeCountText;
    public ProgressBar progressBar;
    public TextView sharedText;
    public TextView sizeText;
    public TextView tagsText;
    public TextView wallpaperText;
    /**
     * Read once in onCreate and dereferenced there without a null check, so a signed-in Firebase
     * user is a precondition for opening this screen.
     */
    public FirebaseUser currentUser;
    public TextView locationText;
    public TextView noCommentText;
    public ProgressBar commentProgressBar;
    public RecyclerView commentRecycler;
    public TextView profileNameText;
    public ImageView backArrow;
    public View mainLayout;
    public ImageView mainImage;
    public ImageView wallpaperIcon;
    public ImageView likeIcon;
    public ImageView shareIcon;
    public ImageView reportIcon;
    public FloatingActionButton commentFab;
    public FloatingActionButton cameraFab;
    /**
     * Holds whichever sheet, comments or attributes, was opened most recently. Each open replaces
     * it with a new dialog, and onDestroy dismisses only the one held here.
     */
    public BottomSheetDialog bottomSheetDialog;
    public ShimmerFrameLayout commentShimmer;
    public ShimmerFrameLayout attributeShimmer;
    public ImageButton reportButton;
    public ImageButton deleteButton;
    public TextView apertureText;
    public TextView shutterSpeedText;
    public TextView mobileModelText;
    public ImageView profileImage;
    public Button followButton;
    public Button photoButton;
    /**
     * Deserialized from the "post" extra and then mutated in place as the user acts: liked,
     * likeCount and ownerPhoto are changed locally before or without waiting for server replies.
     */
    public PostModel post;
    /**
     * Time of the last single tap on the main image. It is reset to 0 after a double tap, so a
     * third quick tap starts a new pair instead of toggling the like again.
     */
    public long lastClickTime = 0L;
    /**
     * Backing list handed to CommentsAdapter. It is cleared whenever the comment sheet opens, and
     * its size is used as the offset for the next page.
     */
    public List<CommentModel> comments = new ArrayList<>();
    public CommentsAdapter commentAdapter;

    public WallpaperManager wallpaperManager;
    public ImageView sendCommentButton;
    /**
     * Created in onCreate with this activity. Its callback is set later in onCreate to reveal the
     * report icon after a successful report.
     */
    public PostReporter reportHelper;

    /**
     * Hides the action bar at once, then hides the status and navigation bars 300 ms later through
     * hideUiRunnable. A full hide therefore finishes about 300 ms after hideActionBarRunnable
     * runs.
     */
    public static void hideActionBar(PostActivity context) {
        ActionBar actionBar = context.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        context.handler.postDelayed(context.hideUiRunnable, 300);
    }



    /**
     * Created on the main thread during construction, so it is bound to the main looper. Every
     * hide runnable therefore runs on the UI thread.
     */
    public final Handler handler = new Handler();
    /**
     * LOW_PROFILE, FULLSCREEN and HIDE_NAVIGATION remove the bars. IMMERSIVE_STICKY lets a swipe
     * show them briefly before they hide again. LAYOUT_STABLE with LAYOUT_HIDE_NAVIGATION keeps
     * the content laid out as if the bars were absent, so it does not jump when they come and go.
     */
    public final Runnable hideUiRunnable = new Runnable() {
        @Override
        @SuppressLint("InlinedApi")
        public void run() {
            PostActivity.this.mainLayout.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    };



    /**
     * Removes any pending hide before posting a new one, so bursts of calls collapse into a single
     * run timed from the latest call. For example, onPostCreate and onResume each asking for 100
     * ms produce one hide about 100 ms after onResume, followed by the bar flags 300 ms after
     * that.
     */
    public final void scheduleHide(int delay) {
        this.handler.removeCallbacks(this.hideActionBarRunnable);
        this.handler.postDelayed(this.hideActionBarRunnable, delay);
    }

    /**
     * Static entry point used by the sheets' cancel listeners to reach scheduleHide on the
     * activity.
     */
    public static void delayedHide(PostActivity activity, int delay) {
        activity.scheduleHide(delay);
    }

    /**
     * Bridges scheduleHide to hideActionBar. The full chain runs scheduleHide, then the delay,
     * then the action bar hide, then 300 ms more, then the immersive flags.
     */
    public final Runnable hideActionBarRunnable = new Runnable() {
        @Override
        public void run() {
            PostActivity.hideActionBar(PostActivity.this);
        }
    };

    /**
     * Hiding is scheduled from onPostCreate, onResume and focus changes because each of these can
     * follow a moment where the bars were shown again, for example after a dialog takes and
     * returns window focus.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        scheduleHide(100);
    }

    @Override
    public void onResume() {
        super.onResume();
        scheduleHide(100);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        scheduleHide(100);
    }

    /**
     * Dismisses the last sheet so no dialog window outlives the destroyed activity. An earlier
     * sheet replaced in the field is not tracked here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BottomSheetDialog bottomSheetDialog = this.bottomSheetDialog;
        if (bottomSheetDialog != null) {
            bottomSheetDialog.dismiss();
        }
    }

    /**
     * Set true once a comment request is queued, after which the send button refuses further sends
     * with the empty-comment toast. It is cleared only outside this class.
     */
    public boolean isCommenting = false;
    /**
     * Offset query value for the next comments request. It is reset to 0 each time the comment
     * sheet opens and set to comments.size() before each further page.
     */
    public int commentOffset = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_post_view);
        this.mainLayout = findViewById(R.id.mainlayout);
        this.progressBar = findViewById(R.id.progress);
        this.reportHelper = new PostReporter(this);
        this.deleteButton = findViewById(R.id.deletepost);
        this.currentUser = FirebaseAuth.getInstance().getCurrentUser();
        this.post = (PostModel) getIntent().getSerializableExtra("post");
        this.wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
        this.backArrow = findViewById(R.id.backarrow);
        this.mainImage = findViewById(R.id.mv);
        this.commentFab = findViewById(R.id.commmentcontent);
        this.cameraFab = findViewById(R.id.cameracontent);
        this.wallpaperIcon = findViewById(R.id.wallmv);
        this.likeIcon = findViewById(R.id.likemv);
        this.shareIcon = findViewById(R.id.sharemv);
        this.reportIcon = findViewById(R.id.reportmv);
        this.likeCountText = findViewById(R.id.liketext);
        this.wallpaperText = findViewById(R.id.wallpapertext);
        this.sharedText = findViewById(R.id.sharedtxt);
        this.reportButton = findViewById(R.id.report);
        // Initial heart icon follows the post's stored liked flag. The click handlers below swap
        // the same two drawables.
        if (this.post.liked) {
            this.likeIcon.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.heart_box_outline_rd));
        } else {
            this.likeIcon.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.heart_box_outline_white));
        }
        // Shares the post's dynamic link through AppUtils.shareText. Both a null link and the
        // literal text "null" from the server are treated as absent, and each case falls through
        // to the same toast.
        this.shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = PostActivity.this.post.dynamicLink;
                PostActivity context;
                if (str != null) {
                    if (!str.equals("null")) {
                        AppUtils.shareText(PostActivity.this.post.dynamicLink, PostActivity.this);
                        return;
                    }
                    context = PostActivity.this;
                } else {
                    context = PostActivity.this;
                }
                Toast.makeText(context, "Dynamic link not available", Toast.LENGTH_SHORT).show();
            }
        });
        // Only the post's owner, whose uid matches the post's userUuid, sees the delete button.
        if (this.post.userUuid.equals(this.currentUser.getUid())) {
            this.deleteButton.setVisibility(View.VISIBLE);
        } else {
            this.deleteButton.setVisibility(View.GONE);
        }
        // A post already marked reported shows the report icon from the start. Otherwise it
        // appears only after a successful report through reportHelper's callback.
        if (this.post.reported) {
            this.reportIcon.setVisibility(View.VISIBLE);
        }
        // Asks for confirmation before deleting. Only the "Delete" action sends anything; "Close"
        // has an empty listener, so the dialog just closes.
        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                AlertStyle dialogType = AlertStyle.DIALOG;
                AlertTheme theme = AlertTheme.LIGHT;

                String dialogTitle = "Delete Post";
                String dialogMessage = "All Related Data will be deleted";

                AlertView dialog = new AlertView(dialogTitle, dialogMessage, dialogType);
                dialog.setTheme(theme);
                dialog.addAction(new AlertAction("Delete", AlertActionStyle.NEGATIVE, new AlertActionListener() {
                    @Override
                    public void onActionClick(AlertAction item) {
                        Toast.makeText(PostActivity.this, "Processing...", Toast.LENGTH_SHORT).show();

                        // The progress bar is shown here and not hidden in this class;
                        // PostDeleteCallback receives the activity for handling the reply.
                        progressBar.setVisibility(View.VISIBLE);
                        PostActivity activity = PostActivity.this;

                        String deletePostUrl = AppUtils.deletePostUrl;

                        ANRequest.PostRequestBuilder deletePostRequest = new ANRequest.PostRequestBuilder(deletePostUrl);
                        deletePostRequest.addHeaders("x-access-token", AppUtils.accessToken);
                        // The server is sent both the post uuid and the photo key, so it can
                        // remove the post record and its stored image in one call.
                        deletePostRequest.mBodyParameterMap.put("post_uuid", activity.post.postUuid);
                        deletePostRequest.mBodyParameterMap.put("photo_key", activity.post.photoKey);
                        deletePostRequest.mTag = "delete post";
                        ANRequest postDeleteRequest = new ANRequest(deletePostRequest);

                        PostDeleteCallback listener = new PostDeleteCallback(activity);

                        postDeleteRequest.mResponseType = ResponseType.JSON_OBJECT;
                        postDeleteRequest.mJSONObjectRequestListener = listener;
                        // Response type and listener are set before the request is added to
                        // ANRequestQueue, because adding it submits the request for execution.
                        ANRequestQueue.getInstance().addRequest(postDeleteRequest);
                    }
                }));

                dialog.addAction(new AlertAction("Close", AlertActionStyle.POSITIVE, new AlertActionListener() {
                    @Override
                    public void onActionClick(AlertAction item) {
                    }
                }));

                dialog.show(PostActivity.this);
            }

        });
        this.reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Constraints", "onClick: " + PostActivity.this.post.userUuid);
                // Owners cannot report their own post. The uid is read fresh from FirebaseAuth
                // here instead of from the cached currentUser field.
                if (FirebaseAuth.getInstance().getCurrentUser().getUid().equals(PostActivity.this.post.userUuid)) {
                    Toast.makeText(PostActivity.this.getApplicationContext(), "you cannot report your post", Toast.LENGTH_SHORT).show();
                    return;
                }
                PostActivity postActivity = PostActivity.this;
                PostReporter postReporter = postActivity.reportHelper;
                PostModel p = PostActivity.this.post;
                // PostReporter shows the report dialog for this post, owner and photo key, and
                // reports the outcome through the callback assigned further down in onCreate.
                postReporter.showReportDialog(p.postUuid,p.userUuid,p.photoKey);
            }
        });
        // Offers three wallpaper targets. Each target downloads imageUrl as a Bitmap through Glide
        // and applies it in the CustomTarget's onResourceReady, then records the use with addUsed.
        this.wallpaperIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertActionStyle positive = AlertActionStyle.POSITIVE;
                final String imageUrl = PostActivity.this.post.imageUrl;


                AlertStyle dialogType = AlertStyle.DIALOG;
                AlertTheme theme = AlertTheme.LIGHT;

                String dialogTitle = "Set WallPaper";
                String dialogMessage = "";

                AlertView dialog = new AlertView(dialogTitle, dialogMessage, dialogType);
                dialog.setTheme(theme);
                dialog.addAction(new AlertAction("Home Screen", positive, new AlertActionListener() {
                    @Override
                    public void onActionClick(AlertAction item) {
                        Toast.makeText(PostActivity.this, "Processing...", Toast.LENGTH_SHORT).show();
                        // Glide.with the application context ties the load to the app's lifecycle
                        // rather than this activity's, so it is not cancelled when the screen goes
                        // away.
                        CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                try {
                                    // If setBitmap throws IOException, the trace is printed and
                                    // addUsed is skipped, because addUsed sits after setBitmap
                                    // inside the try.
                                    wallpaperManager.setBitmap(resource);
                                    addUsed(PostActivity.this,PostActivity.this.post.postUuid);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        };

                        Glide.with(getApplicationContext())
                                .asBitmap()
                                .load(imageUrl)
                                .into(target);

                    }
                }));
                dialog.addAction(new AlertAction("Lock Screen", positive, new AlertActionListener() {
                    @Override
                    public void onActionClick(AlertAction item) {
                        Toast.makeText(PostActivity.this, "Processing...", Toast.LENGTH_SHORT).show();
                        CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                try {
                                    // FLAG_LOCK needs API level 24 (N). Below that only a toast is
                                    // shown and addUsed is not called, so no use is recorded. The
                                    // null crop hint applies the whole bitmap, and true allows the
                                    // wallpaper to be backed up.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        wallpaperManager.setBitmap(resource,null,true, WallpaperManager.FLAG_LOCK);
                                        addUsed(PostActivity.this,PostActivity.this.post.postUuid);

                                    } else {
                                        Toast.makeText(getApplicationContext(),"Lock Screen Wallpaper supported from android version N",Toast.LENGTH_SHORT).show();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        };

                        Glide.with(getApplicationContext())
                                .asBitmap()
                                .load(imageUrl)
                                .into(target);


                    }
                }));
                dialog.addAction(new AlertAction("Home & Lock Screen", positive, new AlertActionListener() {
                    @Override
                    public void onActionClick(AlertAction item) {
                        Toast.makeText(PostActivity.this, "Processing...", Toast.LENGTH_SHORT).show();
                        CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                try {
                                    // The home screen is always set first. The lock screen is set
                                    // only from API 24, but addUsed runs whenever the home call
                                    // succeeds, so older devices still record a use.
                                    wallpaperManager.setBitmap(resource);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        wallpaperManager.setBitmap(resource,null,true, WallpaperManager.FLAG_LOCK);
                                    } else {
                                        Toast.makeText(getApplicationContext(),"Lock Screen Wallpaper supported from android version N",Toast.LENGTH_SHORT).show();
                                    }
                                    addUsed(PostActivity.this,PostActivity.this.post.postUuid);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        };

                        Glide.with(getApplicationContext())
                                .asBitmap()
                                .load(imageUrl)
                                .into(target);

                    }
                }));

                dialog.show(PostActivity.this);
            }
        });
        // Updates the like state optimistically: the flag, count and icon change immediately, and
        // the server call follows. Unliking never takes the count below zero. For example, "1"
        // drops to 0 and the text is cleared, while "1500" drops to 1499 and is shown through
        // CountFormatter. Liking shows the raw count plus one, for example "41" becomes "42".
        // likeCount must parse as a decimal integer, or Integer.parseInt throws.
        this.likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PostActivity.this.post.liked) {
                    PostActivity.this.post.liked = false;
                    int likeCount = Integer.parseInt(PostActivity.this.post.likeCount);
                    if (likeCount != 0) {
                        likeCount--;
                        PostActivity.this.post.likeCount = String.valueOf(likeCount);
                        PostActivity.this.likeCountText.setText(String.valueOf(likeCount));
                    }
                    PostActivity.this.likeIcon.setImageDrawable(PostActivity.this.getApplicationContext().getResources().getDrawable(R.drawable.heart_box_outline_white));
                    if (likeCount == 0) {
                        PostActivity.this.likeCountText.setText("");
                    } else {
                        PostActivity.this.likeCountText.setText(CountFormatter.formatCount(likeCount));
                    }
                    PostActivity postActivity = PostActivity.this;
                    PostActivity.deleteLike(postActivity, postActivity.post.postUuid);
                    return;
                }
                PostActivity.this.post.liked = true;
                int likeCount = Integer.parseInt(PostActivity.this.post.likeCount);
                PostActivity.this.post.likeCount = String.valueOf(likeCount + 1);
                PostActivity.this.likeIcon.setImageDrawable(PostActivity.this.getApplicationContext().getResources().getDrawable(R.drawable.heart_box_outline_rd));
                PostActivity.this.likeCountText.setText(String.valueOf(likeCount + 1));
                PostActivity postActivity2 = PostActivity.this;
                PostActivity.addLike(postActivity2, postActivity2.post.postUuid, PostActivity.this.post.userUuid);
            }
        });

        // Reveals the report icon only on success; a failed report leaves the icon as it was.
        this.reportHelper.callback = new PostReporter.ReportCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    reportIcon.setVisibility(View.VISIBLE);
                }
            }
        };
        // When the post was opened through a dynamic link (extra "dynamic_link" true),
        // MainActivity is started before this screen finishes. Otherwise the screen only finishes.
        this.backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PostActivity.this.getIntent().getBooleanExtra("dynamic_link", false)) {
                    Toast.makeText(PostActivity.this, "Going Back to Main Window", Toast.LENGTH_LONG).show();
                    Intent mainIntent = new Intent(PostActivity.this, MainActivity.class);
                    PostActivity.this.startActivity(mainIntent);
                    PostActivity.this.finish();
                }
                PostActivity.this.finish();
            }
        });
        // A zero count leaves the text view as laid out instead of showing "0", which matches the
        // unlike path clearing the text at zero.
        if (!this.post.likeCount.equals("0")) {
            this.likeCountText.setText(this.post.likeCount);
        }
        // Builds a fresh comment sheet on every click. Clearing comments and resetting the offset
        // first makes each opening start again from the first page instead of appending to a
        // previous session's list.
        this.commentFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostActivity.this.comments.clear();
                PostActivity.this.commentOffset = 0;
                String postUuid = PostActivity.this.post.postUuid;

                PostActivity context = PostActivity.this;
                PostActivity.this.bottomSheetDialog = new BottomSheetDialog(context, R.style.DialogStyle);

                View view = PostActivity.this.getLayoutInflater().inflate(R.layout.commentbox_post, null);
                PostActivity.this.bottomSheetDialog.setContentView(view);

                new KeyboardPaddingHelper(PostActivity.this,view);

                Window dialogWindow =PostActivity.this.bottomSheetDialog.getWindow();

                // ADJUST_RESIZE shrinks the dialog window when the keyboard opens, keeping the
                // comment input visible.
                dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                // After setContentView the inflated view's parent is the sheet container that
                // carries the bottom sheet behaviour, which is why the parent, not the view, is
                // passed to from.
                BottomSheetBehavior<View> sheetBehavior = BottomSheetBehavior.from((View) view.getParent());

                WindowManager wm = (WindowManager) PostActivity.this.getApplicationContext() .getSystemService(Context.WINDOW_SERVICE);

                Display display = wm.getDefaultDisplay();

                DisplayMetrics displayMetrics = new DisplayMetrics();

                display.getMetrics(displayMetrics);

                // The sheet peeks at 70% of the display height, truncated to whole pixels. A 2000
                // px tall display gives a peek height of 1400, applied without animation.
                int windowHeight = (int) (displayMetrics.heightPixels * 0.7);

                sheetBehavior.setPeekHeight(windowHeight, false);

                PostActivity.this.sendCommentButton = view.findViewById(R.id.sendcomment);
                PostActivity.this.commentShimmer = view.findViewById(R.id.shimmercomment);
                // The shimmer is started as soon as the sheet is built, before any comments have
                // arrived.
                PostActivity.this.commentShimmer.startShimmer();
                PostActivity.this.commentText = view.findViewById(R.id.commenttext);
                PostActivity.this.commentCountText = view.findViewById(R.id.commentCount);

                PostActivity.this.commentProgressBar = view.findViewById(R.id.progress);

                PostActivity.this.noCommentText = view.findViewById(R.id.nocomment);
                PostActivity.this.commentRecycler = view.findViewById(R.id.commentrv);
                PostActivity.this.commentRecycler.addItemDecoration(new DividerItemDecoration(PostActivity.this.getApplicationContext(), DividerItemDecoration.VERTICAL));
                PostActivity.this.commentRecycler.setItemAnimator(new DefaultItemAnimator());
                LinearLayoutManager layoutManager = new LinearLayoutManager(PostActivity.this.getApplicationContext());
                PostActivity.this.commentRecycler.setLayoutManager(layoutManager);
                PostActivity context2 = PostActivity.this;
                // The adapter shares this activity's comments list, so entries added to that list
                // are what the recycler displays.
                context2.commentAdapter = new CommentsAdapter(context2, context2.comments, PostActivity.this.commentRecycler);
                PostActivity.this.commentAdapter.commentsListener = new CommentsAdapter.CommentsListener() {
                    @Override
                    public void onDeleteStarted() {
                        PostActivity.this.commentProgressBar.setVisibility(View.VISIBLE);
                    }

                    // The null check covers replies that arrive when the sheet views were never
                    // bound. A count above zero shows a formatted "N Comment" label and hides the
                    // empty message. Exactly zero restores the heading and shows the empty
                    // message. A negative count changes nothing except hiding the progress bar.
                    @Override
                    public void onCommentDeleted(int count) {
                        PostActivity.this.commentProgressBar.setVisibility(View.INVISIBLE);
                        if (PostActivity.this.commentCountText != null && PostActivity.this.noCommentText != null) {
                            if (count > 0) {
                                PostActivity.this.commentCountText.setText(CountFormatter.formatCount(count) + " Comment");
                                PostActivity.this.noCommentText.setVisibility(View.INVISIBLE);
                            } else if (count == 0) {
                                PostActivity.this.commentCountText.setText("Suggestions & Comments");
                                PostActivity.this.noCommentText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                };
                PostActivity.this.commentAdapter.loadMoreListener = new CommentsAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // The next offset equals the number of comments already loaded. For
                        // example, after one page of 30 the next request asks for offset 30. This
                        // then fetches that page.
                        PostActivity.this.commentOffset = PostActivity.this.comments.size();
                        getComments(PostActivity.this, postUuid);
                    }
                };
                PostActivity context3 = PostActivity.this;
                context3.commentRecycler.setAdapter(context3.commentAdapter);
                PostActivity.this.sendCommentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v2) {
                        // An empty input and a send already in flight both stop here with the same
                        // toast, so a second tap while isCommenting is true sends nothing.
                        if (TextUtils.isEmpty(PostActivity.this.commentText.getText()) || PostActivity.this.isCommenting) {
                            Toast.makeText(PostActivity.this.getApplicationContext(), "Please Write Comment to post", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The limit is strict: at most 159 characters are sent. A comment of
                        // exactly 160 characters gets the "more than 160" toast.
                        if (PostActivity.this.commentText.getText().length() < 160 ) {
                            PostActivity.this.sendCommentButton.setEnabled(false);
                            ((InputMethodManager) PostActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                            PostActivity.this.commentProgressBar.setVisibility(View.VISIBLE);
                            PostActivity postActivity = PostActivity.this;
                            String comment = PostActivity.this.commentText.getText().toString();
                            String commentPostUuid = PostActivity.this.post.postUuid;
                            Toast.makeText(postActivity.getApplicationContext(), "processing...", Toast.LENGTH_SHORT).show();

                            String addCommentUrl = AppUtils.addCommentUrl;

                            ANRequest.PostRequestBuilder commentRequest = new ANRequest.PostRequestBuilder(addCommentUrl);
                            commentRequest.addHeaders("x-access-token", AppUtils.accessToken);
                            commentRequest.mBodyParameterMap.put("comment", comment);
                            // String.valueOf turns a missing profile photo Uri into the text
                            // "null", so the server always receives a photo_url field. The
                            // createdOn time is the device clock in epoch milliseconds.
                            commentRequest.mBodyParameterMap.put("photo_url", String.valueOf(postActivity.currentUser.getPhotoUrl()));
                            commentRequest.mBodyParameterMap.put("post_uuid", commentPostUuid);
                            commentRequest.mBodyParameterMap.put("name", postActivity.currentUser.getDisplayName());
                            commentRequest.mBodyParameterMap.put("createdOn", String.valueOf(System.currentTimeMillis()));
                            commentRequest.mTag = "add comment";
                            ANRequest addCommentRequest = new ANRequest(commentRequest);

                            AddCommentCallback listener = new AddCommentCallback(postActivity, commentPostUuid);

                            addCommentRequest.mResponseType = ResponseType.JSON_OBJECT;
                            addCommentRequest.mJSONObjectRequestListener = listener;
                            ANRequestQueue.getInstance().addRequest(addCommentRequest);

                            // Set after the request is queued. The send button was already
                            // disabled above, and this flag also stops the empty-text path from
                            // being bypassed.
                            PostActivity.this.isCommenting = true;
                        } else {
                            Toast.makeText(PostActivity.this.getApplicationContext(), "Comment total character cannot be more than 160 characters", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Cancelling the sheet re-applies the immersive hide 100 ms later, since the
                // dialog may have brought the system bars back.
                PostActivity.this.bottomSheetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        PostActivity.delayedHide(PostActivity.this, 100);
                    }
                });
                PostActivity.this.bottomSheetDialog.show();

                // Both counts and the first comment page are requested each time the sheet opens.
                // getComments uses commentOffset, which was reset to 0 at the top of this click.
                PostActivity.getLikes(PostActivity.this,postUuid);
                getComments(PostActivity.this, postUuid);
            }
        });
        // Builds the attributes sheet from the post's EXIF data, then shows the owner's name and
        // photo. Owners see their own details with follow disabled; for other users a follow
        // toggle is wired to their follow state.
        this.cameraFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ImageExifData exif = post.imageExif;
                PostActivity.this.bottomSheetDialog = new BottomSheetDialog(PostActivity.this, R.style.DialogStyle);
                PostActivity.this.bottomSheetDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                View view = PostActivity.this.getLayoutInflater().inflate(R.layout.attributes, null);
                PostActivity.this.bottomSheetDialog.setContentView(view);
                // The attributes sheet peeks at a fixed 1000 px, animated, regardless of screen
                // size.
                BottomSheetBehavior.from((View) view.getParent()).setPeekHeight(1000, true);
                PostActivity.this.attributeShimmer = view.findViewById(R.id.shimmerattribute);
                PostActivity.this.attributeShimmer.startShimmer();
                PostActivity.this.attributeLayout = view.findViewById(R.id.attributelayout);
                PostActivity.this.profileImage = view.findViewById(R.id.profileview);
                PostActivity.this.mobileModelText = view.findViewById(R.id.mobileModel);
                PostActivity.this.apertureText = view.findViewById(R.id.Aperture);
                PostActivity.this.shutterSpeedText = view.findViewById(R.id.ShutterSpeed);
                PostActivity.this.followsText = view.findViewById(R.id.follows);
                PostActivity.this.followersText = view.findViewById(R.id.followers);
                PostActivity.this.followButton = view.findViewById(R.id.followbutton);
                PostActivity.this.photoButton = view.findViewById(R.id.photobotton);
                PostActivity.this.categoryText = view.findViewById(R.id.category);
                PostActivity.this.tagsText = view.findViewById(R.id.tags);
                PostActivity.this.categoryText.setText(PostActivity.this.post.category);
                PostActivity.this.tagsText.setText(PostActivity.this.post.description);
                PostActivity.this.photoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v2) {
                        // When this screen was opened from a profile (extra "calledFromProfile"),
                        // finishing returns to that profile instead of stacking another
                        // ProfileActivity on top of it.
                        if (PostActivity.this.getIntent().getBooleanExtra("calledFromProfile", false)) {
                            PostActivity.this.finish();
                            return;
                        }
                        Intent intent = new Intent(PostActivity.this, ProfileActivity.class);
                        intent.putExtra("user_uuid", PostActivity.this.post.userUuid);
                        PostActivity.this.startActivity(intent);
                    }
                });
                PostActivity.this.isoText = view.findViewById(R.id.iso);
                PostActivity.this.focalLengthText = view.findViewById(R.id.focallength);
                PostActivity.this.sizeText = view.findViewById(R.id.size);
                PostActivity.this.locationText = view.findViewById(R.id.location);
                PostActivity.this.profileNameText = view.findViewById(R.id.profilename);
                PostActivity.this.mobileModelText.setText(exif.model);
                PostActivity.this.apertureText.setText(exif.aperture);
                PostActivity.this.shutterSpeedText.setText(exif.shutterSpeed);
                PostActivity.this.isoText.setText(exif.iso);
                PostActivity.this.focalLengthText.setText(exif.focalLength);
                // exif.size must be a decimal integer string. It is divided by 1000 with integer
                // division, so "2548736" shows as "2548 KB" and anything under 1000 shows as "0
                // KB".
                PostActivity.this.sizeText.setText(String.valueOf(Integer.parseInt(exif.size) / 1000) + " KB");
                // "Not Found" is the sentinel for a photo without location data. Only the latitude
                // is checked, so any other value requires both coordinate strings to be present.
                if (exif.latitude.equals("Not Found")) {
                    PostActivity.this.locationText.setText("Not Found");
                } else {
                    // Each coordinate string is split on commas into at least four parts. The
                    // first three parts are each split by AppUtils.splitPath into two numbers that
                    // are divided, and the fourth part is passed unchanged to toDecimalCoordinate.
                    String[] latitudeCoordinates = exif.latitude.split(",");
                    String[] longitudeCoordinates = exif.longitude.split(",");
                    // The first two quotients use integer division and the third uses double
                    // division. Numbers 7 and 2 therefore give 3 in the first two positions but
                    // 3.5 in the third. A zero second number in the first two positions throws
                    // ArithmeticException.
                    double latitude = AppUtils.toDecimalCoordinate(Integer.parseInt(AppUtils.splitPath(latitudeCoordinates[0])[0]) / Integer.parseInt(AppUtils.splitPath(latitudeCoordinates[0])[1]), Integer.parseInt(AppUtils.splitPath(latitudeCoordinates[1])[0]) / Integer.parseInt(AppUtils.splitPath(latitudeCoordinates[1])[1]), Double.parseDouble(AppUtils.splitPath(latitudeCoordinates[2])[0]) / Double.parseDouble(AppUtils.splitPath(latitudeCoordinates[2])[1]), latitudeCoordinates[3]);
                    double longitude = AppUtils.toDecimalCoordinate(Integer.parseInt(AppUtils.splitPath(longitudeCoordinates[0])[0]) / Integer.parseInt(AppUtils.splitPath(longitudeCoordinates[0])[1]), Integer.parseInt(AppUtils.splitPath(longitudeCoordinates[1])[0]) / Integer.parseInt(AppUtils.splitPath(longitudeCoordinates[1])[1]), Double.parseDouble(AppUtils.splitPath(longitudeCoordinates[2])[0]) / Double.parseDouble(AppUtils.splitPath(longitudeCoordinates[2])[1]), longitudeCoordinates[3]);
                    Log.d("Constraints", "onClick: " + latitude);
                    Log.d("Constraints", "onClick: " + longitude);
                    // The decimal latitude and longitude are turned into a place name by
                    // AppUtils.getCityName, and that text is what the sheet shows.
                    PostActivity.this.locationText.setText(AppUtils.getCityName(PostActivity.this.getApplicationContext(), latitude, longitude));
                }
                PostActivity context = PostActivity.this;
                final String userUuid = PostActivity.this.post.userUuid;
                // For the viewer's own post, a Photo is built from the signed-in user when none is
                // cached. This guarantees post.ownerPhoto is non-null for the follow listener
                // below. Follow is disabled because you cannot follow yourself.
                if (userUuid.equals(context.currentUser.getUid())) {
                    if (PostActivity.this.post.ownerPhoto == null) {
                        Photo photo = new Photo();
                        PostActivity context2 = PostActivity.this;

                        photo.name = context2.currentUser.getDisplayName();
                        photo.ownProfile = true;
                        photo.photoUrl = String.valueOf(PostActivity.this.currentUser.getPhotoUrl());
                        PostActivity.this.post.ownerPhoto = photo;
                    }

                    PostActivity.this.followButton.setEnabled(false);
                    PostActivity.this.profileNameText.setText(PostActivity.this.currentUser.getDisplayName());
                    // skipMemoryCache(true) with DiskCacheStrategy.ALL loads the avatar from disk
                    // or network every time, never from Glide's memory cache.
                    Glide.with(PostActivity.this.getApplicationContext()).load(PostActivity.this.currentUser.getPhotoUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true).into(PostActivity.this.profileImage);
                    getUserDetails(PostActivity.this, userUuid);
                } else {
                    Photo ownerPhoto = PostActivity.this.post.ownerPhoto;
                    // A placeholder Photo is stored before the request goes out, so a follow tap
                    // before the reply still finds a non-null ownerPhoto. Its following flag is
                    // left at the field default for that tap. The reply goes to
                    // PostProfileCallback, not to the PostFollowListener used by getUserDetails.
                    if (ownerPhoto == null) {
                        Photo photo2 = new Photo();
                        photo2.ownProfile = false;
                        PostActivity.this.post.ownerPhoto = photo2;

                        String userProfileUrl = AppUtils.userDetailsUrl;

                        ANRequest.GetRequestBuilder profileRequest = new ANRequest.GetRequestBuilder(userProfileUrl);
                        profileRequest.addHeaders("x-access-token", AppUtils.accessToken);
                        profileRequest.addQueryParameter("user_uuid", userUuid);
                        profileRequest.mTag = "get user details";
                        ANRequest getProfileRequest = new ANRequest(profileRequest);

                        PostProfileCallback listener = new PostProfileCallback(PostActivity.this);
                        getProfileRequest.mResponseType = ResponseType.JSON_OBJECT;
                        getProfileRequest.mJSONObjectRequestListener = listener;
                        ANRequestQueue.getInstance().addRequest(getProfileRequest);
                    } else {
                        // With cached owner data the name, avatar and button label are filled
                        // immediately, and getUserDetails is still called to fetch the current
                        // details.
                        PostActivity.this.profileNameText.setText(ownerPhoto.name);
                        Glide.with(PostActivity.this.getApplicationContext()).load(PostActivity.this.post.ownerPhoto.photoUrl).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true).into(PostActivity.this.profileImage);
                        PostActivity.this.followButton.setText(PostActivity.this.post.ownerPhoto.following ? "unfollow" : "follow");
                        getUserDetails(PostActivity.this, userUuid);
                    }
                }
                PostActivity.this.followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v2) {
                        ResponseType responseType = ResponseType.JSON_OBJECT;
                        PostActivity activity = PostActivity.this;
                        // The request is chosen by the cached following flag: not following sends
                        // a follow, following sends an unfollow. Both send the owner's uuid as
                        // following_uuid. The flag itself is not changed here; the follow and
                        // unfollow callbacks receive the activity and the uuid.
                        if (!activity.post.ownerPhoto.following) {
                            Toast.makeText(activity.getApplicationContext(), "processing...", Toast.LENGTH_SHORT).show();

                            String addFollowUrl = AppUtils.addFollowUrl;

                            ANRequest.PostRequestBuilder followRequest = new ANRequest.PostRequestBuilder(addFollowUrl);
                            followRequest.addHeaders("x-access-token", AppUtils.accessToken);
                            followRequest.mBodyParameterMap.put("following_uuid", userUuid);
                            followRequest.mTag = "add follow";
                            ANRequest addFollowRequest = new ANRequest(followRequest);

                            FollowUserCallback listener = new FollowUserCallback(activity, userUuid);
                            addFollowRequest.mResponseType = responseType;
                            addFollowRequest.mJSONObjectRequestListener = listener;
                            ANRequestQueue.getInstance().addRequest(addFollowRequest);
                        } else {
                            Toast.makeText(activity.getApplicationContext(), "processing...", Toast.LENGTH_SHORT).show();

                            String unfollowUrl = AppUtils.unfollowUserUrl;

                            ANRequest.PostRequestBuilder unfollowRequest = new ANRequest.PostRequestBuilder(unfollowUrl);
                            unfollowRequest.addHeaders("x-access-token", AppUtils.accessToken);
                            unfollowRequest.mBodyParameterMap.put("following_uuid", userUuid);
                            unfollowRequest.mTag = "unfollow";
                            ANRequest unfollowUserRequest = new ANRequest(unfollowRequest);

                            UnfollowUserCallback listener = new UnfollowUserCallback(activity, userUuid);
                            unfollowUserRequest.mResponseType = responseType;
                            unfollowUserRequest.mJSONObjectRequestListener = listener;
                            ANRequestQueue.getInstance().addRequest(unfollowUserRequest);
                        }
                    }
                });
                PostActivity.this.bottomSheetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        PostActivity.delayedHide(PostActivity.this, 100);
                    }
                });
                PostActivity.this.bottomSheetDialog.show();
            }
        });
        // The main image load is tied to the application context, so it is not bound to this
        // activity's lifecycle.
        Glide.with(getApplicationContext()).load(this.post.imageUrl).into(this.mainImage);
        this.mainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View c) {
                // Two taps less than 300 ms apart count as a double tap and toggle the like, using
                // the same rules as the heart icon. For example, a tap at 1000 ms stores 1000, and
                // a tap at 1200 ms gives a gap of 200, so the like toggles and lastClickTime
                // returns to 0. A further tap at 1400 ms then measures against 0 and is stored as
                // a new first tap.
                if (System.currentTimeMillis() - PostActivity.this.lastClickTime < 300) {
                    PostActivity.this.lastClickTime = 0L;
                    Log.d("ContentValues", "onClick: " + PostActivity.this.post.postUuid);
                    if (PostActivity.this.post.liked) {
                        PostActivity.this.post.liked = false;
                        int likeCount = Integer.parseInt(PostActivity.this.post.likeCount);
                        if (likeCount != 0) {
                            likeCount--;
                            PostActivity.this.post.likeCount = String.valueOf(likeCount);
                            PostActivity.this.likeCountText.setText(String.valueOf(likeCount));
                        }
                        PostActivity.this.likeIcon.setImageDrawable(PostActivity.this.getApplicationContext().getResources().getDrawable(R.drawable.heart_box_outline_white));
                        if (likeCount == 0) {
                            PostActivity.this.likeCountText.setText("");
                        } else {
                            PostActivity.this.likeCountText.setText(CountFormatter.formatCount(likeCount));
                        }
                        PostActivity postActivity = PostActivity.this;
                        PostActivity.deleteLike(postActivity, postActivity.post.postUuid);
                    } else {
                        PostActivity.this.post.liked = true;
                        int likeCount = Integer.parseInt(PostActivity.this.post.likeCount);
                        PostActivity.this.post.likeCount = String.valueOf(likeCount + 1);
                        PostActivity.this.likeIcon.setImageDrawable(PostActivity.this.getApplicationContext().getResources().getDrawable(R.drawable.heart_box_outline_rd));
                        PostActivity.this.likeCountText.setText(String.valueOf(likeCount + 1));
                        PostActivity postActivity2 = PostActivity.this;
                        PostActivity.addLike(postActivity2, postActivity2.post.postUuid, PostActivity.this.post.userUuid);
                    }
                } else {
                    PostActivity.this.lastClickTime = System.currentTimeMillis();
                }
            }
        });
        // Posts the counts request to the main looper rather than sending it inline, so it goes
        // out after onCreate has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                PostActivity.getLikes(PostActivity.this,post.postUuid);
            }
        });
    }

     /*
         * A function which will get the List of likes corrosponding to the
         * post uuid provided and will update the data set in the activity.
         *
         * Parameters :
         *
         * 1). context --> Context of the activity
         * 2). postUuid --> Post Uuid to get the like of that particular post
         * */
    public static void getLikes(final PostActivity context, final String postUuid) {

        // Sends one GET to AppUtils.countsUrl with the post uuid as a query parameter. The JSON
        // object reply goes to PostLikeCallback, which receives the activity.
        String getPostLikesUrl = AppUtils.countsUrl;

        ANRequest.GetRequestBuilder likesRequest = new ANRequest.GetRequestBuilder(getPostLikesUrl);
        likesRequest.addHeaders("x-access-token",AppUtils.accessToken);
        likesRequest.addQueryParameter("post_uuid",postUuid);
        likesRequest.mTag = "get likes";
        ANRequest getPostLikesRequest = new ANRequest(likesRequest);

        PostLikeCallback listener = new PostLikeCallback(context);
        getPostLikesRequest.mResponseType = ResponseType.JSON_OBJECT;
        getPostLikesRequest.mJSONObjectRequestListener = listener;
        ANRequestQueue.getInstance().addRequest(getPostLikesRequest);
    }


    /*
      * A function which will get the List of comments corrosponding to the
      * post uuid provided and will update the data set in the activity.
      *
      * Parameters :
      *
      * 1). context --> Context of the activity
      * 2). postUuid --> Post Uuid to get the comment of that particular post
      * */
    public static void getComments(final PostActivity context,final String postUuid) {

        // Requests one page of at most 30 comments starting at context.commentOffset, so callers
        // must set the offset first. An offset of 0 gives the first 30 comments, and an offset of
        // 30 gives comments 31 to 60.
        final String getPostCommentsUrl = AppUtils.commentsUrl;

        ANRequest.GetRequestBuilder commentsRequest = new ANRequest.GetRequestBuilder(getPostCommentsUrl);
        commentsRequest.addHeaders("x-access-token",AppUtils.accessToken);
        commentsRequest.addQueryParameter("post_uuid",postUuid);
        commentsRequest.addQueryParameter("limit", "30");
        commentsRequest.addQueryParameter("offset", String.valueOf(context.commentOffset));
        commentsRequest.mTag = "get comments";
        ANRequest getPostCommentsRequest = new ANRequest(commentsRequest);

        PostCommentsCallback listener = new PostCommentsCallback(context);
        getPostCommentsRequest.mResponseType = ResponseType.JSON_OBJECT;
        getPostCommentsRequest.mJSONObjectRequestListener = listener;
        ANRequestQueue.getInstance().addRequest(getPostCommentsRequest);
    }


    /*
           * A function which will add a like to the provided post uuid.
           *
           * Parameters :
           *
           * 1). context --> Context of the activity
           * 2). postUuid --> Post Uuid to add a like to
           * 3). ownerUuid --> Uuid of the post's owner
           * */
    public static void addLike(final PostActivity context, final String postUuid,String ownerUuid) {

        // Posts the post uuid and the owner's uuid. The local like state was already changed by
        // the caller, and the reply goes to RefreshPostCallback with the post uuid.
        String addLikesUrl = AppUtils.addLikesUrl;

        ANRequest.PostRequestBuilder addLikeRequest = new ANRequest.PostRequestBuilder(addLikesUrl);
        addLikeRequest.addHeaders("x-access-token",AppUtils.accessToken);
        addLikeRequest.mBodyParameterMap.put("post_uuid", postUuid);
        addLikeRequest.mBodyParameterMap.put("owner_uuid", ownerUuid);
        addLikeRequest.mTag = "add comment";
        ANRequest likeRequest = new ANRequest(addLikeRequest);

        RefreshPostCallback listener = new RefreshPostCallback(context, postUuid);

        likeRequest.mResponseType = ResponseType.JSON_OBJECT;
        likeRequest.mJSONObjectRequestListener = listener;
        ANRequestQueue.getInstance().addRequest(likeRequest);

    }

    /*
               * A function which will get the profile details of the given user.
               *
               * Parameters :
               *
               * 1). context --> Context of the activity
               * 2). userUuid --> Uuid of the user
               * */
    public static void getUserDetails(final PostActivity context,final String userUuid) {

        // Uses the same URL and parameter as the profile request in the attributes sheet, but
        // hands the reply to PostFollowListener instead of PostProfileCallback.
        String userDetailsUrl = AppUtils.userDetailsUrl;

        ANRequest.GetRequestBuilder userDetailsRequest = new ANRequest.GetRequestBuilder(userDetailsUrl);
        userDetailsRequest.addHeaders("x-access-token",AppUtils.accessToken);
        userDetailsRequest.addQueryParameter("user_uuid", userUuid);
        userDetailsRequest.mTag = "get user details";
        ANRequest getUserDetailsRequest = new ANRequest(userDetailsRequest);


        PostFollowListener listener = new PostFollowListener(context);
        getUserDetailsRequest.mResponseType = ResponseType.JSON_OBJECT;
        getUserDetailsRequest.mJSONObjectRequestListener = listener;
        ANRequestQueue.getInstance().addRequest(getUserDetailsRequest);
    }

    public static void deleteLike(final PostActivity context, final String postUuid) {

        // Sends only the post uuid, since the server works out the liker from the access token
        // header. The reply goes to PostStatusCallback with the post uuid.
        String deleteLikeUrl = AppUtils.deleteLikeUrl;

        ANRequest.PostRequestBuilder deleteLikeRequest = new ANRequest.PostRequestBuilder(deleteLikeUrl);
        deleteLikeRequest.addHeaders("x-access-token",AppUtils.accessToken);
        deleteLikeRequest.mBodyParameterMap.put("post_uuid", postUuid);
        deleteLikeRequest.mTag = "delete like";
        ANRequest unlikeRequest = new ANRequest(deleteLikeRequest);

        PostStatusCallback listener = new PostStatusCallback(context, postUuid);

        unlikeRequest.mResponseType = ResponseType.JSON_OBJECT;
        unlikeRequest.mJSONObjectRequestListener = listener;
        ANRequestQueue.getInstance().addRequest(unlikeRequest);
    }

    public static void addUsed(final PostActivity context,String postUuid) {

        // Called only after a wallpaper set succeeds. It posts the post uuid and hands the reply
        // to PostRefreshCallback.
        String addUsedUrl = AppUtils.addUsedUrl;

        ANRequest.PostRequestBuilder addUsedRequest = new ANRequest.PostRequestBuilder(addUsedUrl);
        addUsedRequest.addHeaders("x-access-token",AppUtils.accessToken);
        addUsedRequest.mBodyParameterMap.put("post_uuid", postUuid);
        addUsedRequest.mTag = "add Used";
        ANRequest addUsedRequestRequest = new ANRequest(addUsedRequest);

        PostRefreshCallback listener = new PostRefreshCallback(context, postUuid);

        addUsedRequestRequest.mResponseType = ResponseType.JSON_OBJECT;
        addUsedRequestRequest.mJSONObjectRequestListener = listener;
        ANRequestQueue.getInstance().addRequest(addUsedRequestRequest);

    }
}
