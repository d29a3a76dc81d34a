package app.feed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.IOException;

/**
 * Applies the loaded bitmap with the one-argument setBitmap. Usage is recorded only when that call
 * returns without an IOException.
 */
public class HomeScreenTarget extends d.e.a.q.h.c_2 {

    public final HomeScreenCallback callback;

    public HomeScreenTarget(HomeScreenCallback callback) {
        this.callback = callback;
    }

    @Override
    public void b(Object resource, d.e.a.q.i.b_2 transition) {

        Bitmap bitmap = (Bitmap) resource;

        try {

            callback.clickListener.feedFragment.wallpaperManager.setBitmap(bitmap);

            FeedFragment.markWallpaperUsed(callback.clickListener.feedFragment, callback.clickListener.postUuid);

        } catch (IOException e) {

            e.printStackTrace();

        }

    }

    @Override
    public void f(Drawable drawable) {

    }

}
