/*
 * Stand-in for MPAndroidChart's ViewPortHandler (com.github.mikephil.charting.utils), written for this
 * app from its callers: the rectangle of the chart view, in pixels, where the data is drawn.
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

	private final RectF mContentRect = new RectF();

	public void setContentRect(float left, float top, float right, float bottom) {
		mContentRect.set(left, top, right, bottom);
	}

	public float contentLeft() {
		return mContentRect.left;
	}

	public float contentRight() {
		return mContentRect.right;
	}

	public float contentTop() {
		return mContentRect.top;
	}

	public float contentBottom() {
		return mContentRect.bottom;
	}

	public float contentWidth() {
		return mContentRect.width();
	}

	public float contentHeight() {
		return mContentRect.height();
	}
}
