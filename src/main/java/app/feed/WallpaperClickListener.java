/*
 * Opens the wallpaper choice dialog from the comments sheet's wallpaper button. It closes the
 * sheet and builds an AlertView dialog with three actions, Home Screen, Lock Screen, and Home &
 * Lock Screen. Each action is wired to a callback that loads post.imageUrl and sets it, and those
 * callbacks reach back to feedFragment and postUuid through this listener.
 */
package app.feed;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.irozon.alertview.AlertActionStyle;
import com.irozon.alertview.AlertStyle;
import com.irozon.alertview.AlertTheme;
import com.irozon.alertview.AlertView;
import com.irozon.alertview.objects.AlertAction;

import app.model.PostModel;

public class WallpaperClickListener implements View.OnClickListener {

    public final FeedFragment feedFragment;
    public final PostModel post;
    public final String postUuid;

    public WallpaperClickListener(FeedFragment feedFragment, PostModel post, String postUuid) {
        this.feedFragment = feedFragment;
        this.post = post;
        this.postUuid = postUuid;
    }

    @Override
    public void onClick(View view) {

        AlertActionStyle positive = AlertActionStyle.POSITIVE;

        // The URL is read at click time from the post captured when the sheet was built.
        String imageUrl = post.imageUrl;

        feedFragment.bottomDialog.dismiss();

        AlertStyle mode = AlertStyle.DIALOG;

        AlertTheme theme = AlertTheme.LIGHT;

        String title = "Set WallPaper";

        String description = "";

        AlertView bottomSheet = new AlertView(title, description, mode);

        bottomSheet.setTheme(theme);

        bottomSheet.addAction(new AlertAction("Home Screen", positive, new HomeScreenCallback(this, imageUrl)));

        bottomSheet.addAction(new AlertAction("Lock Screen", positive, new LockScreenCallback(this, imageUrl)));

        bottomSheet.addAction(new AlertAction("Home & Lock Screen", positive, new BothScreensCallback(this, imageUrl)));

        feedFragment.bottomDialog.dismiss();

        // show is given the hosting activity, so the fragment's context must be an
        // AppCompatActivity.
        AppCompatActivity appCompatActivity = (AppCompatActivity) feedFragment.getContext();

        bottomSheet.show(appCompatActivity);
    }
}
