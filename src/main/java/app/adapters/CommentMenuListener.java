package app.adapters;

import android.view.View;

import com.skydoves.powermenu.PowerMenu;

import app.model.CommentModel;
import d.l.a.l_2;

/**
 * Opens a one-item "Delete" popup for a comment, anchored to the tapped menu button.
 */
public class CommentMenuListener implements View.OnClickListener {

    public final l_2 deleteItem;
    public final CommentsAdapter adapter;
    public final CommentModel comment;

    public CommentMenuListener(CommentsAdapter adapter, l_2 deleteItem, CommentModel comment) {
        this.adapter = adapter;
        this.deleteItem = deleteItem;
        this.comment = comment;
    }

    @Override
    public void onClick(View view) {
        PowerMenu.b_2 builder = new PowerMenu.b_2(adapter.activity);
        builder.K.add(deleteItem);
        builder.f = d.l.a.f_2.SHOW_UP_CENTER;
        builder.j = 10.0F;
        builder.k = 10.0F;
        // A new menu is built on every click, so nothing from an earlier popup carries over.
        PowerMenu powerMenu = new PowerMenu(builder.a, builder, null);

        // Item clicks go to DeleteConfirmListener, which sends the delete request and closes this
        // menu.
        powerMenu.h = new DeleteConfirmListener(this,powerMenu);
        powerMenu.g.setOnItemClickListener(powerMenu.v);

        // anchor the menu to the clicked view
        d.l.a.d_2 showTask = new d.l.a.d_2(powerMenu, view);
        if (!powerMenu.p_3) {
            powerMenu.p_3 = true;
            // Showing is posted to the anchor view's message queue instead of being done inside
            // the click.
            view.post(new d.l.a.c_2(powerMenu, view, showTask));
        } else if (powerMenu.u) {
            powerMenu.i();
        }
    }
}
