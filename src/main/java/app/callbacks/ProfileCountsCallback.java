/*
 * Fills a ProfileActivity's follower, following and like counters from the data object of a JSON
 * reply, each through CountFormatter.formatCount. Replies with error set and network failures are
 * only logged, leaving the counters as they were.
 */
package app.callbacks;

import android.util.Log;

import com.allalia.fhotons.Activities.ProfileActivity;

import app.util.CountFormatter;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Counts load callback
 */
public class ProfileCountsCallback implements JSONObjectRequestListener {
    public final ProfileActivity activity;

    public ProfileCountsCallback(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d("ContentValues", "onResponse: " + response);
        try {
            if (!response.getBoolean("error")) {
                JSONObject jsonObject = response.getJSONObject("data");
                // Zero is not blanked here, so 0 is formatted like any other count; the three
                // reads run in order, so a missing followingcount leaves followers updated and the
                // other two untouched.
                activity.followersView.setText(CountFormatter.formatCount(jsonObject.getLong("followercount")));
                activity.followingView.setText(CountFormatter.formatCount(jsonObject.getLong("followingcount")));
                activity.likesView.setText(CountFormatter.formatCount(jsonObject.getLong("likecount")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(ANError anError) {
        Log.d("ContentValues", "onError: " + anError.errorDetail);
    }
}
