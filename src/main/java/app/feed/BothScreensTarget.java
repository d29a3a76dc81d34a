/*
 * Receives the decoded bitmap from the Glide load started by BothScreensCallback and applies it
 * through the fragment's WallpaperManager, then reports the use to the server with
 * FeedFragment.markWallpaperUsed. It reaches the fragment and post uuid through
 * callback.clickListener.
 */
package app.feed;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.Toast;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.IOException;

public class BothScreensTarget extends CustomTarget {

    public final BothScreensCallback callback;

    public BothScreensTarget(BothScreensCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {

        Bitmap bitmap = (Bitmap) resource;

        try {

            callback.clickListener.feedFragment.wallpaperManager.setBitmap(bitmap);

            // The single-argument call runs on every API level. On N and above, a second call with
            // FLAG_LOCK writes the lock screen. Below N, a toast says the lock screen is not
            // supported, yet the use is still reported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                callback.clickListener.feedFragment.wallpaperManager.setBitmap(
                        bitmap, null, true, WallpaperManager.FLAG_LOCK);

            } else {

                Toast.makeText(callback.clickListener.feedFragment.getContext(), "Lock Screen Wallpaper supported from android version N", Toast.LENGTH_SHORT).show();

            }

            FeedFragment.markWallpaperUsed(callback.clickListener.feedFragment, callback.clickListener.postUuid);

        } catch (IOException e) {

            // An IOException from either call skips markWallpaperUsed, so a failed set is not
            // counted.
            e.printStackTrace();

        }

    }

    @Override
    public void onLoadCleared(Drawable drawable) {

    }

}
