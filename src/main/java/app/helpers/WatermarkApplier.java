/*
 * Turns an unattached view into a bitmap and stamps one bitmap into the corner of another. The two
 * calls can be chained, with the first producing the watermark that the second draws.
 */
package app.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * Renders a watermark view to a bitmap and draws a watermark onto a photo.
 */
public class WatermarkApplier {
    public WatermarkApplier(Context context) {
    }

    /**
     * Renders a view that was inflated but never attached: it is measured at its own size, laid
     * out and drawn onto a new bitmap.
     */
    public Bitmap createBitmapFromView(View view) {
        // UNSPECIFIED lets the view take the size its content asks for; a view that measures to
        // zero width or height makes createBitmap throw.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Draws the watermark in the bottom-right corner of the source, scaled to a quarter of the
     * source width (aspect ratio kept), with a margin of 1/50 of the source width. An immutable
     * source is copied first, since only a mutable bitmap can be drawn on.
     */
    public Bitmap applyWatermark(Bitmap source, Bitmap watermark) {
        // A mutable source is drawn on in place and is itself the returned bitmap.
        Bitmap result = source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        // Example: a 1080x1920 source and a 200x100 watermark give width 270, height 135 and
        // margin 21, so the watermark fills (789,1764) to (1059,1899). Integer division drops
        // remainders.
        int width = result.getWidth() / 4;
        int height = width * watermark.getHeight() / watermark.getWidth();
        int margin = result.getWidth() / 50;
        int right = result.getWidth() - margin;
        int bottom = result.getHeight() - margin;
        new Canvas(result).drawBitmap(watermark, null, new Rect(right - width, bottom - height, right, bottom), null);
        return result;
    }
}
