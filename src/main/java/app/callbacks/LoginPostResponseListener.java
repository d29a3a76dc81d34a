/*
 * Builds a PostModel with its ImageExifData from a fetched post reply and opens PostActivity with
 * it, flagged with dynamic_link, then finishes LoginActivity. An "error" flag, a JSON parse
 * failure and a network error each show the same retry toast, go to the main screen through
 * AppUtils.goToMain and finish the activity, so LoginActivity does not remain after any reply.
 * Unlike DynamicLinkPostListener it does not read isliked, so post.liked keeps whatever value a
 * new PostModel starts with.
 */
package app.callbacks;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.allalia.fhotons.Activities.LoginActivity;
import com.allalia.fhotons.Activities.PostActivity;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.ImageExifData;
import app.model.PostModel;
import app.util.AppUtils;

public class LoginPostResponseListener implements JSONObjectRequestListener {

    public final LoginActivity activity;

    public LoginPostResponseListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d("LoginActivity", "onResponse: " + response);

        JSONObject data;
        JSONObject imageExifObject;

        try {
            if (!response.getBoolean("error")) {
                data = response.getJSONObject("data");
                // A missing imageexif object throws here, before PostModel is built, and the reply
                // goes to the catch block.
                imageExifObject = data.getJSONObject("imageexif");

                PostModel post = new PostModel();
                post.category = data.getString("category");
                // created_on, and below imageExif_uuid and make, are read only to be discarded; an
                // absent key still throws and routes to the catch block.
                data.getString("created_on");
                post.description = data.getString("desc");
                post.likeCount = data.getString("like_count");
                post.photoKey = data.getString("photo_key");
                post.postUuid = data.getString("post_uuid");
                // The image URL is mediaBaseUrl followed directly by photo_key, with no separator
                // added here.
                post.imageUrl = AppUtils.mediaBaseUrl + data.getString("photo_key");
                post.userUuid = data.getString("user_uuid");

                ImageExifData imageExifData = new ImageExifData();
                imageExifData.aperture = imageExifObject.getString("aperture");
                imageExifData.focalLength = imageExifObject.getString("focal_length");
                imageExifObject.getString("imageExif_uuid");
                imageExifData.iso = imageExifObject.getString("iso");
                imageExifData.latitude = imageExifObject.getString("latitude");
                imageExifData.longitude = imageExifObject.getString("longitude");
                imageExifObject.getString("make");
                imageExifData.model = imageExifObject.getString("model");
                imageExifData.shutterSpeed = imageExifObject.getString("shutter_speed");
                imageExifData.size = imageExifObject.getString("size");

                post.imageExif = imageExifData;

                Intent postActivityIntent = new Intent(activity, PostActivity.class);
                // PostModel must be Serializable or Parcelable for this putExtra overload to
                // exist.
                postActivityIntent.putExtra("post", post);
                postActivityIntent.putExtra("dynamic_link", true);
                activity.startActivity(postActivityIntent);

            } else {

                Toast.makeText(activity, "Failed to retrive data try laster", Toast.LENGTH_SHORT).show();
                AppUtils.goToMain(activity);

            }
            // Shared by the success and "error" branches, so the activity closes after whichever
            // screen was started.
            activity.finish();
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(activity, "Failed to retrive data try laster", Toast.LENGTH_SHORT).show();
            AppUtils.goToMain(activity);
            activity.finish();
        }
    }

    @Override
    public void onError(ANError anError) {
        Log.d("LoginActivity", "onError: "+ anError.getMessage());
        // Network failure takes the same visible path as a parse failure: toast, main screen,
        // finish.
        Toast.makeText(activity, "Failed to retrive data try laster", Toast.LENGTH_SHORT).show();
        AppUtils.goToMain(activity);
        activity.finish();
    }
}
