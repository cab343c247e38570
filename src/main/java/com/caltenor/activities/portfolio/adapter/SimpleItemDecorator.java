package com.caltenor.activities.portfolio.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves the given space, in pixels, at both sides of and below each item, and above the first
 * one.
 */
public class SimpleItemDecorator extends RecyclerView.ItemDecoration {
	private int space;

	public SimpleItemDecorator(int space) {
		this.space = space;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.left = space;
		outRect.right = space;
		outRect.bottom = space;
		if (parent.getChildAdapterPosition(view) == 0) {
			outRect.top = space;
		}
	}
}
