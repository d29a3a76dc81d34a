package app.callbacks;

import android.util.Log;
import android.widget.Toast;

import com.allalia.fhotons.Activities.ProfileActivity;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unfollow request callback
 */
public class ProfileUnfollowCallback implements JSONObjectRequestListener {
    public final ProfileActivity activity;

    public ProfileUnfollowCallback(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d("Constraints", "onResponse: " + response);
        try {
            // following is set false before the check, so the button always ends up as "follow",
            // and counts are reloaded from the server.
            if (!response.getBoolean("error")) {
                activity.followStatus.following = false;
                ProfileActivity.loadCounts(activity);
                if (activity.followStatus.following) {
                    activity.followButton.setText("unfollow");
                } else {
                    activity.followButton.setText("follow");
                }
            }
        } catch (JSONException e) {
            // A response without a readable "error" key is treated like a failed unfollow.
            e.printStackTrace();
            Toast.makeText(activity.getApplicationContext(), "Error unFollowing the user", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Transport failures show the same toast as parse failures.
     */
    @Override
    public void onError(ANError anError) {
        Log.d("Constraints", "onError: " + anError.errorDetail);
        Toast.makeText(activity.getApplicationContext(), "Error unFollowing the user", Toast.LENGTH_SHORT).show();
    }
}
