/*
 * Handles the counts reply for ProfileFragment. When the error flag is false, it reads
 * followercount, followingcount and likecount from data as longs and shows each through
 * CountFormatter in the matching text view.
 */
package app.feed;

import android.util.Log;

import app.util.CountFormatter;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CountsResponseListener implements JSONObjectRequestListener {
    public final ProfileFragment fragment;

    public CountsResponseListener(ProfileFragment profileFragment) {
        this.fragment=profileFragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d("ContentValues", "onResponse: "+response);
        try {
            // A true error flag leaves all three views unchanged. A missing key aborts at that
            // point, so views set before the failing key keep their new values and the rest keep
            // their old ones.
            if(!response.getBoolean("error")){
                JSONObject data=response.getJSONObject("data");
                fragment.followersText.setText(CountFormatter.formatCount(data.getLong("followercount")));
                fragment.followingText.setText(CountFormatter.formatCount(data.getLong("followingcount")));
                fragment.likesText.setText(CountFormatter.formatCount(data.getLong("likecount")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onError(ANError anError) {
        // Network errors are only logged, and the three views keep whatever text they had.
        Log.d("ContentValues", "onError: "+anError.errorDetail);
    }
}
