/*
 * Drives a CircleImageView from the scroll of an AppBarLayout in a CoordinatorLayout, shrinking it
 * toward a minimum size and sliding it toward a target point as the bar collapses. Attributes from
 * the AvatarImageBehavior styleable set the targets. layoutDependsOn registers the dependency on
 * any AppBarLayout, and onDependentViewChanged forwards every bar movement to updateAvatar. The
 * state set on the first update is kept in the public fields and reused for the lifetime of the
 * behavior.
 */
package com.allalia.fhotons.CustomPages;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.allalia.fhotons.R;
import com.google.android.material.appbar.AppBarLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public class AvatarImageBehavior_frag extends CoordinatorLayout.Behavior {

    public float offsetX;
    public float offsetY;
    public float minSize;
    public float collapseOffset;

    public float sizeRange;
    public float xRange;
    public float yRange;
    public float scrollRange;

    /**
     * These are captured once, on the first updateAvatar call, so they reflect the avatar and the
     * bar as laid out at that moment.
     */
    public int startHeight;
    public int dependencyHeight;
    public int initialX;
    public int initialY;

    public boolean initialized = false;

    public AvatarImageBehavior_frag(Context context, AttributeSet attributeSet) {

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
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        // Throws ClassCastException if the child isn't a CircleImageView.
        CircleImageView avatar = (CircleImageView) child;
        return isAppBarLayout(dependency);
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        return updateAvatar((CircleImageView) child, dependency);
    }

    public boolean isAppBarLayout(View view) {
        return view instanceof AppBarLayout;
    }

    public boolean updateAvatar(CircleImageView avatar, View dependency) {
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
        // Clamping keeps percent at or below 100 once the bar's bottom passes collapseOffset, so
        // the size and position stop at their targets.
        if(toolBarY < collapseOffset) toolBarY = collapseOffset;

        // percent runs from 0, with the bar fully shown and toolBarY equal to dependencyHeight, up
        // to 100 at collapseOffset. For example, a height of 400 and a collapseOffset of 100 give
        // a scrollRange of 300; a bar at y -150 then gives a toolBarY of 250 and a percent of 50.
        float percent = ((dependencyHeight - toolBarY) * 100) / scrollRange;

        float size = ((sizeRange * percent) / 100);
        float positionX = ((xRange * percent) / 100);
        float positionY = ((yRange * percent) / 100);

        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) avatar.getLayoutParams();
        lp.width = (int) (startHeight - size);
        lp.height = (int) (startHeight - size);
        avatar.setLayoutParams(lp);

        // At a percent of 100 these reduce to offsetX and offsetY, since initialX minus xRange
        // equals offsetX.
        avatar.setX(initialX - positionX);
        avatar.setY(initialY - positionY);


        // Returning true tells CoordinatorLayout that the child's size or position changed.
        return true;
    }

}
