package app.callbacks;

import android.util.Log;

import com.allalia.fhotons.Activities.PostActivity;

import d.c.e.f_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * After a post refresh succeeds, this reloads the likes for the same post. Failures and error
 * responses are only logged.
 */
public class RefreshPostCallback implements f_2 {
    public final PostActivity activity;
    public final String postUuid;

    public RefreshPostCallback(PostActivity activity, String postUuid) {
        this.activity = activity;
        this.postUuid = postUuid;
    }

    @Override
    public void a(d.c.c.a error) {
        Log.d("Constraints", "onError: "+error.b);
    }

    @Override
    public void b(JSONObject response) {
        Log.d("Constraints", "onResponse: "+response);
        try {
            if (!response.getBoolean("error")) {
                PostActivity.getLikes(activity, postUuid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
