/*
 * Applies a follow-state reply to PostActivity: it copies the follower count, following count and
 * following flag into activity.post.ownerPhoto, shows the counts in the follows and followers
 * texts, and sets the follow button to "unfollow" or "follow". Whether the reply succeeds, is
 * flagged as an error, fails to parse or fails on the network, a still-visible attribute shimmer
 * is then replaced by the attribute layout.
 */
package app.callbacks;

import android.util.Log;
import android.view.View;

import com.allalia.fhotons.Activities.PostActivity;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import org.json.JSONException;
import org.json.JSONObject;

public class PostFollowListener implements JSONObjectRequestListener {

    public final PostActivity activity;

    public PostFollowListener(PostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d("Constraints", "onResponse: " + response);

        JSONObject data;
        try {
            if(!response.getBoolean("error")){
                data = response.getJSONObject("data");

                // All three values are stored before any text changes, so a missing later key such
                // as isyoufollowing leaves the new counts in the model while the texts keep their
                // old values.
                activity.post.ownerPhoto.followerCount = data.getInt("followercount");
                activity.post.ownerPhoto.followingCount = data.getInt("followingcount");
                activity.post.ownerPhoto.following = data.getBoolean("isyoufollowing");

                // followsText shows followingCount and followersText shows followerCount, both
                // converted to strings because setText with an int would be treated as a resource
                // id.
                activity.followsText.setText(String.valueOf(activity.post.ownerPhoto.followingCount));
                activity.followersText.setText(String.valueOf(activity.post.ownerPhoto.followerCount));

                if(activity.post.ownerPhoto.following) activity.followButton.setText("unfollow");
                else activity.followButton.setText("follow");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs after the try whatever the parse outcome, so the attribute layout appears even when
        // counts were not updated. It is guarded by attributeShimmer.isShimmerVisible().
        if(activity.attributeShimmer.isShimmerVisible()){
            activity.attributeShimmer.stopShimmer();
            activity.attributeShimmer.setVisibility(View.GONE);
            activity.attributeLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onError(ANError anError) {
        Log.d("Constraints", "onError: " + anError.errorDetail);

        // Same shimmer swap as at the end of onResponse, so a network failure does not leave the
        // placeholder showing.
        if(activity.attributeShimmer.isShimmerVisible()){
            activity.attributeShimmer.stopShimmer();
            activity.attributeShimmer.setVisibility(View.GONE);
            activity.attributeLayout.setVisibility(View.VISIBLE);
        }

    }
}
