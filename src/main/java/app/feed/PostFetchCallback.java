/*
 * Handles the reply to the single-post request sent when a post notification is tapped. On success
 * it builds a PostModel with its ImageExifData from the data object. It then opens PostActivity
 * through the fragment with the fragment's requestCode, so NotificationsFragment.onActivityResult
 * sees the result. Every failure shows a message, and both outcomes clear the fragment's loading
 * flag first.
 */
package app.feed;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.allalia.fhotons.Activities.PostActivity;

import app.model.ImageExifData;
import app.model.PostModel;
import app.util.AppUtils;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import org.json.JSONException;
import org.json.JSONObject;

public class PostFetchCallback implements JSONObjectRequestListener {

    /**
     * Gives the callback a context, the loading flag, requestCode and a place to start the
     * activity from.
     */
    public final NotificationsFragment fragment;

    @Override
    public void onError(ANError error) {
        // loading is reset before anything else, so a failed fetch does not block later taps.
        fragment.loading = false;
        Log.d("notifications", "onError: "+error.getMessage());

        Toast.makeText(fragment.getActivity(),
                "Failed to retrive data try later", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(JSONObject response) {
        fragment.loading = false;
        Log.d("notifications", "onResponse: "+response);

        try {
            // data and its imageexif object must both be present, and each getString below needs
            // its key; any missing key goes to the catch and no activity opens.
            if(!response.getBoolean("error"))
            {
                JSONObject jsonObject = response.getJSONObject("data");
                JSONObject jexifObject = jsonObject.getJSONObject("imageexif");

                PostModel model = new PostModel();

                model.category = jsonObject.getString("category");
                // created_on, imageExif_uuid and make must be present for parsing to succeed, but
                // they are not stored on the model.
                String created_on = jsonObject.getString("created_on");
                model.description = jsonObject.getString("desc");
                model.likeCount = jsonObject.getString("like_count");
                model.photoKey = jsonObject.getString("photo_key");
                model.postUuid = jsonObject.getString("post_uuid");
                // imageUrl joins mediaBaseUrl with the same photo_key that photoKey keeps.
                model.imageUrl = AppUtils.mediaBaseUrl + jsonObject.getString("photo_key");
                model.userUuid = jsonObject.getString("user_uuid");
                model.dynamicLink = jsonObject.getString("dynamic_link");

                ImageExifData exifData = new ImageExifData();

                exifData.aperture = jexifObject.getString("aperture");
                exifData.focalLength = jexifObject.getString("focal_length");
                String exifUuid = jexifObject.getString("imageExif_uuid");
                exifData.iso = jexifObject.getString("iso");
                exifData.latitude = jexifObject.getString("latitude");
                exifData.longitude = jexifObject.getString("longitude");
                String make = jexifObject.getString("make");
                exifData.model = jexifObject.getString("model");
                exifData.shutterSpeed = jexifObject.getString("shutter_speed");
                exifData.size = jexifObject.getString("size");

                model.imageExif = exifData;

                Intent intent = new Intent(fragment.getActivity(), PostActivity.class);

                // The whole model, with imageExif attached, goes to PostActivity as the post
                // extra.
                intent.putExtra("post", model);

                // Started from the fragment so the fragment's onActivityResult receives the result
                // under requestCode.
                fragment.startActivityForResult(intent, fragment.requestCode);

            } else {
                // The reply itself reported an error.
                Toast.makeText(fragment.getActivity(),
                        "Failed to retrive data try later", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(fragment.getActivity(),
                    "Failed to retrive data try later", Toast.LENGTH_SHORT).show();
        }
    }

    public PostFetchCallback(NotificationsFragment fragment) {
        this.fragment = fragment;
    }
}
