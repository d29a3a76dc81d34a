package app.feed;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

/**
 * On a response with error false, this reloads likes for postUuid. Request errors are only logged.
 */
public class UnlikeResponseListener implements JSONObjectRequestListener {
    /**
     * The feed the reload runs against and the post whose counts it refreshes, both fixed at
     * construction.
     */
    public final FeedFragment fragment;
    public final String postUuid;

    public UnlikeResponseListener(FeedFragment fragment, String postUuid) {
        this.fragment = fragment;
        this.postUuid = postUuid;
    }

    @Override
    public void onError(ANError error) {
        Log.d("Constraints", "onError: " + error.errorDetail);
    }

    /**
     * Completes an unlike request: every reply is logged, and only a reply whose "error" is false
     * triggers a static reload of this post's counts on the stored fragment.
     */
    @Override
    public void onResponse(JSONObject response) {
        Log.d("Constraints", "onResponse: " + response);
        try {
            JSONObject json = response;
            // A missing "error" key throws JSONException, which is only printed, so nothing is
            // reloaded.
            boolean error = json.getBoolean("error");
            if (!error) {
                // An "error" of true skips the reload and leaves the shown count unchanged.
                FeedFragment.loadCounts(fragment, postUuid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
