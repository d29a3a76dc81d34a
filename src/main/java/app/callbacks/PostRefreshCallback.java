/*
 * Listens for a JSON reply and, when its error flag is false, asks PostActivity.getLikes to fetch
 * fresh data for the stored post uuid. A true flag, a missing flag or a network error only ends in
 * a log entry, so no reload happens then.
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
public class PostRefreshCallback implements JSONObjectRequestListener {
    public final PostActivity activity;
    /**
     * Passed unchanged to PostActivity.getLikes on success.
     */
    public final String postUuid;

    public PostRefreshCallback(PostActivity activity, String postUuid) {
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
