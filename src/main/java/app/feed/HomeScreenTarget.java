/*
 * Takes the bitmap from the Glide load started by HomeScreenCallback and sets it with the
 * fragment's WallpaperManager, then reports the use with FeedFragment.markWallpaperUsed.
 */
package app.feed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.IOException;

public class HomeScreenTarget extends CustomTarget {

    public final HomeScreenCallback callback;

    public HomeScreenTarget(HomeScreenCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {

        Bitmap bitmap = (Bitmap) resource;

        try {

            callback.clickListener.feedFragment.wallpaperManager.setBitmap(bitmap);

            FeedFragment.markWallpaperUsed(callback.clickListener.feedFragment, callback.clickListener.postUuid);

        } catch (IOException e) {

            // If setBitmap throws, the stack trace is printed and the use is not reported.
            e.printStackTrace();

        }

    }

    @Override
    public void onLoadCleared(Drawable drawable) {

    }

}
