package app.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.allalia.fhotons.R;
import com.allalia.fhotons.Activities.AboutActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J56 watermark, J58 immersive screens and keyboard padding. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private final AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, new Intent()).setup().get();

    /** The editor renders the watermark layout and stamps it in the photo's bottom-right corner. */
    @Test
    public void j56_watermarkIsRenderedAndDrawnBottomRight() {
        View layout = LayoutInflater.from(activity).inflate(R.layout.fhotonswatermark, null);
        ((TextView) layout.findViewById(R.id.username)).setText("alice\nfhotons");
        WatermarkApplier applier = new WatermarkApplier(activity);
        Bitmap mark = applier.createBitmapFromView(layout);
        assertTrue(mark.getWidth() > 0 && mark.getHeight() > 0);

        Bitmap photo = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        assertSame(photo, applier.applyWatermark(photo, mark));
        int height = 270 * mark.getHeight() / mark.getWidth();
        String drawn = shadowOf(photo).getDescription();
        assertTrue(drawn, drawn.contains("(789," + (1899 - height) + ")"));

        Bitmap immutable = photo.copy(Bitmap.Config.ARGB_8888, false);
        assertNotSame(immutable, applier.applyWatermark(immutable, mark));
    }

    @Test
    public void j58_screensGoImmersiveAndTheKeyboardPadsTheSheet() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        int flags = activity.mainLayout.getSystemUiVisibility();
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
                flags & (View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));

        View sheet = activity.mainLayout;
        new KeyboardPaddingHelper(activity, sheet);
        sheet.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(0, sheet.getPaddingBottom());
        // The keyboard covers the bottom 300 px: the visible frame ends 300 px above the screen's end.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        metrics.heightPixels += 300;
        sheet.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(300, sheet.getPaddingBottom());
        metrics.heightPixels -= 300;
        sheet.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(0, sheet.getPaddingBottom());
    }
}
