/*
 * Handles a click on a comment's menu button by building a one-item popup that holds the delete
 * entry and showing it under the tapped view. Clicks in the popup go to a DeleteConfirmListener,
 * which reads the adapter and the comment from this object.
 */
package app.adapters;

import android.view.View;

import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.PowerMenuItem;

import app.model.CommentModel;

public class CommentMenuListener implements View.OnClickListener {

    public final PowerMenuItem deleteItem;
    public final CommentsAdapter adapter;
    public final CommentModel comment;

    public CommentMenuListener(CommentsAdapter adapter, PowerMenuItem deleteItem, CommentModel comment) {
        this.adapter = adapter;
        this.deleteItem = deleteItem;
        this.comment = comment;
    }

    @Override
    public void onClick(View view) {
        // A fresh menu is built on every click, anchored to the adapter's activity.
        PowerMenu.Builder builder = new PowerMenu.Builder(adapter.activity);
        builder.addItem(deleteItem);
        builder.setAnimation(MenuAnimation.SHOW_UP_CENTER);
        builder.setMenuRadius(10.0F);
        builder.setMenuShadow(10.0F);
        PowerMenu powerMenu = builder.build();

        // The menu itself is passed along so the listener can dismiss it once the delete has been
        // sent.
        powerMenu.setOnMenuItemClickListener(new DeleteConfirmListener(this,powerMenu));

        // anchor the menu to the clicked view
        powerMenu.showAsDropDown(view);
    }
}
