/*
 * Applies a like-status reply to an open PostActivity: it copies the like count and liked flag
 * into the activity's post and refreshes the like, shared and used counters and the like icon.
 * Network errors and JSON errors are only logged, so the views keep their previous values then, as
 * they also do when the reply's error flag is true.
 */
package app.callbacks;

import android.util.Log;

import com.allalia.fhotons.Activities.PostActivity;
import com.allalia.fhotons.R;

import app.util.CountFormatter;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Like status request callback
 */
public class PostLikeCallback implements JSONObjectRequestListener {
    public final PostActivity activity;

    public PostLikeCallback(PostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d("Constraints", "onResponse: " + response);
        try {
            if (!response.getBoolean("error")) {
                JSONObject jsonObject = response.getJSONObject("data");
                // The post model keeps the raw count as a string, while the text view gets the
                // formatted form below.
                activity.post.likeCount = String.valueOf(jsonObject.getInt("likecount"));
                // Each counter shows blank text rather than a formatted zero: a likecount of 0
                // clears the view, while any positive count goes through
                // CountFormatter.formatCount.
                if (jsonObject.getLong("likecount") > 0) {
                    activity.likeCountText.setText(CountFormatter.formatCount(jsonObject.getLong("likecount")));
                } else {
                    activity.likeCountText.setText("");
                }
                if (jsonObject.getLong("sharedcount") > 0) {
                    activity.sharedText.setText(CountFormatter.formatCount(jsonObject.getLong("sharedcount")));
                } else {
                    activity.sharedText.setText("");
                }
                if (jsonObject.getLong("usedcount") > 0) {
                    activity.wallpaperText.setText(CountFormatter.formatCount(jsonObject.getLong("usedcount")));
                } else {
                    activity.wallpaperText.setText("");
                }
                // A missing isUserLiked key throws after the counters above are already updated,
                // leaving post.liked and the icon as they were.
                if (jsonObject.getBoolean("isUserLiked")) {
                    activity.post.liked = true;
                    activity.likeIcon.setImageDrawable(activity.getApplicationContext().getResources().getDrawable(R.drawable.heart_box_outline_rd));
                } else {
                    activity.post.liked = false;
                    activity.likeIcon.setImageDrawable(activity.getApplicationContext().getResources().getDrawable(R.drawable.heart_box_outline_white));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(ANError anError) {
        Log.d("Constraints", "onError: " + anError.errorDetail);
    }
}
