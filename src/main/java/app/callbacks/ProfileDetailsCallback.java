/*
 * Handles the reply to a profile details request. On success it writes the counts, name, photo URL
 * and follow flag into the activity's shared followStatus, then fills the header image, name and
 * follow button from that object. The button logic also reads followStatus.ownProfile, so the
 * activity must have set that before the reply arrives. Every failure is only logged or printed.
 */
package app.callbacks;

import android.util.Log;

import com.allalia.fhotons.Activities.ProfileActivity;
import com.allalia.fhotons.R;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileDetailsCallback implements JSONObjectRequestListener {

    /**
     * The screen whose followStatus and header views this callback writes.
     */
    public final ProfileActivity activity;
    public final String userId;

    public ProfileDetailsCallback(ProfileActivity activity, String userId) {
        this.activity = activity;
        this.userId = userId;
    }

    /**
     * Copies counts, name, photo and following state from the response into activity.followStatus,
     * then refreshes the header views. When error is true nothing changes.
     */
    @Override
    public void onResponse(final JSONObject response) {
        Log.d("Constraints", "onResponse: " + response);

        JSONObject data, userObject;
        try {
            // A missing or non-boolean "error" value throws here and lands in the catch, so
            // nothing is updated at all.
            if(!response.getBoolean("error")){
                data = response.getJSONObject("data");
                userObject = data.getJSONObject("user");

                // Fields are assigned one at a time, so a missing key throws partway through.
                // Earlier fields stay updated and no view is touched.
                activity.followStatus.followerCount = data.getInt("followercount");
                activity.followStatus.followingCount = data.getInt("followingcount");
                activity.followStatus.photoUrl = userObject.getString("photo_url");
                activity.followStatus.name = userObject.getString("name");
                activity.followStatus.following = data.getBoolean("isyoufollowing");
                // Loads the profile photo with a placeholder, bypassing the memory cache
                Glide.with(activity.getApplicationContext()).load(activity.followStatus.photoUrl)
                        .placeholder(R.drawable.ic_person_black_24dp).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true).into(activity.profileImage);
                activity.usernameView.setText(activity.followStatus.name);

                // This method only ever disables or relabels the button. It never re-enables it or
                // sets it back to "follow".
                if(activity.followStatus.ownProfile) activity.followButton.setEnabled(false);
                if(activity.followStatus.following) activity.followButton.setText("unfollow");
            }

        } catch (JSONException e) {
            // Any JSON failure is printed and swallowed, and the header keeps whatever it showed
            // before.
            e.printStackTrace();
        }

    }

    /**
     * Network and HTTP failures leave followStatus and the views untouched.
     */
    @Override
    public void onError(ANError anError) {
        Log.d("Constraints", "onError: " + anError.errorDetail);
    }
}
