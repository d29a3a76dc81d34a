/*
 * Reacts to a JSON reply by calling PostActivity.getLikes with the stored activity and post uuid,
 * but only when the reply's error flag is false. Any other outcome, a set flag, an unreadable flag
 * or a network failure, ends in a log entry with no reload.
 */
package app.callbacks;

import android.util.Log;

import com.allalia.fhotons.Activities.PostActivity;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reloads the post's counts after a successful request
 */
public class PostStatusCallback implements JSONObjectRequestListener {
    public final PostActivity activity;
    /**
     * The uuid given to the constructor is the one forwarded to getLikes on success.
     */
    public final String postUuid;

    public PostStatusCallback(PostActivity activity, String postUuid) {
        this.activity = activity;
        this.postUuid = postUuid;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d("Constraints", "onResponse: " + response);
        try {
            if (!response.getBoolean("error")) {
                PostActivity.getLikes(activity, postUuid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(ANError anError) {
        Log.d("Constraints", "onError: " + anError.errorDetail);
    }
}
