package app.callbacks;

import android.util.Log;
import android.widget.Toast;

import com.allalia.fhotons.Activities.ProfileActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Follow request callback
 */
public class ProfileFollowCallback implements d.c.e.f_2 {
    public final ProfileActivity activity;

    public ProfileFollowCallback(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(JSONObject response) {
        Log.d("Constraints", "onResponse: " + response);
        try {
            // following is set true before the check, so the button always ends up as "unfollow",
            // and counts are reloaded from the server.
            if (!response.getBoolean("error")) {
                activity.followStatus.uploaded = (true);
                ProfileActivity.loadCounts(activity);
                if (activity.followStatus.uploaded) {
                    activity.followButton.setText("unfollow");
                } else {
                    activity.followButton.setText("follow");
                }
            }
        } catch (JSONException e) {
            // A response without a readable "error" key is treated like a failed follow.
            e.printStackTrace();
            Toast.makeText(activity.getApplicationContext(), "Error Following the user", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Transport failures show the same toast as parse failures.
     */
    @Override
    public void a(d.c.c.a anError) {
        Log.d("Constraints", "onError: " + anError.b);
        Toast.makeText(activity.getApplicationContext(), "Error Following the user", Toast.LENGTH_SHORT).show();
    }
}
