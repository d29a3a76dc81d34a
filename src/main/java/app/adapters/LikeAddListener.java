/*
 * Handles the server's reply to an add-like request for the post at a fixed position in a
 * PostAdapter's list. When the reply's error field is false, it shows a toast, marks that
 * PostModel liked and raises its like count by one. A request error is only logged.
 */
package app.adapters;

import android.util.Log;
import android.widget.Toast;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.PostModel;

public
class LikeAddListener implements JSONObjectRequestListener {
    public final  PostAdapter adapter;
    public final int position;

    public LikeAddListener(PostAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onError(ANError error) {
        Log.d("PostAdapter", "onError: " + error.errorDetail);
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d("PostAdapter", "onResponse: " + response);
        try {
            // getBoolean throws JSONException if error is missing or not a boolean. That exception
            // is caught and printed, leaving the post unchanged.
            if (!response.getBoolean("error")) {
                Toast.makeText(adapter.context, "liked...", Toast.LENGTH_SHORT).show();
                ((PostModel) adapter.items.get(position)).liked = true;
                // The count is stored as text, so it is parsed, incremented and written back,
                // turning "7" into "8".
                int likeCount = Integer.parseInt(((PostModel) adapter.items.get(position)).likeCount);
                likeCount+=1;

                ((PostModel) adapter.items.get(position)).likeCount = String.valueOf(likeCount);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
