/*
 * Handles the reply to a post refresh request: when "error" is false, it asks PostActivity to
 * fetch the post's likes again using the stored postUuid. Network errors and failure replies are
 * only logged, so the screen keeps its earlier values.
 */
package app.callbacks;

import android.util.Log;

import com.allalia.fhotons.Activities.PostActivity;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshPostCallback implements JSONObjectRequestListener {
    public final PostActivity activity;
    public final String postUuid;

    public RefreshPostCallback(PostActivity activity, String postUuid) {
        this.activity = activity;
        this.postUuid = postUuid;
    }

    @Override
    public void onError(ANError error) {
        Log.d("Constraints", "onError: "+error.errorDetail);
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d("Constraints", "onResponse: "+response);
        try {
            if (!response.getBoolean("error")) {
                // Only the likes are reloaded after a successful refresh.
                PostActivity.getLikes(activity, postUuid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
