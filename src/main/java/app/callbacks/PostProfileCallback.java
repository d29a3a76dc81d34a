package app.callbacks;

import android.util.Log;
import android.view.View;

import com.allalia.fhotons.Activities.PostActivity;
import com.allalia.fhotons.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.model.Photo;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the post author's profile response. It fills activity.post.ownerPhoto and the profile header,
 * then swaps the shimmer for the attribute layout.
 */
public class PostProfileCallback implements JSONObjectRequestListener {
    public final PostActivity activity;

    public PostProfileCallback(PostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(ANError error) {
        Log.d("Constraints", "onError: "+error.errorDetail);
        // The shimmer is swapped out only when attributeShimmer.isShimmerVisible() is true, so an error arriving after
        // a response leaves the views as they are.
        if (activity.attributeShimmer.isShimmerVisible()) {
            activity.attributeShimmer.stopShimmer();
            activity.attributeShimmer.setVisibility(View.GONE);
            activity.attributeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        Log.d("Constraints", "onResponse: "+jsonObject);
        try {
            // When "error" is true, post.ownerPhoto and the header views stay unchanged.
            if (!jsonObject.getBoolean("error")) {

                JSONObject data = jsonObject.getJSONObject("data");
                JSONObject userData = data.getJSONObject("user");

                Photo photo = activity.post.ownerPhoto;
                photo.followerCount = data.getInt("followercount");
                photo.followingCount = data.getInt("followingcount");
                photo.photoUrl = userData.getString("photo_url");
                photo.name = userData.getString("name");
                photo.following = data.getBoolean("isyoufollowing");


                activity.followsText.setText(String.valueOf(photo.followingCount));
                activity.followersText.setText(String.valueOf(photo.followerCount));
                Glide.with(activity.getApplicationContext()).load(photo.photoUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true)
                        .placeholder(R.drawable.ic_person_black_24dp)
                        .into(activity.profileImage);
                activity.profileNameText.setText(photo.name);
                // photo.ownProfile is not set from this response; it keeps the value the user object
                // already had.
                if(photo.ownProfile)
                    activity.followButton.setEnabled(false);
                if(photo.following)
                    activity.followButton.setText("unfollow");


                activity.post.ownerPhoto = photo;

            }
        } catch (JSONException e) {
            e.printStackTrace();

        }

        // This runs after success and after a JSON failure, so the shimmer is cleared even if
        // fields are missing.
        if (activity.attributeShimmer.isShimmerVisible()) {
            activity.attributeShimmer.stopShimmer();
            activity.attributeShimmer.setVisibility(View.GONE);
            activity.attributeLayout.setVisibility(View.VISIBLE);
        }
    }
}
