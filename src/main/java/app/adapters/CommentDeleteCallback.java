/*
 * Handles the server reply to a comment-delete request. On success it removes the comment at a
 * stored position from the adapter's list, refreshes the list and reports the new count to
 * commentsListener. On a failure reply or a network error it shows a toast. The position is
 * captured when the request is built, so it refers to the list as it was at that moment.
 */
package app.adapters;

import android.util.Log;
import android.widget.Toast;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentDeleteCallback implements JSONObjectRequestListener {
    public final CommentsAdapter adapter;
    public final int position;

    public CommentDeleteCallback(CommentsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }


    @Override
    public void onError(ANError error) {
        Log.d("ContentValues", "onError: "+error.errorDetail);
        Toast.makeText(adapter.context, "Failed to delete comment try later", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            if (!response.getBoolean("error")) {
                Toast.makeText(adapter.context,"Comment deleted successfully",Toast.LENGTH_SHORT).show();
                // A position of -1 (the comment was not found when the request was sent) or one
                // past a list that has since shrunk skips the removal, but the refresh still runs.
                if (position >= 0 && position < adapter.comments.size())
                    adapter.comments.remove(position);
                adapter.notifyDataSetChanged();
                if(adapter.commentsListener!=null)
                    adapter.commentsListener.onCommentDeleted(adapter.comments.size());
            }
            else
                Toast.makeText(adapter.context, "Failed to delete comment try later", Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            // A reply without a boolean "error" key ends here, and no toast is shown.
            e.printStackTrace();
        }
    }
}
