/*
 * Draws a horizontal divider drawable under each child currently laid out in a RecyclerView,
 * painted over the items after they are drawn. The constructor picks the drawable and fixed
 * horizontal offsets. onDrawOver reuses that single drawable, moving its bounds for each child.
 */
package com.caltenor.activities.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.caltenor.R;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;
    private Context context;
    private boolean wide;
    private float leftOffset;
    private float rightOffset;
    public SimpleDividerItemDecoration(Context context) {
        this.context = context;
        mDivider = ContextCompat.getDrawable(context, R.drawable.line_divider);
        this.wide = false;
        leftOffset = 0;
        rightOffset = 0;
    }

    public SimpleDividerItemDecoration(Context context, boolean wide, float leftOffset, float rightOffset) {
        this.context = context;
        this.wide = wide;
        if(wide)
            mDivider = ContextCompat.getDrawable(context, R.drawable.wide_line_divider);
        else
            mDivider = ContextCompat.getDrawable(context, R.drawable.line_divider);
        this.leftOffset = leftOffset;
        this.rightOffset = rightOffset;
   }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only positive offsets are applied. Left moves inward by leftOffset and right moves
        // further right by rightOffset, so with 16 px of parent padding and a leftOffset of 20 the
        // line starts at x 36.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        if(leftOffset > 0){
            left += leftOffset;
        }
        if(rightOffset > 0){
            right += rightOffset;
        }
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line sits just below the child's bottom margin and is as tall as the drawable's
            // intrinsic height.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
