/*
 * Turns one page of comments from the server into CommentModel entries in activity.comments and
 * refreshes the comment header and list. commentOffset decides whether the page replaces the list
 * (offset 0) or is appended to it. Whatever the outcome, both handlers hide the shimmer and
 * progress bar, re-enable the send button and clear commentAdapter.loading. Clearing that flag
 * lets the adapter's scroll listener ask for the next page again.
 */
package app.callbacks;

import android.util.Log;
import android.view.View;

import com.allalia.fhotons.Activities.PostActivity;

import app.model.CommentModel;
import app.util.AppUtils;
import app.util.CountFormatter;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostCommentsCallback implements JSONObjectRequestListener {
    public final PostActivity activity;

    public PostCommentsCallback(PostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(ANError error) {
        Log.d("Constraints", "onError: "+error.errorDetail);

        // The shimmer is stopped only while it is still showing, so an error on a later page
        // leaves the views alone.
        if(activity.commentShimmer.isShimmerVisible()) {
            activity.commentShimmer.stopShimmer();
            activity.commentShimmer.setVisibility(View.GONE);
        }

        if(activity.commentProgressBar.getVisibility()==View.VISIBLE)
            activity.commentProgressBar.setVisibility(View.INVISIBLE);
        activity.sendCommentButton.setEnabled(true);
        // Resetting loading lets the next scroll retry the load.
        activity.commentAdapter.loading = false;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        Log.d("Constraints", "onResponse: "+jsonObject);


        try {
            if (!jsonObject.getBoolean("error")) {

                // Offset 0 means a first page or a reload after adding a comment, so old entries
                // are dropped before the new page is added.
                if(activity.commentOffset==0)
                    activity.comments.clear();

                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // Only the text is set here; its visibility is handled below, and only when the
                // offset is 0.
                if(jsonArray.length()==0)
                    activity.noCommentText.setText("No comments found");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject commentJson = jsonArray.getJSONObject(i);
                    // Each entry must carry a nested "post" object, whose user_uuid becomes
                    // postUserUuid for CommentsAdapter's menu check. A missing key throws
                    // JSONException and keeps the entries added before it.
                    JSONObject postJson = commentJson.getJSONObject("post");
                    CommentModel comment = new CommentModel();
                    comment.text = commentJson.getString("comment");
                    comment.commentUuid = commentJson.getString("comment_uuid");
                    // created_on arrives as a string, is parsed to a long, and is formatted with
                    // day, short month, year and 12-hour time.
                    comment.date = AppUtils.formatDate(Long.parseLong(commentJson.getString("created_on")),"dd MMM yyyy hh:mm aa");
                    comment.photoUrl = commentJson.getString("photo_url");
                    comment.userUuid = commentJson.getString("user_uuid");
                    comment.userName = commentJson.getString("name");
                    comment.postUuid =commentJson.getString("post_uuid");
                    comment.postUserUuid = postJson.getString("user_uuid");
                    activity.comments.add(comment);
                }
                // The number shown is the size of the whole list, not of this page. For example, a
                // list of 1 shows "1 Comment" and a second page of 12 after 30 shows "42 Comments".
                if(jsonArray.length()>0) {
                    if (activity.comments.size() == 1)
                        activity.commentCountText.setText(CountFormatter.formatCount(activity.comments.size())+" Comment");
                    else
                        activity.commentCountText.setText(CountFormatter.formatCount(activity.comments.size())+" Comments");
                    activity.noCommentText.setVisibility(View.INVISIBLE);

                }
                else if(activity.commentOffset==0){
                    activity.commentCountText.setText("Suggestions & Comments");
                    activity.noCommentText.setVisibility(View.VISIBLE);
                }

                // A full refresh is used because the page may have replaced the list or extended
                // it.
                activity.commentAdapter.notifyDataSetChanged();
                Log.d("Constraints", "onResponse: commets notified");
                Log.d("Constraints", "onResponse: "+activity.comments.size());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("Constraints", "onResponse: "+e.getMessage());
        }

        // This cleanup runs after the try block whether parsing succeeded or failed.
        if(activity.commentShimmer.isShimmerVisible()) {
            activity.commentShimmer.stopShimmer();
            activity.commentShimmer.setVisibility(View.GONE);
        }
        if(activity.commentProgressBar.getVisibility()==View.VISIBLE)
            activity.commentProgressBar.setVisibility(View.INVISIBLE);
        activity.sendCommentButton.setEnabled(true);
        activity.commentAdapter.loading = false;
    }

}
