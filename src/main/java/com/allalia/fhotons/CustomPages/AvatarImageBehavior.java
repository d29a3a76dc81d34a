/*
 * Shrinks and moves a CircleImageView in step with an AppBarLayout as it collapses inside a
 * CoordinatorLayout. The constructor reads four dimensions from XML. layoutDependsOn ties the
 * avatar to any AppBarLayout sibling, and each change of that bar reaches updateAvatar through
 * onDependentViewChanged. The first update records the avatar's size and position and the bar's
 * height in the public fields. Every later update scales from that record by how far the bar has
 * scrolled.
 */
package com.allalia.fhotons.CustomPages;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.allalia.fhotons.R;
import com.google.android.material.appbar.AppBarLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public class AvatarImageBehavior extends CoordinatorLayout.Behavior {

    /**
     * offsetX and offsetY are the coordinates the avatar reaches at full collapse, and minSize is
     * its final width and height. collapseOffset is the lowest point counted for the bar's bottom
     * edge. Each is 0 when its attribute, or the whole attribute set, is absent.
     */
    public float offsetX;
    public float offsetY;
    public float minSize;
    public float collapseOffset;

    public float sizeRange;
    public float xRange;
    public float yRange;
    public float scrollRange;

    public int startHeight;
    public int dependencyHeight;
    public int initialX;
    public int initialY;

    public boolean initialized = false;

    public AvatarImageBehavior(Context context, AttributeSet attributeSet) {

        if(attributeSet != null) {
            TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.AvatarImageBehavior);
            offsetX = a.getDimension(R.styleable.AvatarImageBehavior_offsetX, 0);
            offsetY = a.getDimension(R.styleable.AvatarImageBehavior_offsetY, 0);
            minSize = a.getDimension(R.styleable.AvatarImageBehavior_minSize, 0);
            collapseOffset = a.getDimension(R.styleable.AvatarImageBehavior_collapseOffset, 0);
            a.recycle();
        }

    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // The child must be a CircleImageView, or this cast throws.
        CircleImageView avatar = (CircleImageView) child;
        return isAppBarLayout(dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return updateAvatar((CircleImageView) child, dependency);
    }

    public boolean isAppBarLayout(View view) {
        return view instanceof AppBarLayout;
    }

    public boolean updateAvatar(CircleImageView avatar, View dependency) {
        // Example: a bar height of 600 and a collapseOffset of 150 give a scrollRange of 450. A
        // startHeight of 200 and a minSize of 80 give a sizeRange of 120.
        if(!initialized) {
            startHeight = avatar.getHeight();
            initialX = (int) avatar.getX();
            initialY = (int) avatar.getY();
            dependencyHeight = dependency.getHeight();
            scrollRange = dependencyHeight - collapseOffset;

            sizeRange = startHeight - minSize;
            xRange = initialX - offsetX;
            yRange = initialY - offsetY;

            initialized = true;
        }

        float toolBarY = dependency.getY() + dependencyHeight;
        if(toolBarY < collapseOffset) toolBarY = collapseOffset;

        // With the bar at y -225, toolBarY is 375 and percent is (600 - 375) * 100 / 450 = 50, so
        // size is 60 and the avatar becomes 140 wide. From y -450 upward, toolBarY is clamped to
        // 150 and percent is 100, so the avatar reaches minSize at (offsetX, offsetY).
        float percent = ((dependencyHeight - toolBarY) * 100) / scrollRange;

        float size = ((sizeRange * percent) / 100);
        float positionX = ((xRange * percent) / 100);
        float positionY = ((yRange * percent) / 100);

        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) avatar.getLayoutParams();
        lp.width = (int) (startHeight - size);
        lp.height = (int) (startHeight - size);
        avatar.setLayoutParams(lp);

        avatar.setX(initialX - positionX);
        avatar.setY(initialY - positionY);


        return true;
    }

}
