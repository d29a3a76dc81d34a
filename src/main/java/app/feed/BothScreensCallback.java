/*
 * Runs when the user picks the home-and-lock-screen action in the wallpaper dialog built by
 * WallpaperClickListener. It shows a processing toast and starts a Glide bitmap load of imageUrl
 * into a BothScreensTarget, which reaches the fragment and post uuid back through this object's
 * clickListener.
 */
package app.feed;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.irozon.alertview.interfaces.AlertActionListener;
import com.irozon.alertview.objects.AlertAction;

public class BothScreensCallback implements AlertActionListener {

    public final WallpaperClickListener clickListener;
    public final String imageUrl;

    public BothScreensCallback(WallpaperClickListener clickListener, String imageUrl) {
        this.clickListener = clickListener;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onActionClick(AlertAction action) {

        Toast.makeText(clickListener.feedFragment.getContext(), "processing...", Toast.LENGTH_SHORT).show();

        RequestBuilder<Bitmap> bitmapRequest = Glide.with(clickListener.feedFragment.getContext()).asBitmap();

        bitmapRequest.load(imageUrl);

        BothScreensTarget bothScreensTarget = new BothScreensTarget(this);

        // The load is asynchronous, so onActionClick returns before any wallpaper is set.
        bitmapRequest.into(bothScreensTarget);

    }
}
