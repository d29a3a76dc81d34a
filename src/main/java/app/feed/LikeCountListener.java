/*
 * Applies a post-stats reply to whichever page the pager currently shows. It stores the like count
 * and liked state on that item's PostModel and fills the like, share and wallpaper count views
 * plus the like icon. Network errors are only logged.
 */
package app.feed;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import app.model.PostModel;
import app.util.CountFormatter;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

public class LikeCountListener implements JSONObjectRequestListener {
    public final FeedFragment fragment;

    public LikeCountListener(FeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(ANError error) {
        Log.d("Constraints", "onError: " + error.errorDetail);
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d("Constraints", "onResponse: " + response);
        try {
            boolean error = response.getBoolean("error");
            if (!error) {
                // Each value is written to the item at the pager's current position at the moment
                // the reply arrives, so that item must be a PostModel.
                JSONObject data = response.getJSONObject("data");

                ((PostModel) fragment.items.get(fragment.viewPager.getCurrentItem())).likeCount = String.valueOf(data.getInt("likecount"));

                // A count of zero or less leaves the view blank instead of showing 0. A positive
                // count such as 1500 is passed through CountFormatter.formatCount, and the share
                // and wallpaper counts follow the same rule.
                if (data.getLong("likecount") > 0) {
                    fragment.likeCount.setText(CountFormatter.formatCount(data.getLong("likecount")));
                } else {
                    fragment.likeCount.setText("");
                }

                if (data.getLong("sharedcount") > 0) {
                    fragment.shareCount.setText(CountFormatter.formatCount(data.getLong("sharedcount")));
                } else {
                    fragment.shareCount.setText("");
                }

                if (data.getLong("usedcount") > 0) {
                    fragment.wallpaperCount.setText(CountFormatter.formatCount(data.getLong("usedcount")));
                } else {
                    fragment.wallpaperCount.setText("");
                }

                if (data.getBoolean("isUserLiked")) {
                    ((PostModel) fragment.items.get(fragment.viewPager.getCurrentItem())).liked = true;
                    fragment.likeButton.setImageDrawable(fragment.likedIcon);
                } else {
                    ((PostModel) fragment.items.get(fragment.viewPager.getCurrentItem())).liked = false;
                    fragment.likeButton.setImageDrawable(fragment.unlikedIcon);
                }
            }
        } catch (JSONException e) {
            // A missing key stops processing at that point, so fields and views already updated
            // keep their new values.
            e.printStackTrace();
        }
    }
}
