package app.feed;

import android.util.Log;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.CommentModel;
import app.util.AppUtils;
import app.util.CountFormatter;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

/**
 * Handles the result of a comment-list request. onError receives the request error and onResponse
 * the JSON response. Both hide the shimmer and progress views, and the send button ends up enabled
 * only after a response.
 */
public class CommentsLoadListener implements JSONObjectRequestListener {
    public final FeedFragment fragment;

    public CommentsLoadListener(FeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(ANError error) {
        Log.d("Constraints", "onError: " + error.errorDetail);
        // The shimmer is stopped and hidden only while it is visible, the same check the
        // response path uses.
        if (fragment.commentShimmer.isShimmerVisible()) {
            fragment.commentShimmer.stopShimmer();
            fragment.commentShimmer.setVisibility(View.GONE);
        }
        if (fragment.commentProgress.getVisibility() == View.VISIBLE) {
            fragment.commentProgress.setVisibility(View.INVISIBLE);
        }
        fragment.sendButton.setEnabled(false);
        fragment.commentAdapter.loading = false;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d("Constraints", "onResponse: " + response);
        try {
            boolean error = response.getBoolean("error");
            if (!error) {
                // Offset 0 marks a first page or a reload (AddCommentListener resets it to 0), so
                // the list is replaced rather than appended to.
                if (fragment.commentOffset == 0) fragment.comments.clear();

                JSONArray jsonArray = response.getJSONArray("data");

                // This text is set for any empty page, but it is made visible only when the offset
                // is 0 below.
                if (jsonArray.length() == 0) {
                    fragment.noCommentText.setText("No Comments Found");
                }

                // Any missing key throws JSONException and ends the loop. Comments added before it
                // stay in the list, but the adapter is not notified.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject data = jsonArray.getJSONObject(i);
                    JSONObject post = data.getJSONObject("post");

                    CommentModel comment = new CommentModel();
                    comment.text = data.getString("comment");
                    comment.commentUuid = data.getString("comment_uuid");
                    // created_on must hold a numeric string. Long.parseLong throws
                    // NumberFormatException otherwise, and the catch below handles only
                    // JSONException.
                    comment.date = AppUtils.formatDate(Long.parseLong(data.getString("created_on")), "dd MMM yyyy hh:mm aa");
                    comment.photoUrl = data.getString("photo_url");
                    comment.userUuid = data.getString("user_uuid");
                    comment.userName = data.getString("name");
                    comment.postUuid = data.getString("post_uuid");
                    comment.postUserUuid = post.getString("user_uuid");

                    fragment.comments.add(comment);
                }

                // The header counts fragment.comments, not this page only. For example, a second
                // page of 3 after 30 shows "33 Comments". It uses the singular only for exactly 1.
                if (jsonArray.length() > 0) {
                    if (fragment.comments.size() == 1) {
                        fragment.commentCountView.setText(CountFormatter.formatCount(fragment.comments.size()) + " Comment");
                    } else {
                        fragment.commentCountView.setText(CountFormatter.formatCount(fragment.comments.size()) + " Comments");
                    }
                    fragment.noCommentText.setVisibility(View.INVISIBLE);
                } else if (fragment.commentOffset == 0) {
                    fragment.commentCountView.setText("Suggestions & Comments");
                    fragment.noCommentText.setVisibility(View.VISIBLE);
                }

                // notify the adapter's observers that the data changed
                fragment.commentAdapter.notifyDataSetChanged();
                Log.d("Constraints", "onResponse: commets notified");
                Log.d("Constraints", "onResponse: " + fragment.comments.size());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("Constraints", "onResponse: " + e.getMessage());
        }
        // This runs after a normal response, an error flag of true and a parse failure alike, so
        // sending is re-enabled in all three cases.
        if (fragment.commentShimmer.isShimmerVisible()) {
            fragment.commentShimmer.stopShimmer();
            fragment.commentShimmer.setVisibility(View.GONE);
        }
        if (fragment.commentProgress.getVisibility() == View.VISIBLE) {
            fragment.commentProgress.setVisibility(View.INVISIBLE);
        }
        fragment.sendButton.setEnabled(true);
        fragment.commentAdapter.loading = false;
    }
}
