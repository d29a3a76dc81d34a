/*
 * Receives the outcome of a comment-posting request for one post and updates the fragment's
 * comment UI. Both callbacks end by clearing isPostingComment, and a successful reply reloads the
 * comment list from the start.
 */
package app.feed;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

/**
 * Handles the result of posting postUuid.
 */
public class AddCommentListener implements JSONObjectRequestListener {
    public final FeedFragment fragment;
    public final String postUuid;

    public AddCommentListener(FeedFragment fragment, String postUuid) {
        this.fragment = fragment;
        this.postUuid = postUuid;
    }

    @Override
    public void onError(ANError error) {
        Log.d("Constraints", "onError: " + error.errorDetail);
        Toast.makeText(fragment.getContext(), "Failed to add comment", Toast.LENGTH_SHORT).show();
        fragment.isPostingComment = false;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d("Constraints", "onResponse: " + response);
        try {
            boolean error = response.getBoolean("error");
            if (!error) {
                // Resetting the offset to 0 makes the reload fetch the first page.
                // CommentsLoadListener then clears the old list before refilling it, so the new
                // comment is not appended after stale entries.
                fragment.commentOffset = 0;
                FeedFragment.loadComments(fragment, postUuid);
                fragment.commentInput.setText("");
                Toast.makeText(fragment.getContext(), "comment Successfully added", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fragment.isPostingComment = false;
    }
}
