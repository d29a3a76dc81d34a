/*
 * BottomSheetBehavior that ignores user drags and nested scrolling while the public locked flag is
 * true. Each of the six overridden hooks passes straight to BottomSheetBehavior when unlocked and
 * otherwise returns early. Only these input paths are blocked, so state changes made through the
 * behavior's other methods still apply.
 */
package com.allalia.fhotons.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class LockableBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
    /**
     * Checked on each event, so it takes effect as soon as it is set; false by default.
     */
    public boolean locked = false;

    public LockableBottomSheetBehavior() {
        super();
    }

    /**
     * CoordinatorLayout uses this constructor when the behavior is named in a layout; the
     * no-argument one serves creation in code.
     */
    public LockableBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        if (!locked) {
            return super.onInterceptTouchEvent(parent, child, event);
        }
        // Not intercepting leaves touches with the sheet's children instead of starting a drag.
        return false;
    }

    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        if (!locked) {
            return super.onTouchEvent(parent, child, event);
        }
        return false;
    }

    @Override
    public boolean onNestedPreFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target, float velocityX, float velocityY) {
        if (!locked) {
            return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
        }
        // Returning false reports that the fling was not consumed, so the scrolling target handles
        // it.
        return false;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type) {
        if(locked) {
            // Declining here keeps CoordinatorLayout from sending this behavior the rest of that
            // scroll. The checks in the next two hooks cover a lock set after a scroll has already
            // started.
            return false;
        }
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        if(locked) {
            // Returning before super leaves consumed untouched, so the scrolling child keeps the
            // whole dy and the sheet does not move.
            return;
        }
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target, int type) {
        // Skips BottomSheetBehavior's handling of the end of a nested scroll, so a locked sheet is
        // not moved when a scroll ends.
        if(locked) {
            return;
        }
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
    }

}
