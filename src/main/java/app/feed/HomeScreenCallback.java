package app.feed;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

/**
 * Home Screen action: loads imageUrl as a Bitmap and hands it to HomeScreenTarget. A toast shows
 * immediately while loading.
 */
public class HomeScreenCallback implements d.i.a.j.a {

    public final WallpaperClickListener clickListener;
    public final String imageUrl;

    public HomeScreenCallback(WallpaperClickListener clickListener, String imageUrl) {
        this.clickListener = clickListener;
        this.imageUrl = imageUrl;
    }

    @Override
    public void a(d.i.a.k.a action) {

        Toast.makeText(clickListener.feedFragment.getContext(), "processing...", Toast.LENGTH_SHORT).show();

        RequestBuilder<Bitmap> wallpaperBitmap = Glide.with(clickListener.feedFragment.getContext()).asBitmap();

        wallpaperBitmap.load(imageUrl);

        HomeScreenTarget homeScreenTarget = new HomeScreenTarget(this);

        wallpaperBitmap.into(homeScreenTarget);

    }
}
