/*
 * Handles a click in the comment popup. For the first item it shows a toast, tells
 * commentsListener the delete has started, and posts the comment and post ids with the access
 * token to the delete endpoint. The request is built by filling the networking library's builder
 * and request fields directly and then queued. Its JSON reply goes to a CommentDeleteCallback,
 * which edits the adapter's list.
 */
package app.adapters;

import android.widget.Toast;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ResponseType;
import com.androidnetworking.internal.ANRequestQueue;
import com.skydoves.powermenu.PowerMenu;

import app.model.CommentModel;
import app.util.AppUtils;
import com.skydoves.powermenu.OnMenuItemClickListener;

public class DeleteConfirmListener implements OnMenuItemClickListener {

    public final CommentMenuListener menuListener;
    public final PowerMenu menu;

    public DeleteConfirmListener(CommentMenuListener menuListener, PowerMenu powerMenu) {
        this.menuListener = menuListener;
        this.menu = powerMenu;
    }


    @Override
    public void onItemClick(int position, Object item) {
        // CommentMenuListener adds only one item, so index 0 is the delete entry.
        if (position == 0) {
            Toast.makeText(menuListener.adapter.context, "Deleting Comment...", Toast.LENGTH_SHORT).show();

            CommentsAdapter adapter = menuListener.adapter;
            CommentModel comment = menuListener.comment;
            String commentUuid = comment.commentUuid;
            String postUuid = comment.postUuid;

            if(adapter.commentsListener!=null)
                adapter.commentsListener.onDeleteStarted();


            ANRequest.PostRequestBuilder deleteRequest = new ANRequest.PostRequestBuilder<>(AppUtils.deleteCommentUrl);
            deleteRequest.addHeaders("x-access-token", AppUtils.accessToken);

            deleteRequest.mBodyParameterMap.put("comment_uuid",commentUuid);
            deleteRequest.mBodyParameterMap.put("post_uuid",postUuid);

            deleteRequest.mTag = "delete comment";


            ANRequest requestJson = new ANRequest<>(deleteRequest);



            // The index is taken at send time, and CommentDeleteCallback removes that slot when
            // the reply arrives; it is -1 if the comment is already gone from the list.
            CommentDeleteCallback commentDeleteCallback = new CommentDeleteCallback(adapter, adapter.comments.indexOf(comment));
            // These fields make the reply parse as a JSONObject and reach the callback, so they
            // are set before the request is queued.
            requestJson.mResponseType = ResponseType.JSON_OBJECT;
            requestJson.mJSONObjectRequestListener = commentDeleteCallback;

            ANRequestQueue.getInstance().addRequest(requestJson);
            // The menu closes as soon as the request is queued, without waiting for the reply.
            menu.dismiss();
        }
    }
}
