package app.feed;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import d.c.c.a;
import d.c.e.f_2;

/**
 * On a response with error false, this reloads likes for userUuid. Request errors are only logged.
 */
public class ReloadPostsListener implements f_2 {
    public final FeedFragment fragment;
    public final String userUuid;

    public ReloadPostsListener(FeedFragment fragment, String userUuid) {
        this.fragment = fragment;
        this.userUuid = userUuid;
    }

    @Override
    public void a(a error) {
        Log.d("Constraints", "onError: " + error.b);
    }

    @Override
    public void b(JSONObject response) {
        Log.d("Constraints", "onResponse: " + response);
        try {
            JSONObject json = response;
            // A missing "error" key throws JSONException, which is only printed, so nothing is
            // reloaded.
            boolean error = json.getBoolean("error");
            if (!error) {
                FeedFragment.loadLikes(fragment, userUuid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
