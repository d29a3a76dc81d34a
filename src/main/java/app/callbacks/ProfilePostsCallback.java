/*
 * Turns one page of a profile's posts from a JSON reply into PostModel objects with attached
 * ImageExifData, appends them to the activity's post list and notifies the grid adapter. Whatever
 * the outcome, the shimmer placeholder is stopped and hidden and the adapter's loading flag is
 * cleared, on the response path and the error path alike.
 */
package app.callbacks;

import android.util.Log;
import android.view.View;

import com.allalia.fhotons.Activities.ProfileActivity;

import app.model.ImageExifData;
import app.model.PostModel;
import app.util.AppUtils;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts list callback for profile
 */
public class ProfilePostsCallback implements JSONObjectRequestListener {
    public final ProfileActivity activity;

    public ProfilePostsCallback(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d("ContentValues", "onResponse user post: " + response);
        try {
            if (!response.getBoolean("error")) {
                JSONArray jsonArray = response.getJSONArray("data");
                // A JSONException stops the loop: posts already added stay in the list, and
                // notifyDataSetChanged below is skipped for this reply.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    JSONObject exifJson = jsonObject.getJSONObject("imageexif");
                    PostModel post = new PostModel();
                    post.category = jsonObject.getString("category");
                    // created_on, and below imageExif_uuid and make, are read and discarded; they
                    // still have to be present, since a missing key throws and ends the page.
                    jsonObject.getString("created_on");
                    // Strips square brackets and double quotes and turns commas into spaces, so
                    // the text ["sunset","beach"] becomes sunset beach.
                    post.description = jsonObject.getString("desc").replace("[", "").replace("]", "").replace("\"", "").replace(",", " ");
                    post.likeCount = jsonObject.getString("like_count");
                    post.photoKey = jsonObject.getString("photo_key");
                    post.postUuid = jsonObject.getString("post_uuid");
                    // The image address is mediaBaseUrl with photo_key appended directly, so any
                    // separator between them has to come from mediaBaseUrl.
                    post.imageUrl = AppUtils.mediaBaseUrl + jsonObject.getString("photo_key");
                    post.userUuid = jsonObject.getString("user_uuid");
                    post.dynamicLink = jsonObject.getString("dynamic_link");
                    post.reported = jsonObject.getBoolean("reported");
                    // Every post loaded here is marked liked; no liked field is read from the
                    // reply.
                    post.liked = true;
                    ImageExifData exif = new ImageExifData();
                    exif.aperture = exifJson.getString("aperture");
                    exif.focalLength = exifJson.getString("focal_length");
                    exifJson.getString("imageExif_uuid");
                    exif.iso = exifJson.getString("iso");
                    exif.latitude = exifJson.getString("latitude");
                    exif.longitude = exifJson.getString("longitude");
                    exifJson.getString("make");
                    exif.model = exifJson.getString("model");
                    exif.shutterSpeed = exifJson.getString("shutter_speed");
                    exif.size = exifJson.getString("size");
                    post.imageExif = exif;
                    // Appending rather than replacing lets successive pages build up in
                    // activity.posts.
                    activity.posts.add(post);
                }
                Log.d("Constraints", "onResponse: " + activity.posts.size());
                activity.postAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.shimmerLayout.stopShimmer();
        activity.shimmerLayout.setVisibility(View.GONE);
        // Clearing loading lets the grid ask for the next page again.
        activity.postAdapter.loading = false;
    }

    @Override
    public void onError(ANError anError) {
        Log.d("ContentValues", "onError: " + anError.errorDetail);
        activity.shimmerLayout.stopShimmer();
        activity.shimmerLayout.setVisibility(View.GONE);
        activity.postAdapter.loading = false;
    }
}
