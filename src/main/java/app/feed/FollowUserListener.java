/*
 * Handles the server's reply to a follow request for userUuid. A reply whose error flag is false
 * triggers FeedFragment.refreshUserInfo for that user, while a network error or a reply that
 * cannot be parsed shows a short toast.
 */
package app.feed;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

public class FollowUserListener implements JSONObjectRequestListener {
    public final FeedFragment fragment;
    public final String userUuid;

    public FollowUserListener(FeedFragment fragment, String userUuid) {
        this.fragment = fragment;
        this.userUuid = userUuid;
    }

    @Override
    public void onError(ANError error) {
        Log.d("Constraints", "onError: " + error.errorDetail);
        Toast.makeText(fragment.getContext(), "Error Following the user", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d("Constraints", "onResponse: " + response);
        try {
            boolean error = response.getBoolean("error");
            // A reply with the error flag set falls through with no toast and no refresh.
            if (!error) {
                FeedFragment.refreshUserInfo(fragment, userUuid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(fragment.getContext(), "Error Following the user", Toast.LENGTH_SHORT).show();
        }
    }
}
