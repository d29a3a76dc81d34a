/*
 * Handles the reply to a delete-like request for the post at a fixed position in a PostAdapter's
 * list. On success it clears that post's liked flag and lowers its like count, and on a request
 * error it only logs.
 */
package app.adapters;

import android.util.Log;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.PostModel;

public class LikeRemoveListener implements JSONObjectRequestListener {
    public final  PostAdapter adapter;
    public final int position;

    public LikeRemoveListener(PostAdapter adapter, int position) {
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
            // A missing or non-boolean error field throws JSONException, which is caught and
            // printed, so the post keeps its state.
            if (!response.getBoolean("error")) {
                ((PostModel) adapter.items.get(position)).liked = false;
                int likeCount = Integer.parseInt(((PostModel) adapter.items.get(position)).likeCount);
                // The count never drops below zero: "5" becomes "4" while "0" stays "0". Either
                // way, liked is cleared.
                if (likeCount>0){
                    likeCount-=1;

                    ((PostModel) adapter.items.get(position)).likeCount = String.valueOf(likeCount);}
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
