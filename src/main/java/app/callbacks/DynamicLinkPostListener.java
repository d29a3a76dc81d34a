/*
 * Turns a fetched post reply into a PostModel with its ImageExifData and opens PostActivity for it
 * from the splash screen, flagged with dynamic_link. When the reply's "error" flag is set it goes
 * to the main screen with a "Post Not Found" toast, a JSON parse failure goes there with a retry
 * toast, and a network error goes there silently. Each of these outcomes ends by finishing the
 * splash screen, so it does not stay on the back stack.
 */
package app.callbacks;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.allalia.fhotons.Activities.PostActivity;
import com.allalia.fhotons.Activities.splashScreen;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.ImageExifData;
import app.model.PostModel;
import app.util.AppUtils;

public class DynamicLinkPostListener implements JSONObjectRequestListener {

    public final splashScreen screen;

    public DynamicLinkPostListener(splashScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d("splashScreen", "onResponse: " + response);

        JSONObject data;
        JSONObject imageExifObject;

        try {
            if (!response.getBoolean("error")) {
                data = response.getJSONObject("data");
                // getJSONObject throws JSONException when imageexif is absent, so a post without
                // that object takes the catch path instead of opening PostActivity.
                imageExifObject = data.getJSONObject("imageexif");

                PostModel post = new PostModel();
                post.category = data.getString("category");
                // The value is read and discarded, but the read still throws if created_on is
                // absent, which sends the reply to the catch block; make and imageExif_uuid below
                // behave the same way.
                data.getString("created_on");
                post.description = data.getString("desc");
                post.likeCount = data.getString("like_count");
                post.photoKey = data.getString("photo_key");
                post.postUuid = data.getString("post_uuid");
                // mediaBaseUrl and photo_key are joined with no separator added here, so any slash
                // must already be in one of them.
                post.imageUrl = AppUtils.mediaBaseUrl + data.getString("photo_key");
                post.userUuid = data.getString("user_uuid");
                // liked is filled only here; LoginPostResponseListener builds the same model
                // without reading isliked.
                post.liked = data.getBoolean("isliked");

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

                Intent postActivityIntent = new Intent(screen, PostActivity.class);
                // Intent.putExtra has no overload for arbitrary objects, so PostModel must be
                // Serializable or Parcelable for this call to compile.
                postActivityIntent.putExtra("post", post);
                postActivityIntent.putExtra("dynamic_link", true);
                screen.startActivity(postActivityIntent);

            }else {
                AppUtils.goToMain(screen);
                Toast.makeText(screen, "Post Not Found", Toast.LENGTH_SHORT).show();
            }
            // Runs after both the success and the "error" branches, so the next screen is started
            // before the splash screen closes.
            screen.finish();
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(screen, "Failed to retrive data try laster", Toast.LENGTH_SHORT).show();
            AppUtils.goToMain(screen);
            screen.finish();
        }

    }

    @Override
    public void onError(ANError anError) {
        // A network failure shows no toast, unlike the parse failure above.
        Log.d("splashScreen", "onError: "+ anError.getMessage());

        AppUtils.goToMain(screen);
        screen.finish();
    }

}
