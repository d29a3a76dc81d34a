// Stand-in for PhotoEditor (not served here): the touch listener of an added view, under the
// minified name the app calls.
package h.a.a;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

/**
 * Drags the view with one finger, scales it with two when pinching is allowed, and reports a tap
 * (no drag) to q_2.
 */
public class g_2 implements View.OnTouchListener {
    public k_2 q_2;

    private final ScaleGestureDetector scaleDetector;
    private final int touchSlop;
    private View touched;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean moved;
    private boolean restart;

    /** deleteView, source and listener are accepted as the app passes them; none is needed here. */
    public g_2(View deleteView, PhotoEditorView parent, ImageView source, boolean pinchScalable, h_2 listener) {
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
                if (!moved && q_2 != null) {
                    q_2.onClick();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
