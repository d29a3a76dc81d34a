/*
 * Takes the bitmap from the Glide load started by LockScreenCallback and writes it to the lock
 * screen only, using setBitmap with FLAG_LOCK on the fragment's WallpaperManager, then reports the
 * use.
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

public class LockScreenTarget extends CustomTarget {

    public final LockScreenCallback callback;

    public LockScreenTarget(LockScreenCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {

        Bitmap bitmap = (Bitmap) resource;

        try {

            // The flagged setBitmap exists only from API N, so older devices get a toast and their
            // use is never reported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                callback.clickListener.feedFragment.wallpaperManager.setBitmap(
                        bitmap, null, true, WallpaperManager.FLAG_LOCK);

                FeedFragment.markWallpaperUsed(callback.clickListener.feedFragment, callback.clickListener.postUuid);

            } else {

                Toast.makeText(callback.clickListener.feedFragment.getContext(), "Lock Screen Wallpaper supported from android version N", Toast.LENGTH_SHORT).show();

            }

        } catch (IOException e) {

            // An IOException also leaves the use unreported.
            e.printStackTrace();

        }

    }

    @Override
    public void onLoadCleared(Drawable drawable) {

    }

}
