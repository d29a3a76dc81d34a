package app.feed;

import android.util.Log;
import android.view.View;

import com.allalia.fhotons.R;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;

import app.model.Photo;
import app.model.PostModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills FeedFragment's profile header for the page shown in viewPager when the request was made,
 * if that page is still shown. Follower and
 * following counts, photo URL, name and follow state go into the Photo fields followerCount,
 * followingCount, photoUrl, name and following.
 */
public class ProfileFetchCallback implements JSONObjectRequestListener {

    public final FeedFragment fragment;
    /** The page shown when the request was made. */
    public final Object page;

    @Override
    public void onError(ANError error) {
        Log.d("Constraints", "onError: "+error.errorDetail);

        if(fragment.attributeShimmer.isShimmerVisible())
        {
            fragment.attributeShimmer.stopShimmer();
            fragment.attributeShimmer.setVisibility(View.GONE);
            fragment.attributeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d("Constraints", "onResponse: "+response);

        try {
            // A swipe during the request leaves the newly shown page as it is.
            if(!response.getBoolean("error") && page == fragment.items.get(fragment.viewPager.getCurrentItem()))
            {
                JSONObject data = response.getJSONObject("data");
                JSONObject userObject = data.getJSONObject("user");

                Photo photo = ((PostModel) fragment.items.get(fragment.viewPager.getCurrentItem())).ownerPhoto;
                photo.followerCount = data.getInt("followercount");
                photo.followingCount = data.getInt("followingcount");
                photo.photoUrl = userObject.getString("photo_url");
                photo.name = userObject.getString("name");
                photo.following = data.getBoolean("isyoufollowing");

                fragment.followsText.setText(String.valueOf(photo.followingCount));
                fragment.followersText.setText(String.valueOf(photo.followerCount));
                Glide.with(fragment.getContext()).load(photo.photoUrl)
                        .placeholder(R.drawable.ic_person_black_24dp).into(fragment.profileImage);
                fragment.profileNameText.setText(photo.name);

                // Neither branch restores the opposite state, so the button keeps any earlier
                // disabled state or "unfollow" label.
                if(photo.ownProfile)
                    fragment.followButton.setEnabled(false);

                if(photo.following)
                    fragment.followButton.setText("unfollow");

                ((PostModel) fragment.items.get(fragment.viewPager.getCurrentItem())).ownerPhoto = photo;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs after both success and parse failure, but only while attributeShimmer is visible.
        if(fragment.attributeShimmer.isShimmerVisible()) {
            fragment.attributeShimmer.stopShimmer();
            fragment.attributeShimmer.setVisibility(View.GONE);
            fragment.attributeLayout.setVisibility(View.VISIBLE);
        }
    }

    public ProfileFetchCallback(FeedFragment fragment) {
        this.fragment = fragment;
        this.page = fragment.items.get(fragment.viewPager.getCurrentItem());
    }
}
