// Stand-in for PhotoEditor (not served here): MultiTouchListener, the touch listener of an added
// view.
package ja.burhanrashid52.photoeditor;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Drags the view with one finger, scales it with two when pinching is allowed, and reports a tap
 * (no drag) to onClick.
 */
class MultiTouchListener implements View.OnTouchListener {
    private final Runnable onClick;
    private final ScaleGestureDetector scaleDetector;
    private final int touchSlop;
    private View touched;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean moved;
    private boolean restart;

    MultiTouchListener(PhotoEditorView parent, boolean pinchScalable, Runnable onClick) {
        this.onClick = onClick;
        touchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
        scaleDetector = !pinchScalable ? null : new ScaleGestureDetector(parent.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        touched.setScaleX(touched.getScaleX() * detector.getScaleFactor());
                        touched.setScaleY(touched.getScaleY() * detector.getScaleFactor());
                        return true;
                    }
                });
    }

    /**
     * Two fingers only scale the view here and never turn it, unlike the library's listener, which
     * also rotates added views.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        touched = view;
        if (scaleDetector != null) {
            scaleDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getRawX();
                downY = lastY = event.getRawY();
                moved = false;
                restart = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // A second finger makes this a pinch, not a tap; drag again from where it ends.
                moved = true;
                restart = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    break;
                }
                if (restart) {
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    restart = false;
                }
                view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                lastX = event.getRawX();
                lastY = event.getRawY();
                if (Math.abs(lastX - downX) > touchSlop || Math.abs(lastY - downY) > touchSlop) {
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    onClick.run();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
