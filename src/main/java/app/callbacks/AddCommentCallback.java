/*
 * Handles the reply to posting a comment. On success it resets the comment offset to 0, reloads
 * the first page of comments for the post, clears the input and shows a toast. In every case that
 * reaches the end of onResponse or onError, it clears activity.isCommenting.
 */
package app.callbacks;

import android.util.Log;
import android.widget.Toast;

import com.allalia.fhotons.Activities.PostActivity;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCommentCallback implements JSONObjectRequestListener {
    public final String postUuid;
    public final PostActivity activity;

    public AddCommentCallback(PostActivity activity, String postUuid) {
        this.activity = activity;
        this.postUuid = postUuid;
    }

    @Override
    public void onError(ANError error) {
        Log.d("Constraints", "onError: "+error.errorDetail);
        activity.isCommenting = false;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d("Constraints", "onResponse: "+response);
        try {
            if (!response.getBoolean("error")) {


                // Offset 0 makes PostCommentsCallback clear the list before adding the reloaded
                // page, so the list is rebuilt rather than appended to.
                activity.commentOffset = 0;

                PostActivity.getComments(activity, postUuid);

                activity.commentText.setText("");
                Toast.makeText(activity.getApplicationContext(),"comment Successfully added", Toast.LENGTH_SHORT).show();

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs after the try block, also when "error" is true or parsing fails, so the
        // activity can send another comment.
        activity.isCommenting = false;
    }
}
