/*
 * Profile screen for the signed-in user, showing avatar, name, follower, following and like
 * counts, and a three-column grid of their posts fetched 30 at a time. onCreateView wires the
 * views and posts a CountsRefresher, which loads the first page and the counts. The grid's end
 * callback then requests further pages at offset posts.size(). The change-photo button offers
 * camera (request code 1) or gallery (request code 2), and both results are cropped to 16:10 into
 * a new temp file. Opening a post uses request code 100, and a RESULT_OK carrying a post_uuid
 * removes that post from the grid.
 */
package app.feed;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.PostGridAdapter;
import app.helpers.DividerDecoration;
import app.helpers.RecyclerItemClickListener;
import app.model.ImageExifData;
import app.model.PostModel;
import app.util.AppUtils;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ResponseType;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.internal.ANRequestQueue;
import com.allalia.fhotons.Activities.AboutActivity;
import com.allalia.fhotons.Activities.LoginActivity;
import com.allalia.fhotons.Activities.PostActivity;
import com.allalia.fhotons.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.irozon.alertview.AlertActionStyle;
import com.irozon.alertview.AlertStyle;
import com.irozon.alertview.AlertTheme;
import com.irozon.alertview.AlertView;
import com.irozon.alertview.interfaces.AlertActionListener;
import com.irozon.alertview.objects.AlertAction;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.app.Activity.RESULT_OK;

