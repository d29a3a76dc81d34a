package app.feed;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import d.c.c.a;
import d.c.e.f_2;

/**
 * Handles the result of posting commentText.
 */
public class AddCommentListener implements f_2 {
    public final FeedFragment fragment;
    public final String commentText;

    public AddCommentListener(FeedFragment fragment, String commentText) {
        this.fragment = fragment;
        this.commentText = commentText;
    }

    @Override
    public void a(a error) {
        Log.d("Constraints", "onError: " + error.b);
        Toast.makeText(fragment.getContext(), "Failed to add comment", Toast.LENGTH_SHORT).show();
        // isPostingComment is cleared on every outcome, so another post can be started.
        fragment.isPostingComment = false;
    }

    @Override
    public void b(JSONObject response) {
        Log.d("Constraints", "onResponse: " + response);
        try {
            JSONObject json = response;
            boolean error = json.getBoolean("error");
            if (!error) {
                // Resetting the offset makes CommentsLoadListener clear the list and reload from
                // the first page.
                fragment.commentOffset = 0;
                FeedFragment.loadComments(fragment, commentText);
                // The input is cleared only on success, so after a failure the typed text stays.
                fragment.commentInput.setText("");
                Toast.makeText(fragment.getContext(), "comment Successfully added", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fragment.isPostingComment = false;
    }
}
