package app.adapters;

import android.widget.Toast;

import com.skydoves.powermenu.PowerMenu;

import app.model.CommentModel;
import app.util.AppUtils;
import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenuItem;

/**
 * Sends the delete request for the comment whose popup item was chosen.
 */
public class DeleteConfirmListener implements OnMenuItemClickListener {

    public final CommentMenuListener menuListener;
    public final PowerMenu menu;

    public DeleteConfirmListener(CommentMenuListener menuListener, PowerMenu powerMenu) {
        this.menuListener = menuListener;
        this.menu = powerMenu;
    }


    @Override
    public void onItemClick(int position, Object item) {
        PowerMenuItem listItem = (PowerMenuItem)item;

        // The popup has one item, so index 0 is always "Delete".
        if (position == 0) {
            Toast.makeText(menuListener.adapter.context, "Deleting Comment...", Toast.LENGTH_SHORT).show();

            CommentsAdapter adapter = menuListener.adapter;
            CommentModel comment = menuListener.comment;
            String commentUuid = comment.commentUuid;
            String postUuid = comment.postUuid;

            if(adapter.commentsListener!=null)
                adapter.commentsListener.onDeleteStarted();


            d.c.a.e_2.g_2 deleteRequest = new d.c.a.e_2.g_2<>(AppUtils.deleteCommentUrl);
            // The request is authorized with the stored access token. The comment and post ids are
            // sent as parameters.
            deleteRequest.a("x-access-token", AppUtils.accessToken);

            deleteRequest.j.put("comment_uuid",commentUuid);
            deleteRequest.j.put("post_uuid",postUuid);

            deleteRequest.d_5 = "delete comment";


            d.c.a.e_2 requestJson = new d.c.a.e_2<>(deleteRequest);



            // The index is taken now. indexOf gives -1 if the comment is no longer in the list,
            // and the callback's bounds check then skips the removal.
            CommentDeleteCallback commentDeleteCallback = new CommentDeleteCallback(adapter, adapter.comments.indexOf(comment));
            requestJson.g = d.c.a.j_2.JSON_OBJECT;
            requestJson.A = commentDeleteCallback;

            d.c.f.a.b().a(requestJson);
            // The menu is closed as soon as the request is queued, not when it finishes.
            menu.dismiss();
        }
    }
}
