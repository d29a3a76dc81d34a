package android.app.wallpaper;

/**
 * Host gap: Robolectric 4.18.1's WallpaperManager shadow names this class of Android 16 in method
 * signatures, and SDK 35's android-all lacks it, so loading WallpaperManager fails without it.
 * Nothing on SDK 35 uses it.
 */
public final class WallpaperDescription {
}
