/*
 * Tests immersive mode and keyboard padding on a live AboutActivity: after the main looper runs,
 * the layout must hold the fullscreen, hide-navigation and sticky flags, and a
 * KeyboardPaddingHelper on the layout must set its bottom padding to the height the keyboard
 * covers on each global layout.
 */
package app.helpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.allalia.fhotons.Activities.AboutActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J58 immersive screens and keyboard padding. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * JUnit makes a new instance for each test, so each test gets a freshly created activity.
     */
    private final AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, new Intent()).setup().get();

    @Test
    public void j58_screensGoImmersiveAndTheKeyboardPadsTheSheet() {
        // Runs the work posted to the main looper within 500 ms before the flags are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        int flags = activity.mainLayout.getSystemUiVisibility();
        // The mask keeps only the three flags, so other visibility bits do not affect the check.
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
                flags & (View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));

        View sheet = activity.mainLayout;
        new KeyboardPaddingHelper(activity, sheet);
        sheet.getViewTreeObserver().dispatchOnGlobalLayout();
        // With no keyboard the padding starts at 0.
        assertEquals(0, sheet.getPaddingBottom());
        // The keyboard covers the bottom 300 px: the visible frame ends 300 px above the screen's end.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        metrics.heightPixels += 300;
        sheet.getViewTreeObserver().dispatchOnGlobalLayout();
        // The padding follows the gap between display height and visible frame: adding 300 gives
        // 300, and restoring the height gives 0, so the padding is removed when the keyboard
        // closes.
        assertEquals(300, sheet.getPaddingBottom());
        metrics.heightPixels -= 300;
        sheet.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(0, sheet.getPaddingBottom());
    }
}
