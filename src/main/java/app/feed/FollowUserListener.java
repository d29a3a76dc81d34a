package app.feed;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import d.c.c.a;
import d.c.e.f_2;

/**
 * When a follow request succeeds, this refreshes user info for userUuid. A request error and an
 * unparsable response show the same toast. A response with error true shows nothing.
 */
public class FollowUserListener implements f_2 {
    public final FeedFragment fragment;
    public final String userUuid;

    public FollowUserListener(FeedFragment fragment, String userUuid) {
        this.fragment = fragment;
        this.userUuid = userUuid;
    }

    @Override
    public void a(a error) {
        Log.d("Constraints", "onError: " + error.b);
        Toast.makeText(fragment.getContext(), "Error Following the user", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void b(JSONObject response) {
        Log.d("Constraints", "onResponse: " + response);
        try {
            JSONObject json = response;
            boolean error = json.getBoolean("error");
            if (!error) {
                FeedFragment.refreshUserInfo(fragment, userUuid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(fragment.getContext(), "Error Following the user", Toast.LENGTH_SHORT).show();
        }
    }
}
