package app.feed;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import app.model.PostModel;

import java.util.ArrayList;

/**
 * Shows a sheet with three wallpaper targets for the post's image. Each action loads the image and
 * applies it. The post's imageUrl is what gets passed on.
 */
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

        d.i.a.a positive = d.i.a.a.POSITIVE;

        String imageId = post.imageUrl;

        feedFragment.bottomDialog.dismiss();

        d.i.a.b_2 mode = d.i.a.b_2.DIALOG;

        d.i.a.c_2 theme = d.i.a.c_2.LIGHT;

        String title = "Set WallPaper";

        String description = "";

        ArrayList<d.i.a.k.a> actions = new ArrayList<>();

        actions.add(new d.i.a.k.a("Home Screen", positive, new HomeScreenCallback(this, imageId)));

        actions.add(new d.i.a.k.a("Lock Screen", positive, new LockScreenCallback(this, imageId)));

        actions.add(new d.i.a.k.a("Home & Lock Screen", positive, new BothScreensCallback(this, imageId)));

        feedFragment.bottomDialog.dismiss();

        // The fragment must sit in an AppCompatActivity, because the sheet is shown through its
        // support fragment manager.
        AppCompatActivity appCompatActivity = (AppCompatActivity) feedFragment.getContext();

        // the dialog class depends on the chosen mode
        DialogFragment bottomSheet;

        // The switch keys on ordinal, so it depends on the declaration order of the mode
        // constants. DIALOG is fixed above.
        switch (mode.ordinal()) {
            case 0:
                bottomSheet = new d.i.a.i.c_2(title, description, actions, mode, theme);
                break;
            case 1:
                bottomSheet = new d.i.a.i.e_2(title, description, actions, theme);
                break;
            case 2:
                bottomSheet = new d.i.a.i.c_2(title, description, actions, mode, theme);
                break;

            default:
                return;
        }

        bottomSheet.show(appCompatActivity.getSupportFragmentManager(), bottomSheet.getTag());
    }
}
