package app.callbacks;

import android.util.Log;
import android.view.View;

import com.allalia.fhotons.Activities.PostActivity;
import com.allalia.fhotons.R;

import app.model.Photo;
import d.c.e.f_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the post author's profile response. It fills activity.post.user and the profile header,
 * then swaps the shimmer for the attribute layout.
 */
public class PostProfileCallback implements f_2 {
    public final PostActivity activity;

    public PostProfileCallback(PostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(d.c.c.a error) {
        Log.d("Constraints", "onError: "+error.b);
        // The shimmer is swapped out only when postShimmer.d_5 is set, so an error arriving after
        // a response leaves the views as they are.
        if (activity.postShimmer.d_5) {
            activity.postShimmer.c();
            activity.postShimmer.setVisibility(View.GONE);
            activity.attributeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void b(JSONObject jsonObject) {
        Log.d("Constraints", "onResponse: "+jsonObject);
        try {
            // When "error" is true, post.user and the header views stay unchanged.
            if (!jsonObject.getBoolean("error")) {

                JSONObject data = jsonObject.getJSONObject("data");
                JSONObject userData = data.getJSONObject("user");

                Photo photo = activity.post.user;
                photo.width = data.getInt("followercount");
                photo.height = data.getInt("followingcount");
                photo.imagePath = userData.getString("photo_url");
                photo.caption = userData.getString("name");
                photo.uploaded = data.getBoolean("isyoufollowing");


                activity.followsText.setText(String.valueOf(photo.height));
                activity.followersText.setText(String.valueOf(photo.width));
                d.e.a.b_2.f(activity.getApplicationContext()).l(photo.imagePath)
                        .e(d.e.a.m.u.k_2.a_5).n(true)
                        .i(R.drawable.ic_person_black_24dp)
                        .w(activity.profileImage);
                activity.profileNameText.setText(photo.caption);
                // photo.selected is not set from this response; it keeps the value the user object
                // already had.
                if(photo.selected)
                    activity.followButton.setEnabled(false);
                if(photo.uploaded)
                    activity.followButton.setText("unfollow");


                activity.post.user = photo;

            }
        } catch (JSONException e) {
            e.printStackTrace();

        }

        // This runs after success and after a JSON failure, so the shimmer is cleared even if
        // fields are missing.
        if (activity.postShimmer.d_5) {
            activity.postShimmer.c();
            activity.postShimmer.setVisibility(View.GONE);
            activity.attributeLayout.setVisibility(View.VISIBLE);
        }
    }
}
