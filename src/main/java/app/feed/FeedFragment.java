/*
 * Shows a vertical pager of posts with native ads mixed in, plus two bottom sheets for the current
 * post: one for photo data and the owner's follow info, one for likes, sharing, reporting,
 * wallpaper and paged comments. Each server call is built on an ANRequest builder with the access
 * token header, queued on ANRequestQueue, and answered by a listener object that gets this
 * fragment. The items list is shared by reference with PostAdapter, and nextAdPosition ties ad
 * insertion to the next page offset. View fields are replaced whenever a sheet opens, so late
 * replies write into the newest sheet.
 */
package app.feed;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import app.adapters.CommentsAdapter;
import app.adapters.PostAdapter;
import app.helpers.KeyboardPaddingHelper;
import app.helpers.PostReporter;
import app.model.CommentModel;
import app.model.ImageExifData;
import app.model.Photo;
import app.model.PostModel;
import app.util.AppUtils;
import app.util.CountFormatter;

import com.allalia.fhotons.Activities.MainActivity;
import com.allalia.fhotons.Activities.MainActivityHost;
import com.allalia.fhotons.Activities.ProfileActivity;
import com.allalia.fhotons.R;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ResponseType;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.internal.ANRequestQueue;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedFragment extends Fragment {

    /**
     * Posts and UnifiedNativeAd objects in pager order. PostAdapter holds this same list, so a
     * change shows only after a notify call on pagerAdapter.
     */
    public List<Object> items = new ArrayList<Object>();
    /**
     * Backing list of CommentsAdapter for the open comments sheet. It is emptied each time
     * showComments runs, and its size becomes the offset of the next comment page.
     */
    public List<CommentModel> comments = new ArrayList<CommentModel>();
    public PostAdapter pagerAdapter;
    public ViewPager2 viewPager;
    public ProgressBar progressBar;
    /**
     * Set when the next page is requested; while it is true, onPageScrolled sends no further page
     * request.
     */
    public boolean isLoading = false;
    public FloatingActionButton cameraButton;
    public FloatingActionButton commentButton;
    public FirebaseUser currentUser;
    /**
     * The sheet opened last, attributes or comments. Each open replaces it, and onDestroy and
     * WallpaperClickListener dismiss it.
     */
    public BottomSheetDialog bottomDialog;
    /**
     * Obtained in onCreateView. The wallpaper targets set bitmaps through it, so it must exist
     * before any wallpaper action.
     */
    public WallpaperManager wallpaperManager;
    /**
     * Placeholders shown until data arrives. loadUserDetails hides attributeShimmer on both reply
     * and error, and the comment shimmer is hidden once comments are present.
     */
    public ShimmerFrameLayout feedShimmer, commentShimmer, attributeShimmer;
    public LinearLayout attributeLayout;
    public ImageView shareButton;
    public ImageView reportButton;
    /**
     * Ads waiting to be placed into items. loadNativeAds empties it before starting each loader.
     */
    public List<UnifiedNativeAd> nativeAds = new ArrayList<UnifiedNativeAd>();
    public PostReporter postReporter;
    /** The post whose report was sent last; its result marks this post. */
    public PostModel reportedPost;
    /**
     * Holds only the last loader built by loadNativeAds.
     */
    public AdLoader adLoader;
    /**
     * Index in items where insertAds puts the next ad. It starts at 5, so the first ad is the
     * sixth page, and it grows by 6 per inserted ad, so (nextAdPosition - 5) / 6 is the number of
     * ads already inserted.
     */
    public int nextAdPosition = 5;
    /**
     * Number of ads expected for the last batch (itemCount / 6). The ads already in items are
     * (nextAdPosition - 5) / 6, which the next page's offset leaves out.
     */
    public int nativeAdCount;
    /**
     * Set once a comment request is queued; the send button ignores taps while it is true.
     */
    public boolean isPostingComment = false;
    /**
     * Offset sent by loadComments: 0 when a comments sheet opens, and the current comment count on
     * load more.
     */
    public int commentOffset = 0;

    public ProgressBar commentProgress;

    /**
     * Views of the open sheet, reassigned each time a sheet is built. Replies to earlier requests
     * write into whatever these hold when they arrive.
     */
    public ImageView profileImage, likeButton, sendButton, wallpaperButton;

    public TextView likeCount, shareCount, wallpaperCount, commentInput, commentCountView, noCommentText;

    public TextView followsText, followersText, profileNameText, categoryText, tagsText;

    public Button followButton, photoButton;

    public RecyclerView commentList;

    public CommentsAdapter commentAdapter;

    /**
     * Loaded once in onCreateView and swapped on the like button as the liked state flips.
     */
    public Drawable likedIcon;

    public Drawable unlikedIcon;

    /**
     * Used only when non-null, and every use casts it to MainActivityHost, so any host set here
     * must be one.
     */
    public FeedHost hostListener;

    public SwipeRefreshLayout refreshLayout;

    public FeedFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_feed, container, false);

        // Created before the report callback below is assigned to it.
        postReporter = new PostReporter(getContext());

        feedShimmer = v.findViewById(R.id.shimmerFrameLayout);

        feedShimmer.startShimmer();

        // Kept for the wallpaper targets, which reach it through
        // WallpaperClickListener.feedFragment.
        wallpaperManager = WallpaperManager.getInstance(getContext());

        likedIcon = getActivity().getResources().getDrawable(R.drawable.heart_box_outline_rd);

        unlikedIcon = getActivity().getResources().getDrawable(R.drawable.heart_box_outline);

        // The signed-in user. Both sheets and addComment read its uid, name or photo, so a user
        // must be signed in before a sheet opens.
        currentUser = FirebaseAuth.getInstance().getCurrentUser();

        progressBar = v.findViewById(R.id.progress);

        viewPager = v.findViewById(R.id.vg);

        // The adapter gets the items list itself, which insertAds later modifies in place.
        pagerAdapter = new PostAdapter(getContext(), items);

        viewPager.setAdapter(pagerAdapter);

        viewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);

        cameraButton = v.findViewById(R.id.cameracontent);

        commentButton = v.findViewById(R.id.commmentcontent);

        refreshLayout = v.findViewById(R.id.swipetorefresh);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Reset to 5 so the ad count used in the paging offset starts at zero again. The
                // first page is then fetched at offset 0.
                nextAdPosition = 5;
                loadPosts("0");
            }
        });

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Fires only when the page is exactly 8 before the end, and isLoading stops a
                // second request for the same page. The offset leaves out ads: 40 items with
                // 5 ads among them request offset "35".
                if (position + 8 == items.size() && isLoading == false) {

                    Log.d("Constraints", "onPageScrolled: triggered load");

                    loadPosts(String.valueOf(items.size() - (nextAdPosition - 5) / 6));

                    isLoading = true;

                    progressBar.setVisibility(View.VISIBLE);

                    Toast.makeText(getContext(), "Loading more Wallpapers", Toast.LENGTH_SHORT).show();

                }

                // The attribute and comment buttons are hidden on ad pages, because both sheets
                // cast the current item to PostModel.
                if (items.size() > 0) {

                    if (items.get(position) instanceof UnifiedNativeAd) {

                        cameraButton.setVisibility(View.INVISIBLE);

                        commentButton.setVisibility(View.INVISIBLE);

                    } else {

                        cameraButton.setVisibility(View.VISIBLE);

                        commentButton.setVisibility(View.VISIBLE);

                    }

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

                // Pull to refresh is off while the pager is dragging or settling, so a vertical
                // page swipe cannot start a refresh. It comes back on once the pager is idle.
                if (state != ViewPager2.SCROLL_STATE_IDLE) {
                    refreshLayout.setEnabled(false);
                } else {
                    refreshLayout.setEnabled(true);
                }

            }
        });

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showAttributes();

            }
        });

        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showComments();

            }
        });

        // The reported flag goes on the reported post, whichever post is current when the result
        // arrives.
        postReporter.callback = new PostReporter.ReportCallback() {
            @Override
            public void onResult(boolean reported) {

                // When reported is false nothing changes. On success, reportedPost is marked and
                // all pages are redrawn.
                if (reported) {

                    reportedPost.reported = reported;

                    pagerAdapter.notifyDataSetChanged();

                }

            }
        };

        pagerAdapter.listener = new PostScreen.PostScreenListener(new PostScreen());

        return v;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closes whichever sheet is still open, so it does not outlive the fragment.
        if (bottomDialog != null) {
            bottomDialog.dismiss();
        }

    }

    /**
     * Builds the attributes sheet for the current page. Photo data and location come from
     * post.imageExif. The owner's name, picture and follow counts come from the signed-in user,
     * from a cached post.ownerPhoto, or from a profile request. The shimmer stays until a reply or
     * an error arrives.
     */
    public void showAttributes() {

        // An empty feed returns without building a sheet.
        if (viewPager.getCurrentItem() > -1 && items.size() > 0) {

            // The camera button is hidden on ad pages, so the current item is expected to be a
            // PostModel here.
            PostModel post = (PostModel) items.get(viewPager.getCurrentItem());

            if (post == null) {
                return;
            }

            ImageExifData imageData = post.imageExif;

            bottomDialog = new BottomSheetDialog(getContext(), R.style.DialogStyle);

            bottomDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

            View v = getLayoutInflater().inflate(R.layout.attributes, null);

            bottomDialog.setContentView(v);

            // The sheet peeks 1000 pixels high, animated.
            BottomSheetBehavior.from((View) v.getParent()).setPeekHeight(1000, true);

            attributeShimmer = v.findViewById(R.id.shimmerattribute);

            attributeShimmer.startShimmer();

            attributeLayout = v.findViewById(R.id.attributelayout);

            profileImage = v.findViewById(R.id.profileview);

            TextView model = v.findViewById(R.id.mobileModel);

            TextView aperture = v.findViewById(R.id.Aperture);

            TextView shutterSpeedView = v.findViewById(R.id.ShutterSpeed);

            followsText = v.findViewById(R.id.follows);

            followersText = v.findViewById(R.id.followers);

            followButton = v.findViewById(R.id.followbutton);

            photoButton = v.findViewById(R.id.photobotton);

            categoryText = v.findViewById(R.id.category);

            tagsText = v.findViewById(R.id.tags);

            categoryText.setText(post.category);

            tagsText.setText(post.description);

            TextView isoView = v.findViewById(R.id.iso);

            TextView focalLengthView = v.findViewById(R.id.focallength);

            TextView size = v.findViewById(R.id.size);

            TextView location = v.findViewById(R.id.location);

            profileNameText = v.findViewById(R.id.profilename);

            model.setText(imageData.model);

            aperture.setText(imageData.aperture);

            shutterSpeedView.setText(imageData.shutterSpeed);

            isoView.setText(imageData.iso);

            focalLengthView.setText(imageData.focalLength);

            // Expects a whole number of bytes and divides by 1000 with integer division, so
            // "2345678" shows as "2345 KB".
            size.setText(String.valueOf(Integer.parseInt(imageData.size) / 1000) + " KB");

            // "Not Found" in the latitude marks missing location data, and then the longitude is
            // not read at all.
            if (imageData.latitude.equals("Not Found")) {
                location.setText("Not Found");
            } else {

                // Each coordinate splits on commas into four parts. Degrees, minutes and seconds
                // each go through AppUtils.splitPath, with element 0 divided by element 1, and
                // part 3 is the direction letter. Degrees and minutes use integer division, so 305
                // over 10 gives 30; seconds are divided as doubles.
                String[] latitudeParts = imageData.latitude.split(",");

                String[] longitudeParts = imageData.longitude.split(",");

                Double latitude = toDecimalCoordinate((Integer.parseInt(AppUtils.splitPath(latitudeParts[0])[0]) / Integer.parseInt(AppUtils.splitPath(latitudeParts[0])[1])),
                        (Integer.parseInt(AppUtils.splitPath(latitudeParts[1])[0]) / Integer.parseInt(AppUtils.splitPath(latitudeParts[1])[1])),
                        (Double.parseDouble(AppUtils.splitPath(latitudeParts[2])[0]) / Double.parseDouble(AppUtils.splitPath(latitudeParts[2])[1])), latitudeParts[3]);

                Double longitude = toDecimalCoordinate((Integer.parseInt(AppUtils.splitPath(longitudeParts[0])[0]) / Integer.parseInt(AppUtils.splitPath(longitudeParts[0])[1])),
                        (Integer.parseInt(AppUtils.splitPath(longitudeParts[1])[0]) / Integer.parseInt(AppUtils.splitPath(longitudeParts[1])[1])),
                        (Double.parseDouble(AppUtils.splitPath(longitudeParts[2])[0]) / Double.parseDouble(AppUtils.splitPath(longitudeParts[2])[1])), longitudeParts[3]);

                Log.d("Constraints", "onClick: " + latitude);

                Log.d("Constraints", "onClick: " + longitude);

                location.setText(AppUtils.getCityName(getContext(), latitude, longitude));

            }

            String ownerUuid = post.userUuid;

            // For the signed-in user's own post, the profile comes from FirebaseUser, the follow
            // button is disabled, and only the counts are fetched.
            if (ownerUuid.equals(currentUser.getUid())) {

                if (post.ownerPhoto == null) {

                    // ownerPhoto doubles as the owner's profile. ownProfile marks the signed-in
                    // user's own post. loadUserDetails later stores the follower and following
                    // counts and the follow state in it.
                    Photo own = new Photo();

                    own.name = currentUser.getDisplayName();

                    own.ownProfile = true;

                    own.photoUrl = String.valueOf(currentUser.getPhotoUrl());

                    post.ownerPhoto = own;

                }

                followButton.setEnabled(false);

                profileNameText.setText(currentUser.getDisplayName());

                // The profile picture skips the memory cache but may use the disk cache.
                Glide.with(getContext()).load(currentUser.getPhotoUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true).into(profileImage);

                loadUserDetails(ownerUuid);

            } else {

                // On the first view of another owner's post, an empty Photo is attached before the
                // request. Reopening the sheet before the reply therefore takes the cached branch
                // and shows whatever the Photo holds by then. ProfileFetchCallback handles this
                // reply, and loadUserDetails is not called on this path.
                if (post.ownerPhoto == null) {

                    Photo own = new Photo();

                    own.ownProfile = false;

                    post.ownerPhoto = own;

                    String url = AppUtils.userDetailsUrl;

                    ANRequest.GetRequestBuilder profileFetchRequest = new ANRequest.GetRequestBuilder<>(url);

                    profileFetchRequest.addHeaders("x-access-token", AppUtils.accessToken);

                    profileFetchRequest.addQueryParameter("user_uuid", ownerUuid);

                    profileFetchRequest.mTag = "get user details";

                    ANRequest req = new ANRequest<>(profileFetchRequest);

                    ProfileFetchCallback profileFetchCallback = new ProfileFetchCallback(this);

                    req.mResponseType = ResponseType.JSON_OBJECT;

                    req.mJSONObjectRequestListener = profileFetchCallback;

                    ANRequestQueue.getInstance().addRequest(req);

                } else {

                    profileNameText.setText(post.ownerPhoto.name);

                    Glide.with(getContext()).load(post.ownerPhoto.photoUrl).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true).into(profileImage);

                    if (post.ownerPhoto.following) {

                        followButton.setText("unfollow");

                    } else {

                        followButton.setText("follow");

                    }

                    loadUserDetails(ownerUuid);

                }

            }

            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // following holds the follow state, so the button switches between follow and
                    // unfollow requests.
                    if (post.ownerPhoto.following == false) {

                        followUser(FeedFragment.this, ownerUuid);

                    } else {

                        unfollowUser(FeedFragment.this, ownerUuid);

                    }

                }
            });

            // On another owner's post, this opens ProfileActivity with that user's uuid. On the
            // user's own post, it switches the host's bottom bar and pager to tab 4 instead, when
            // a host is set.
            photoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Log.d("Constraints", "onClick: photo button clicked");

                    if (post.userUuid.equals(currentUser.getUid()) == false) {

                        bottomDialog.dismiss();

                        Intent profile = new Intent(getContext(), ProfileActivity.class);

                        profile.putExtra("user_uuid", post.userUuid);

                        startActivity(profile);

                    } else {

                        bottomDialog.dismiss();

                        if (hostListener != null) {

                            MainActivityHost mainActivityHost = (MainActivityHost) hostListener;

                            mainActivityHost.mainActivity.bottomBar.selectTabAt(4, true);
                            mainActivityHost.mainActivity.viewPager.setCurrentItem(4, true);
                        }
                    }

                }
            });

            bottomDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (hostListener != null) {
                        ((MainActivityHost) hostListener).mainActivity.scheduleHideUi(100);
                    }
                }
            });

            bottomDialog.show();

        }
    }

    /**
     * Builds the comments sheet for the current page. Share, report, wallpaper and like act on the
     * post captured here. Counts and the first comment page are requested only after the sheet is
     * shown.
     */
    public void showComments() {

        // The offset and list are reset before the empty check, so an empty feed also keeps no
        // comments from an earlier sheet.
        commentOffset = 0;

        comments.clear();

        if (items.size() == 0) {

            return;

        }

        PostModel post = (PostModel) items.get(viewPager.getCurrentItem());

        String postUuid = post.postUuid;

        bottomDialog = new BottomSheetDialog(getContext(), R.style.DialogStyle);

        View v = getLayoutInflater().inflate(R.layout.commentbox, null);

        bottomDialog.setContentView(v);

        new KeyboardPaddingHelper(getActivity(), v);

        bottomDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from((View) v.getParent());

        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        DisplayMetrics displayMetrics = new DisplayMetrics();

        display.getMetrics(displayMetrics);

        // The sheet peeks at 70 percent of the screen height, so 2000 pixels gives 1400.
        bottomSheetBehavior.setPeekHeight((int) (displayMetrics.heightPixels * 0.7), false);

        commentShimmer = v.findViewById(R.id.shimmercomment);

        commentShimmer.startShimmer();

        commentInput = v.findViewById(R.id.commenttext);

        sendButton = v.findViewById(R.id.sendcomment);

        commentProgress = v.findViewById(R.id.progress);

        likeButton = v.findViewById(R.id.likebutton);

        wallpaperButton = v.findViewById(R.id.wallmv);

        shareButton = v.findViewById(R.id.sharemv);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A null link does nothing, while the text "null" shows a toast instead of
                // sharing.
                if (post.dynamicLink != null) {

                    if (post.dynamicLink.equals("null") == false) {

                        AppUtils.shareText(post.dynamicLink, getActivity());

                    } else {

                        Toast.makeText(getActivity(), "Dynamic link not available", Toast.LENGTH_SHORT).show();

                    }

                }

            }
        });

        reportButton = v.findViewById(R.id.report);

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d("Constraints", "onClick: " + post.userUuid);

                // The signed-in user's own posts cannot be reported; the check compares uids at
                // tap time.
                if (FirebaseAuth.getInstance().getCurrentUser().getUid().equals(post.userUuid)) {

                    Toast.makeText(getContext(), "you cannot report your post", Toast.LENGTH_SHORT).show();

                } else {

                    reportedPost = post;
                    postReporter.showReportDialog(post.postUuid, post.userUuid, post.photoKey);

                    bottomDialog.dismiss();

                }

            }
        });

        // The listener keeps this post and its uuid, and the wallpaper callbacks read them back
        // through it.
        wallpaperButton.setOnClickListener(new WallpaperClickListener(this, post, postUuid));

        likeCount = v.findViewById(R.id.liktext);

        shareCount = v.findViewById(R.id.sharedtxt);

        wallpaperCount = v.findViewById(R.id.wallpapertext);

        commentCountView = v.findViewById(R.id.commentCount);

        noCommentText = v.findViewById(R.id.nocomment);

        commentList = v.findViewById(R.id.commentrv);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);

        commentList.addItemDecoration(dividerItemDecoration);

        commentList.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());

        commentList.setLayoutManager(linearLayoutManager);

        registerForContextMenu(commentList);

        commentAdapter = new CommentsAdapter(getContext(), comments, commentList);

        commentAdapter.commentsListener = new CommentsAdapter.CommentsListener() {
            @Override
            public void onDeleteStarted() {

                commentProgress.setVisibility(View.VISIBLE);

            }

            // size is the comment count after a delete. Above 0 it shows the formatted count; 0
            // shows the heading and the empty-list text; any other value leaves both views as they
            // are.
            @Override
            public void onCommentDeleted(int size) {

                commentProgress.setVisibility(View.INVISIBLE);

                Log.d("Constraints", "comentDeleted: size = " + size);

                if (commentCountView != null && noCommentText != null) {

                    if (size > 0) {

                        commentCountView.setText(CountFormatter.formatCount(size) + " Comment");

                        noCommentText.setVisibility(View.INVISIBLE);

                    } else if (size == 0) {

                        commentCountView.setText("Suggestions & Comments");

                        noCommentText.setVisibility(View.VISIBLE);

                    }

                }

            }
        };

        commentAdapter.loadMoreListener = new CommentsAdapter.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {

                // The next page starts after the comments already held, so 30 loaded comments give
                // offset 30.
                commentOffset = comments.size();

                loadComments(FeedFragment.this, postUuid);

            }
        };

        commentList.setAdapter(commentAdapter);

        // The like state and count change on screen at once, before the server answers;
        // LikeResponseListener or UnlikeResponseListener gets the reply. The count is stored as a
        // string on the post and must parse as an integer.
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ResponseType responseType = ResponseType.JSON_OBJECT;

                if (post.liked == true) {

                    ((PostModel) items.get(viewPager.getCurrentItem())).liked = false;

                    int likes = Integer.parseInt(((PostModel) items.get(viewPager.getCurrentItem())).likeCount);

                    // The count never goes below 0. Reaching 0 leaves the count text empty, as
                    // when the sheet opens.
                    if (likes != 0) {

                        likes--;

                        ((PostModel) items.get(viewPager.getCurrentItem())).likeCount = String.valueOf(likes);

                    }

                    if (likes != 0) {

                        likeCount.setText(CountFormatter.formatCount(likes));

                    } else {

                        likeCount.setText("");

                    }

                    likeButton.setImageDrawable(unlikedIcon);

                    deleteLike(postUuid, responseType);

                } else {

                    ((PostModel) items.get(viewPager.getCurrentItem())).liked = true;

                    // A like adds one, so "7" becomes "8".
                    int likes = Integer.parseInt(((PostModel) items.get(viewPager.getCurrentItem())).likeCount);

                    ((PostModel) items.get(viewPager.getCurrentItem())).likeCount = String.valueOf(likes + 1);

                    likeCount.setText(CountFormatter.formatCount(likes + 1));

                    likeButton.setImageDrawable(likedIcon);

                    addLike(postUuid, post.userUuid, responseType);

                }

            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty box, or a comment still being posted, shows the write-a-comment toast
                // instead.
                if (TextUtils.isEmpty(commentInput.getText()) == false && isPostingComment == false) {

                    // Only comments shorter than 160 characters are sent, so 159 is the longest
                    // accepted.
                    if (commentInput.getText().length() < 160) {

                        // The button is disabled and the keyboard toggled before the request is
                        // queued.
                        sendButton.setEnabled(false);

                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                        commentProgress.setVisibility(View.VISIBLE);

                        addComment(commentInput.getText().toString(), post.postUuid);

                    } else {

                        Toast.makeText(getContext(), "Comment total character cannot be more than 160 characters", Toast.LENGTH_SHORT).show();

                    }

                } else {

                    Toast.makeText(getContext(), "Please Write Comment to post", Toast.LENGTH_SHORT).show();

                }

            }
        });

        // A zero count leaves the text empty rather than showing 0.
        if (post.likeCount.equals("0") == false) {

            likeCount.setText(post.likeCount);

        }

        if (post.liked == true) {

            likeButton.setImageDrawable(likedIcon);

        } else {

            likeButton.setImageDrawable(unlikedIcon);

        }

        bottomDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (hostListener != null) {
                    ((MainActivityHost) hostListener).mainActivity.scheduleHideUi(100);
                }
            }
        });

        bottomDialog.show();

        // Both tasks are posted to the current thread's looper, so they run after show() has
        // returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                loadCounts(FeedFragment.this, postUuid);

            }
        });

        new Handler().post(new Runnable() {
            @Override
            public void run() {

                // comments was emptied at the start of this method. Unless something fills it
                // before this task runs, the first page is fetched at offset 0; otherwise the
                // shimmer is simply hidden.
                if (comments.size() > 0) {

                    if (commentShimmer.isShimmerVisible()) {

                        commentShimmer.stopShimmer();

                        commentShimmer.setVisibility(View.GONE);

                    }

                } else {

                    loadComments(FeedFragment.this, postUuid);

                }

            }
        });

    }

    /**
     * Turns degrees, minutes and seconds into signed decimal degrees. For example, 51, 30 and
     * 12.34 with "N" give 51 + 0.5 + 0.0034 = 51.5034, and with "S" or "W" the result is negated
     * to -51.5034.
     */
    public double toDecimalCoordinate(int degree, int minute, double second, String direction) {

        // a degree value of 0 keeps the minutes and seconds positive
        double sign = degree < 0 ? -1.0 : 1.0;

        double result = (second / 3600.0 + (minute / 60.0 + Math.abs(degree))) * sign;

        if (direction.equals("S") || direction.equals("W")) {
            result = result * -1;
        }

        return result;
    }

    /**
     * Posts the comment with the user's name, photo URL and the current time in milliseconds;
     * AddCommentListener gets the reply along with this post uuid.
     */
    private void addComment(String comment, String postUuid) {

        Toast.makeText(getContext(), "Processing...", Toast.LENGTH_SHORT).show();

        String url = AppUtils.addCommentUrl;

        ANRequest.PostRequestBuilder addCommentRequest = new ANRequest.PostRequestBuilder<>(url);

        addCommentRequest.addHeaders("x-access-token", AppUtils.accessToken);

        addCommentRequest.mBodyParameterMap.put("comment", comment);

        addCommentRequest.mBodyParameterMap.put("photo_url", String.valueOf(currentUser.getPhotoUrl()));

        addCommentRequest.mBodyParameterMap.put("post_uuid", postUuid);

        addCommentRequest.mBodyParameterMap.put("name", currentUser.getDisplayName());

        addCommentRequest.mBodyParameterMap.put("createdOn", String.valueOf(System.currentTimeMillis()));

        addCommentRequest.mTag = "add comment";

        ResponseType responseType = ResponseType.JSON_OBJECT;

        ANRequest req = new ANRequest<>(addCommentRequest);

        AddCommentListener addCommentListener = new AddCommentListener(this, postUuid);

        req.mResponseType = responseType;

        req.mJSONObjectRequestListener = addCommentListener;

        ANRequestQueue.getInstance().addRequest(req);

        // Set after the request is queued, which keeps further sends blocked while this one is
        // pending.
        isPostingComment = true;

    }

    /**
     * Removes the user's like on postUuid; UnlikeResponseListener gets the reply. The caller has
     * already updated the screen.
     */
    private void deleteLike(String postUuid, ResponseType responseType) {

        String url = AppUtils.deleteLikeUrl;

        ANRequest.PostRequestBuilder deleteLikeRequest = new ANRequest.PostRequestBuilder<>(url);

        deleteLikeRequest.addHeaders("x-access-token", AppUtils.accessToken);

        deleteLikeRequest.mBodyParameterMap.put("post_uuid", postUuid);

        deleteLikeRequest.mTag = "delete like";

        ANRequest req = new ANRequest<>(deleteLikeRequest);

        UnlikeResponseListener unlikeListener = new UnlikeResponseListener(this, postUuid);

        req.mResponseType = responseType;

        req.mJSONObjectRequestListener = unlikeListener;

        ANRequestQueue.getInstance().addRequest(req);

    }

    /**
     * Adds a like on postUuid for its owner ownerUuid; LikeResponseListener gets the reply. The
     * caller has already updated the screen.
     */
    private void addLike(String postUuid, String ownerUuid, ResponseType responseType) {

        String url = AppUtils.addLikesUrl;

        ANRequest.PostRequestBuilder addLikesRequest = new ANRequest.PostRequestBuilder<>(url);

        addLikesRequest.addHeaders("x-access-token", AppUtils.accessToken);

        addLikesRequest.mBodyParameterMap.put("post_uuid", postUuid);

        addLikesRequest.mBodyParameterMap.put("owner_uuid", ownerUuid);

        addLikesRequest.mTag = "add comment";

        ANRequest req = new ANRequest<>(addLikesRequest);

        LikeResponseListener likeListener = new LikeResponseListener(this, postUuid);

        req.mResponseType = responseType;

        req.mJSONObjectRequestListener = likeListener;

        ANRequestQueue.getInstance().addRequest(req);

    }

    /**
     * Fetches the counts for postUuid; LikeCountListener gets the reply with the fragment.
     */
    public static void loadCounts(FeedFragment feedFragment, String postUuid) {

        String url = AppUtils.countsUrl;

        ANRequest.GetRequestBuilder countsRequest = new ANRequest.GetRequestBuilder<>(url);

        countsRequest.addHeaders("x-access-token", AppUtils.accessToken);

        countsRequest.addQueryParameter("post_uuid", postUuid);

        countsRequest.mTag = "get likes";

        ANRequest req = new ANRequest<>(countsRequest);

        LikeCountListener likeCountListener = new LikeCountListener(feedFragment);

        req.mResponseType = ResponseType.JSON_OBJECT;

        req.mJSONObjectRequestListener = likeCountListener;

        ANRequestQueue.getInstance().addRequest(req);

    }

    /**
     * Fetches 30 comments of postUuid starting at feedFragment.commentOffset. The offset is read
     * when the request is built, so it must be set before this call.
     */
    public static void loadComments(FeedFragment feedFragment, String postUuid) {

        String url = AppUtils.commentsUrl;

        ANRequest.GetRequestBuilder commentsRequest = new ANRequest.GetRequestBuilder<>(url);

        commentsRequest.addHeaders("x-access-token", AppUtils.accessToken);

        commentsRequest.addQueryParameter("limit", "30");

        commentsRequest.addQueryParameter("offset", String.valueOf(feedFragment.commentOffset));

        commentsRequest.addQueryParameter("post_uuid", postUuid);

        commentsRequest.mTag = "get comments";

        ANRequest req = new ANRequest<>(commentsRequest);

        CommentsLoadListener commentsLoadListener = new CommentsLoadListener(feedFragment);

        req.mResponseType = ResponseType.JSON_OBJECT;

        req.mJSONObjectRequestListener = commentsLoadListener;

        ANRequestQueue.getInstance().addRequest(req);

    }

    /**
     * Follows followingUuid with a POST; FollowUserListener gets the reply. unfollowUser below
     * sends the same body to a different URL with UnfollowUserListener.
     */
    public static void followUser(FeedFragment feedFragment, String followingUuid) {

        Toast.makeText(feedFragment.getContext(), "processing...", Toast.LENGTH_SHORT).show();

        String url = AppUtils.addFollowUrl;

        ANRequest.PostRequestBuilder request = new ANRequest.PostRequestBuilder<>(url);

        request.addHeaders("x-access-token", AppUtils.accessToken);

        request.mBodyParameterMap.put("following_uuid", followingUuid);

        request.mTag = "add follow";

        ANRequest req = new ANRequest<>(request);

        FollowUserListener listener = new FollowUserListener(feedFragment, followingUuid);

        req.mResponseType = ResponseType.JSON_OBJECT;

        req.mJSONObjectRequestListener = listener;

        ANRequestQueue.getInstance().addRequest(req);

    }

    public static void unfollowUser(FeedFragment feedFragment, String unfollowingUuid) {

        Toast.makeText(feedFragment.getContext(), "processing...", Toast.LENGTH_SHORT).show();

        String url = AppUtils.unfollowUserUrl;

        ANRequest.PostRequestBuilder unfollowRequest = new ANRequest.PostRequestBuilder<>(url);

        unfollowRequest.addHeaders("x-access-token", AppUtils.accessToken);

        unfollowRequest.mBodyParameterMap.put("following_uuid", unfollowingUuid);

        unfollowRequest.mTag = "unfollow";

        ANRequest req = new ANRequest<>(unfollowRequest);

        UnfollowUserListener listener = new UnfollowUserListener(feedFragment, unfollowingUuid);

        req.mResponseType = ResponseType.JSON_OBJECT;

        req.mJSONObjectRequestListener = listener;

        ANRequestQueue.getInstance().addRequest(req);

    }

    /**
     * Fetches follower data for a post owner. It writes the data into the ownerPhoto of the post
     * current when the reply arrives, if that post is still one of this owner's.
     */
    public final void loadUserDetails(String postOwnerUuid) {

        String url = AppUtils.userDetailsUrl;

        ANRequest.GetRequestBuilder profileFetchRequest = new ANRequest.GetRequestBuilder<>(url);

        profileFetchRequest.addHeaders("x-access-token", AppUtils.accessToken);

        profileFetchRequest.addQueryParameter("user_uuid", postOwnerUuid);

        profileFetchRequest.mTag = "get user details";

        ANRequest req = new ANRequest<>(profileFetchRequest);

        JSONObjectRequestListener jsonResponseListener = new JSONObjectRequestListener() {
            @Override
            public void onError(ANError error) {

                Log.d("Constraints", "onError: " + error.errorDetail);

                // On error the shimmer is replaced by the layout too, so the sheet leaves its
                // loading state after either a reply or an error.
                if (attributeShimmer.isShimmerVisible()) {

                    attributeShimmer.stopShimmer();

                    attributeShimmer.setVisibility(View.GONE);

                    attributeLayout.setVisibility(View.VISIBLE);

                }

            }

            @Override
            public void onResponse(JSONObject response) {

                Log.d("Constraints", "onResponse: " + response);

                try {

                    // A missing "error" key throws JSONException, which is caught below, and then
                    // nothing is updated.
                    boolean error = response.getBoolean("error");

                    // The server flags failure with "error": true, and then nothing is updated;
                    // nor when the pager has moved on to an ad or another owner's post.
                    if (error == false && items.get(viewPager.getCurrentItem()) instanceof PostModel
                            && ((PostModel) items.get(viewPager.getCurrentItem())).userUuid.equals(postOwnerUuid)) {

                        // The counts and follow state are stored on the current post's ownerPhoto
                        // first and then shown from there.
                        JSONObject userData = response.getJSONObject("data");

                        ((PostModel) items.get(viewPager.getCurrentItem())).ownerPhoto.followerCount = userData.getInt("followercount");

                        ((PostModel) items.get(viewPager.getCurrentItem())).ownerPhoto.followingCount = userData.getInt("followingcount");

                        ((PostModel) items.get(viewPager.getCurrentItem())).ownerPhoto.following = userData.getBoolean("isyoufollowing");

                        followsText.setText(String.valueOf(((PostModel) items.get(viewPager.getCurrentItem())).ownerPhoto.followingCount));

                        followersText.setText(String.valueOf(((PostModel) items.get(viewPager.getCurrentItem())).ownerPhoto.followerCount));

                        if (((PostModel) items.get(viewPager.getCurrentItem())).ownerPhoto.following) {

                            followButton.setText("unfollow");

                        } else {

                            followButton.setText("follow");

                        }

                    }

                } catch (JSONException e) {

                    e.printStackTrace();

                } catch (NullPointerException e) {

                    e.printStackTrace();

                }

                // Runs after a success, an "error": true reply, or any caught exception alike.
                if (attributeShimmer.isShimmerVisible()) {

                    attributeShimmer.stopShimmer();

                    attributeShimmer.setVisibility(View.GONE);

                    attributeLayout.setVisibility(View.VISIBLE);

                }

            }
        };

        req.mResponseType = ResponseType.JSON_OBJECT;

        req.mJSONObjectRequestListener = jsonResponseListener;

        ANRequestQueue.getInstance().addRequest(req);

    }

    /**
     * Fetches 30 posts starting at offset; PostsLoadListener gets the reply. offset counts posts
     * only, without the ads already in items.
     */
    public void loadPosts(String offset) {

        String url = AppUtils.postsByLimitUrl;

        ANRequest.GetRequestBuilder postsRequest = new ANRequest.GetRequestBuilder<>(url);

        postsRequest.addHeaders("x-access-token", AppUtils.accessToken);

        postsRequest.addQueryParameter("limit", "30");

        postsRequest.addQueryParameter("offset", offset);

        postsRequest.mTag = "posts";

        ANRequest req = new ANRequest<>(postsRequest);

        PostsLoadListener postsLoadListener = new PostsLoadListener(this);

        req.mResponseType = ResponseType.JSON_OBJECT;

        req.mJSONObjectRequestListener = postsLoadListener;

        ANRequestQueue.getInstance().addRequest(req);

    }

    /**
     * Starts ad loaders for one ad per six items. Each loader is a separate AdLoader with its own
     * AdLoadedListener and AdLoadFailedListener.
     */
    public static void loadNativeAds(FeedFragment feedFragment, int itemCount) {

        // one ad per six items, requested in batches of up to five
        feedFragment.nativeAdCount = itemCount / 6;

        // With itemCount 70 there are 11 ads, so loaderCount is 2 and lastLoadAmount is 1, giving
        // three loaders that ask for 5, 5 and 1. With itemCount 30 the loaders ask for 5, then 0.
        int loaderCount = feedFragment.nativeAdCount / 5;

        int lastLoadAmount = feedFragment.nativeAdCount % 5;

        Log.d("Constraints", "loadNativeAds: " + feedFragment.nativeAdCount);

        Log.d("Constraints", "loadNativeAds: " + loaderCount);

        Log.d("Constraints", "loadNativeAds: " + lastLoadAmount);

        // The loop runs loaderCount + 1 times, and the last pass asks for the remainder, which may
        // be 0. Fewer than 6 items give nativeAdCount 0 and a single request for 0 ads.
        for (int i = 0; i < loaderCount + 1; i++) {

            Log.d("Constraints", "loadNativeAds: inside loader");

            int loadAmount = 0;

            feedFragment.nativeAds.clear();

            Context context = feedFragment.getContext();

            String adUnitId = feedFragment.getString(R.string.native_ads_id);

            if (i == loaderCount) {

                loadAmount = lastLoadAmount;

            } else {

                loadAmount = 5;

            }

            AdLoadedListener adLoadedListener = new AdLoadedListener(feedFragment);

            AdLoadFailedListener adListener = new AdLoadFailedListener(feedFragment);

            AdLoader loader = new AdLoader.Builder(context, adUnitId).forUnifiedNativeAd(adLoadedListener).withAdListener(adListener).build();

            feedFragment.adLoader = loader;

            AdRequest adRequest = new AdRequest.Builder().build();

            loader.loadAds(adRequest, loadAmount);

        }

    }

    /**
     * Static entry to loadUserDetails for code that holds only the fragment reference.
     */
    public static void refreshUserInfo(FeedFragment feedFragment, String postOwnerUuid) {

        feedFragment.loadUserDetails(postOwnerUuid);

    }

    /**
     * Places each ad at nextAdPosition and then moves 6 on, so five posts lie between ads. With 30
     * posts, ads go to 5, 11, 17, 23 and 29, leaving 35 items and nextAdPosition 35; a sixth ad
     * fails the size check and is dropped. An empty list changes nothing and skips the notify.
     */
    public static void insertAds(FeedFragment feedFragment, List<UnifiedNativeAd> nativeAds) {

        if (nativeAds.size() > 0) {

            for (UnifiedNativeAd ad : nativeAds) {

                Log.d("Constraints", "insertAdsInMenuItems: " + feedFragment.nextAdPosition);

                if (feedFragment.nextAdPosition < feedFragment.items.size()) {

                    feedFragment.items.add(feedFragment.nextAdPosition, ad);

                    feedFragment.nextAdPosition += 6;

                }

            }

            // A single notify covers the whole batch, since each insert shifts the positions of
            // the later pages.
            feedFragment.pagerAdapter.notifyDataSetChanged();

        }

    }

    /**
     * Reports that postUuid was set as a wallpaper; WallpaperUsedListener gets the reply. The
     * wallpaper targets call this only after their setBitmap call returns without an IOException.
     */
    public static void markWallpaperUsed(FeedFragment feedFragment, String postUuid) {

        String url = AppUtils.addUsedUrl;

        ANRequest.PostRequestBuilder addUsedRequest = new ANRequest.PostRequestBuilder<>(url);

        addUsedRequest.addHeaders("x-access-token", AppUtils.accessToken);

        addUsedRequest.mBodyParameterMap.put("post_uuid", postUuid);

        addUsedRequest.mTag = "add Used";

        ANRequest req = new ANRequest<>(addUsedRequest);

        WallpaperUsedListener wallpaperUsedListener = new WallpaperUsedListener(feedFragment, postUuid);

        req.mResponseType = ResponseType.JSON_OBJECT;

        req.mJSONObjectRequestListener = wallpaperUsedListener;

        ANRequestQueue.getInstance().addRequest(req);

    }

    /**
     * Called when the feed tab is tapped while the feed is already shown: back to the first page.
     */
    public void goHome() {
        viewPager.setCurrentItem(0);
    }

    /**
     * Called when the bottom bar goes from search back to the feed. What it toggles is not in the
     * code, so it does nothing.
     */
    public void toggleStatus() {
    }

    /**
     * Has no methods; the code casts hostListener to MainActivityHost to reach the activity.
     */
    public interface FeedHost {
    }
}
