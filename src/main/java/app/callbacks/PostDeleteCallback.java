/*
 * Handles the server reply to a post deletion on a PostActivity. On success it returns the deleted
 * post's uuid to the caller and closes the screen; otherwise it shows a toast and stays open. The
 * progress bar is hidden on each path, including an unreadable reply and a network error.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.allalia.fhotons.Activities.PostActivity;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Delete request callback
 */
public class PostDeleteCallback implements JSONObjectRequestListener {
    public final PostActivity activity;

    public PostDeleteCallback(PostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d("Constraints", "onResponse: " + response);
        try {
            if (!response.getBoolean("error")) {
                activity.progressBar.setVisibility(View.INVISIBLE);
                // The deleted post's uuid goes back in the post_uuid extra; setResult has to run
                // before finish() for the caller to receive RESULT_OK with it.
                Intent intent = new Intent();
                intent.putExtra("post_uuid", activity.post.postUuid);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            } else {
                activity.progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(activity, "error deleting post try later", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // Reached when the error key is missing or not a boolean, and handled the same way as
            // a server-reported failure.
            activity.progressBar.setVisibility(View.INVISIBLE);
            Toast.makeText(activity, "error deleting post try later", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onError(ANError anError) {
        activity.progressBar.setVisibility(View.INVISIBLE);
        Log.d("Constraints", "onError: " + anError.errorDetail);
        Toast.makeText(activity, "server error try later", Toast.LENGTH_SHORT).show();
    }
}
