package app.feed;

import android.graphics.Bitmap;
import android.widget.Toast;

/**
 * Home & Lock Screen action: loads imageUrl as a Bitmap and hands it to BothScreensTarget. A toast
 * shows immediately while loading.
 */
public class BothScreensCallback implements d.i.a.j.a {

    public final WallpaperClickListener clickListener;
    public final String imageUrl;

    public BothScreensCallback(WallpaperClickListener clickListener, String imageUrl) {
        this.clickListener = clickListener;
        this.imageUrl = imageUrl;
    }

    @Override
    public void a(d.i.a.k.a action) {

        Toast.makeText(clickListener.feedFragment.getContext(), "processing...", Toast.LENGTH_SHORT).show();

        d.e.a.h_2<Bitmap> wallpaperBitmap = d.e.a.b_2.f(clickListener.feedFragment.getContext()).i();

        wallpaperBitmap.x(imageUrl);

        BothScreensTarget bothScreensTarget = new BothScreensTarget(this);

        wallpaperBitmap.u(bothScreensTarget);

    }
}
