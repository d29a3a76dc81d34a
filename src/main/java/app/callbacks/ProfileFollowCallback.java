/*
 * Handles the reply to a follow request on a ProfileActivity: on success it marks the profile as
 * followed, reloads the counts through ProfileActivity.loadCounts and sets the button label. A
 * network failure or an unreadable reply shows an error toast; a reply whose error flag is true
 * shows nothing.
 */
package app.callbacks;

import android.util.Log;
import android.widget.Toast;

import com.allalia.fhotons.Activities.ProfileActivity;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Follow request callback
 */
public class ProfileFollowCallback implements JSONObjectRequestListener {
    public final ProfileActivity activity;

    public ProfileFollowCallback(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d("Constraints", "onResponse: " + response);
        try {
            if (!response.getBoolean("error")) {
                // The flag is set before loadCounts and the label test, so the test below sees
                // true and the button reads unfollow.
                activity.followStatus.following = true;
                ProfileActivity.loadCounts(activity);
                if (activity.followStatus.following) {
                    activity.followButton.setText("unfollow");
                } else {
                    activity.followButton.setText("follow");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(activity.getApplicationContext(), "Error Following the user", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(ANError anError) {
        Log.d("Constraints", "onError: " + anError.errorDetail);
        Toast.makeText(activity.getApplicationContext(), "Error Following the user", Toast.LENGTH_SHORT).show();
    }
}
