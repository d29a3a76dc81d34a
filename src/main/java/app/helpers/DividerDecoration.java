/*
 * Draws a divider drawable under every list row except the last. getItemOffsets reserves the
 * divider's intrinsic height below each item. onDraw paints the drawable into that reserved strip
 * across the list's width, clipped to the list's padding when the list clips to padding. The save
 * and restore calls keep that clip from leaking into later drawing on the same canvas.
 */
package app.helpers;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerDecoration extends RecyclerView.ItemDecoration {
    public Drawable divider;
    /**
     * Reused for every child in onDraw, so no Rect is allocated per row per frame.
     */
    public final Rect bounds = new Rect();

    public DividerDecoration(Drawable divider) {
        this.divider = divider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // This compares against the adapter item count from state, so only the final item gets no
        // gap below it.
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.setEmpty();
        } else {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        canvas.save();
        final int left;
        final int right;

        // With clipToPadding on, dividers span only the padded content area and are clipped to it;
        // otherwise they run the list's full width.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }
        final int childCount = parent.getChildCount();

        // skip last item
        for (int i = 0; i < childCount - 1; ++i) {
            final View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, bounds);

            // Adding translationY keeps the divider attached to its row while the row animates;
            // e.g. bounds.bottom 300, translation 0 and a 2-pixel divider draw it from 298 to 300.
            final int bottom = bounds.bottom + Math.round(child.getTranslationY());
            final int top = bottom - divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
        canvas.restore();
    }
}