public class ProfileFragment extends Fragment{
    /**
     * Content URI given to the camera app as EXTRA_OUTPUT in takePicture; on a camera result it
     * becomes the crop source.
     */
    public Uri cameraImageUri;
    /**
     * Image the crop starts from: the camera URI for request code 1, or the picked content URI for
     * request code 2.
     */
    public Uri cropSourceUri;
    /**
     * Request code for PostActivity, matched in onActivityResult; it must stay distinct from the
     * photo codes 1 and 2 that the same method branches on.
     */
    public int postRequestCode=100;
    public RecyclerView postsRecycler;
    public PostGridAdapter postsAdapter;
    public List<PostModel> posts;
    /**
     * Offset of the next page request, set to the number of posts already held; for example, after
     * two full pages of 30 it is 60.
     */
    public int loadOffset=0;
    /**
     * Read once in onCreateView, then dereferenced there and by loadPosts and CountsRefresher, so
     * it must be non-null for this screen to work.
     */
    public FirebaseUser currentUser;
    /**
     * Absolute path of the file most recently built by createUserImageFile or createTempImageFile;
     * each call overwrites it.
     */
    public String currentImagePath;
    public AdView adView;
    public AdRequest adRequest;
    public ImageView profileImage,toolbarImage;
    public TextView usernameText,followersText,followingText,likesText,menuButton,noDataText;
    public ProgressBar profileProgress;
    public RelativeLayout profileLayout;
    public ShimmerFrameLayout loadingShimmer;
    public ImageView changeProfileButton;
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_profile3,container,false);
        currentUser=FirebaseAuth.getInstance().getCurrentUser();
        // One banner view is built per view creation and later moved into each photo-source bottom
        // sheet.
        adView = new AdView(getContext());
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adRequest = new AdRequest.Builder().build();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);

        float density  = outMetrics.density;
        // The adaptive banner width is in dp: pixel width divided by density, then truncated. For
        // example, 1080 px at density 2.625 gives 411.43, so the width is 411.
        float dpWidth  = outMetrics.widthPixels / density;
        int adWidth = (int) dpWidth;
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getContext(),adWidth);
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
        changeProfileButton=view.findViewById(R.id.changeprofile);
        changeProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final BottomSheetDialog dialog =new BottomSheetDialog(getContext(),R.style.DialogStyle);
                dialog.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                LayoutInflater myInflator = getLayoutInflater();
                View view=myInflator.inflate(R.layout.camera_popup,null);
                final ImageButton takePictureButton=view.findViewById(R.id.takepicture);
                final ImageButton selectPictureButton=view.findViewById(R.id.selectpicture);
                takePictureButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The static helper takes the fragment explicitly. The sheet is dismissed
                        // whether or not a camera app was found to launch.
                        takePicture(ProfileFragment.this);
                        dialog.dismiss();
                    }
                });
                selectPictureButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        // Request code 2 marks a gallery pick; onActivityResult reads the chosen
                        // image from the result intent's data URI.
                        startActivityForResult(Intent.createChooser(intent, "Select file to upload "), 2);
                        dialog.dismiss();
                    }
                });
                dialog.setContentView(view);
                dialog.show();
                LinearLayout linearLayout=view.findViewById(R.id.cameracontainer);
                // A View can have only one parent, so the shared banner is detached from the sheet
                // it last sat in before addView; otherwise addView throws IllegalStateException.
                if(adView.getParent()!= null) {
                    ((ViewGroup)adView.getParent()).removeView(adView);
                }
                linearLayout.addView(adView);

            }
        });
        noDataText=view.findViewById(R.id.nodata);
        loadingShimmer=view.findViewById(R.id.shimmerFrameLayout);
        loadingShimmer.startShimmer();
        profileImage=view.findViewById(R.id.profile_image);
        profileLayout=view.findViewById(R.id.profilelayout);
        profileProgress=view.findViewById(R.id.profilebar);
        profileProgress.setVisibility(View.INVISIBLE);
        toolbarImage=view.findViewById(R.id.toolbarimage);
        followersText=view.findViewById(R.id.follower);
        followingText=view.findViewById(R.id.following);
        usernameText=view.findViewById(R.id.username);
        menuButton=view.findViewById(R.id.menu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertStyle menuStyle = AlertStyle.IOS;
                final AlertTheme menuTheme = AlertTheme.LIGHT;

                AlertView menu = new AlertView("Menu", "", menuStyle);
                menu.setTheme(menuTheme);
                AlertAction aboutItem = new AlertAction("About app", AlertActionStyle.DEFAULT, new AlertActionListener() {
                    @Override
                    public void onActionClick(AlertAction action) {
                        Intent intent = new Intent(getContext(), AboutActivity.class);
                        startActivity(intent);

                    }
                });
                menu.addAction(aboutItem);

                AlertAction logoutItem=new AlertAction("Logout",AlertActionStyle.NEGATIVE, new AlertActionListener() {
                    @Override
                    public void onActionClick(AlertAction action) {
                        // Signs out first, then starts the login screen and finishes the host
                        // activity, so Back cannot return to this profile.
                        FirebaseAuth.getInstance().signOut();
                        Intent intent=new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                });
                menu.addAction(logoutItem);
                AppCompatActivity activity = (AppCompatActivity) getActivity();
                menu.show(activity);
            }
        });
        likesText=view.findViewById(R.id.likes);
        FragmentActivity activity = getActivity();
        // The avatar bypasses the memory cache but keeps all disk caching, so each load comes from
        // the disk cache or the network rather than an in-memory bitmap.
        Glide.with(activity).load(currentUser.getPhotoUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true)
                .into(profileImage);

        usernameText.setText(currentUser.getDisplayName());
        posts=new ArrayList<>();
        postsRecycler=view.findViewById(R.id.rvprofile);
        postsRecycler.setHasFixedSize(true);
        Drawable divider=ContextCompat.getDrawable(getContext(),R.drawable.divider);
        RecyclerView.ItemDecoration itemDecoration = new DividerDecoration(divider);
        postsRecycler.addItemDecoration(itemDecoration);
        // Three columns. Adapter positions map one-to-one to indices in posts, which the click
        // handler below relies on with posts.get(position).
        postsRecycler.setLayoutManager(new GridLayoutManager(getActivity(),3));
        postsAdapter=new PostGridAdapter(getContext(),posts,postsRecycler);
        postsRecycler.setAdapter(postsAdapter);
        postsRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent=new Intent(getActivity(), PostActivity.class);
                // The clicked PostModel goes to PostActivity, started for a result so
                // onActivityResult can drop the post when a post_uuid comes back with RESULT_OK.
                intent.putExtra("post",posts.get(position));
                startActivityForResult(intent,postRequestCode);

            }
        }));


        //handling loadMore grid events
        postsAdapter.endListener = new PostGridAdapter.OnEndListener() {
            @Override
            public void onEnd() {
                //Calling API for load more
                loadOffset=posts.size();
                // The offset is the count already held, so pages follow on from each other; for
                // example, with 30 posts held the request covers items 30 to 59.
                loadPosts(loadOffset);
            }
        };
        registerForContextMenu(postsRecycler);
        // The Handler is bound to the main thread's looper, so CountsRefresher runs on a later
        // loop turn, after this method has returned the view and every field above is assigned.
        final Handler handler=new Handler();
        Runnable runnable=new CountsRefresher(this);
        handler.post(runnable);
        return view;
    }

    /**
     * Launches the camera only if some app resolves ACTION_IMAGE_CAPTURE; otherwise nothing
     * happens. The photo goes to the per-user file from createUserImageFile, exposed through a
     * FileProvider content URI that the camera app can write to. The result comes back with
     * request code 1.
     */
    public static void takePicture(ProfileFragment profileFragment) {
         Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(profileFragment.getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            try {
                // If this throws, photoFile keeps its previous value (null on first use), and the
                // check below decides whether the camera is launched.
                profileFragment.photoFile = profileFragment.createUserImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (profileFragment.photoFile != null) {
                profileFragment.cameraImageUri = FileProvider.getUriForFile(profileFragment.getActivity(),
                        "org.allalia.fhotons.fileprovider",
                        profileFragment.photoFile);
                Log.d("Constraints", "createimagefile: " + profileFragment.cameraImageUri.getPath());
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, profileFragment.cameraImageUri);
                profileFragment.startActivityForResult(takePictureIntent, 1);
            }
        }
    }

    /**
     * Builds a path without creating the file: the app's external pictures dir plus the user's uid
     * and .jpg. Each capture by the same user therefore reuses one file, and the path is also
     * recorded in currentImagePath.
     */
    public final File createUserImageFile() throws IOException {
        String imageFileName = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                + "/" + FirebaseAuth.getInstance().getCurrentUser().getUid();
        File imageFile = new File(imageFileName + ".jpg");
        currentImagePath = imageFile.getAbsolutePath();
        Log.d("Constraints", "createImageFile: " + currentImagePath);
        Log.d("Constraints", "createImageFile: " + imageFile.getAbsolutePath());
        return imageFile;
    }

    /**
     * Requests up to 30 of the current user's posts starting at offset and merges them into posts.
     * Offset 0 acts as a refresh: a non-empty reply replaces the list, and an empty one shows the
     * no-data text. Higher offsets append. Every outcome, whether success, parse failure or
     * network error, stops the shimmer and clears postsAdapter.loading.
     */
    public void loadPosts(int offset) {
        String url= AppUtils.userPostsUrl;
        ANRequest.GetRequestBuilder request;
        request= new ANRequest.GetRequestBuilder(url);
        request.addHeaders("x-access-token",AppUtils.accessToken);
        request.addQueryParameter("user_uuid",currentUser.getUid());
        request.addQueryParameter("limit","30");
        request.addQueryParameter("offset",String.valueOf(offset));
        request.mTag="get posts";

        // Response type and listener are set before the request is queued, so the reply is parsed
        // as a JSON object and delivered to the listener below.
        ANRequest jsonRequest=new ANRequest(request);
        JSONObjectRequestListener jsonResponseListener =new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("ContentValues", "onResponse: "+response);
                try {
                    // A reply with error set to true leaves posts untouched but still falls
                    // through to stop the shimmer.
                    if(!response.getBoolean("error")){
                        JSONArray data=response.getJSONArray("data");
                        Log.d("ContentValues", "onResponse: offset = "+offset);
                        // Only the first page can show the empty state. An empty later page takes
                        // the else branch and hides the text.
                        if(data.length()==0 && offset==0){
                            noDataText.setVisibility(View.VISIBLE);
                            noDataText.setText("No data to show");
                        }
                        else {
                            if(offset==0){
                                // Clearing happens only when rows arrived, so a refresh that comes
                                // back empty keeps the old posts in the list.
                                posts.clear();
                            }
                            noDataText.setVisibility(View.INVISIBLE);
                        }
                        for (int i = 0; i <data.length() ; i++) {

                            JSONObject object= data.getJSONObject(i);
                            // A missing imageexif, or any missing key below, throws JSONException
                            // and ends the loop; posts already added from this page stay in the
                            // list.
                            JSONObject imageExifJsonObject=object.getJSONObject("imageexif");
                            PostModel post=new PostModel();
                            post.category=(object.getString("category"));
                            object.getString("created_on");

                            // The desc text is flattened by stripping brackets and quotes and
                            // turning commas into spaces. For example, ["sunset","beach"] becomes
                            // sunset beach, and any comma inside a description also becomes a
                            // space.
                            String desc=object.getString("desc").replace("[","");
                            desc=desc.replace("]","");
                            desc=desc.replace("\"","");
                            desc=desc.replace(",",(" "));
                            post.description=(desc);

                            post.reported=(object.getBoolean("reported"));
                            post.likeCount=object.getString("like_count");
                            post.photoKey=(object.getString("photo_key"));
                            post.postUuid=(object.getString("post_uuid"));
                            // The photo key is appended to the media base URL with no separator
                            // added.
                            post.imageUrl=AppUtils.mediaBaseUrl+object.getString("photo_key");
                            post.dynamicLink=(object.getString("dynamic_link"));
                            post.liked=(object.getBoolean("isliked"));
                            post.userUuid=(object.getString("user_uuid"));

                            ImageExifData exifData=new ImageExifData();
                            exifData.aperture=(imageExifJsonObject.getString("aperture"));
                            exifData.focalLength=(imageExifJsonObject.getString("focal_length"));
                            imageExifJsonObject.getString("imageExif_uuid");
                            exifData.iso=(imageExifJsonObject.getString("iso"));
                            exifData.latitude=(imageExifJsonObject.getString("latitude"));
                            exifData.longitude=(imageExifJsonObject.getString("longitude"));
                            imageExifJsonObject.getString("make");
                            exifData.model=(imageExifJsonObject.getString("model"));
                            exifData.shutterSpeed=(imageExifJsonObject.getString("shutter_speed"));
                            exifData.size=(imageExifJsonObject.getString("size"));
                            post.imageExif=(exifData);
                            posts.add(post);
                        }
                        Log.d("Constraints", "onResponse: "+posts.size());
                        // A single full refresh covers the whole page rather than a ranged insert
                        // notification.
                        postsAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // A profile left meanwhile has no context to show a toast in.
                    if(getContext()!=null)
                        Toast.makeText(getContext(), "Error fetching data", Toast.LENGTH_SHORT).show();
                    // The empty state appears only when nothing is held, so a failing later page
                    // leaves the existing grid visible.
                    if(posts.size()==0){
                        noDataText.setVisibility(View.VISIBLE);
                        noDataText.setText("No data to show");
                    }
                    e.printStackTrace();
                }
                // Reached after success, an error flag of true and a parse failure alike, so the
                // placeholder is hidden once any reply arrives.
                loadingShimmer.stopShimmer();
                loadingShimmer.setVisibility(View.GONE);
                postsAdapter.loading=false;
            }

            @Override
            public void onError(ANError anError) {
                // Network failures follow the same path as parse failures: a toast only while
                // attached, and the empty state only when no posts are held.
                Log.d("ContentValues", "onError: "+anError.errorDetail);
                if(getContext()!=null)
                    Toast.makeText(getContext(), "Error fetching data", Toast.LENGTH_SHORT).show();
                if(posts.size()==0){
                    noDataText.setVisibility(View.VISIBLE);
                    noDataText.setText("No data to show");
                }
                loadingShimmer.stopShimmer();
                loadingShimmer.setVisibility(View.GONE);
                postsAdapter.loading=false;
            }
        };
        jsonRequest.mResponseType = ResponseType.JSON_OBJECT;
        jsonRequest.mJSONObjectRequestListener = jsonResponseListener;
        ANRequestQueue.getInstance().addRequest(jsonRequest);

    }

    /**
     * Dispatches on request code. Code 100 removes a post that PostActivity reports back; codes 1
     * and 2 start a 16:10 crop of the camera or gallery image into a new temp file. The crop is
     * started through the activity with request code 5, which this method does not handle.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==postRequestCode&&resultCode==RESULT_OK){
            String postUuid=data.getStringExtra("post_uuid");
            if(posts.size()>0){
                for (PostModel post : posts) {
                    if (post.postUuid.equals(postUuid)) {
                        // Matching is by postUuid. The break after removal matters, because
                        // continuing the for-each over the modified ArrayList could throw
                        // ConcurrentModificationException.
                        posts.remove(posts.indexOf(post));
                        if(posts.size()==0){
                            noDataText.setVisibility(View.VISIBLE);
                            noDataText.setText("No data to show");
                        }
                        postsAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
        // The camera wrote to cameraImageUri through EXTRA_OUTPUT, so the result intent is not
        // read here; the saved URI is used instead.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            cropSourceUri = cameraImageUri;
            Uri destinationUri = null;
            try {
                // If the temp file cannot be created, the exception is logged and no crop starts.
                destinationUri = Uri.fromFile(createTempImageFile());
                startCrop(cropSourceUri, destinationUri);

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            cropSourceUri=data.getData();
            Uri destinationUri = null;
            try {
                destinationUri = Uri.fromFile(createTempImageFile());
                startCrop(cropSourceUri, destinationUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.d("ContentValues", "onActivityResult: am in activity result");

        }
    }
   /**
    * Set by takePicture from createUserImageFile; only a non-null value lets the camera be
    * launched.
    */
   public File photoFile=null;
   /**
    * Read by PhotoChangeCallback.onComplete to display the new profile picture.
    */
   public File croppedFile=null;

    /**
     * Creates an empty, uniquely named file in the app's external pictures dir, named JPEG_, then
     * the yyyyMMdd_HHmmss timestamp, an underscore, random digits and .jpg. createTempFile adds
     * the random part, so two calls in the same second still get distinct files. It overwrites
     * currentImagePath, so once a crop starts that field points at the crop destination, not the
     * camera file.
     */
    public final File createTempImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        Log.d("Constraints", "createImageFile: "+timeStamp);
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                "JPEG_" + timeStamp + "_",  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        currentImagePath = image.getAbsolutePath();
        Log.d("Constraints", "createImageFile: "+currentImagePath);

        Log.d("Constraints", "createImageFile: "+image.getAbsolutePath());
        return image;
    }

    /**
     * The crop is fixed at a 16:10 aspect ratio, writes to destination and is launched from the
     * host activity with request code 5.
     */
    public final void startCrop(@NonNull Uri source, @NonNull Uri destination) {
        UCrop.of(source, destination)
                .withAspectRatio(16f, 10f)
                .start(getActivity(),5);
    }


    /**
     * Nothing extra happens on resume; posts and counts load only through the refresher posted in
     * onCreateView and the grid's end callback.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
