/*
 * ViewPager whose page swiping can be switched off through the public swipeLocked flag, which both
 * touch hooks check before handing the event to ViewPager.
 */
package com.allalia.fhotons.CustomPages;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
    /**
     * Read on every touch event, so it can be flipped at any time; false keeps normal swiping.
     */
    public boolean swipeLocked = false;
    public CustomViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Refusing both interception and touch handling keeps the pager from dragging.
        if (swipeLocked) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (swipeLocked)
            return false;
        return super.onTouchEvent(event);
    }


}
