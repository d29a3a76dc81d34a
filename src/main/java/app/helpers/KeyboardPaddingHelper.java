/*
 * Keeps a content view's bottom padding equal to the height hidden below the window's visible
 * frame, which is where the soft keyboard sits when shown. The constructor registers a global
 * layout listener on the activity's decor view. Each layout pass recomputes that gap and updates
 * the padding to match.
 */
package app.helpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardPaddingHelper {
    public View rootView;
    public View contentView;

    public ViewTreeObserver.OnGlobalLayoutListener layoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect rect = new Rect();
                    rootView.getWindowVisibleDisplayFrame(rect);
                    Context context = rootView.getContext();
                    int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
                    // For example, heightPixels 1920 and a visible frame bottom of 1200 give 720
                    // pixels of bottom padding.
                    int keyboardHeight = screenHeight - rect.bottom;
                    if (keyboardHeight != 0) {
                        // Padding is set only when it differs, because setPadding requests another
                        // layout, which would fire this listener again. The left, top and right
                        // padding are reset to 0.
                        if (contentView.getPaddingBottom() != keyboardHeight) {
                            contentView.setPadding(0, 0, 0, keyboardHeight);
                        }
                    } else {
                        if (contentView.getPaddingBottom() != 0) {
                            contentView.setPadding(0, 0, 0, 0);
                        }
                    }
                }
            };

    public KeyboardPaddingHelper(Activity activity, View content) {
        rootView = activity.getWindow().getDecorView();
        contentView = content;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }
}
