/*
 * Stand-in for MPAndroidChart's ComponentBase (com.github.mikephil.charting.components), written for
 * this app from its callers: what the chart's parts (axes, description, legend) share.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {

	private boolean mEnabled = true;
	private int mTextColor = Color.BLACK;

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public void setTextColor(int color) {
		mTextColor = color;
	}

	public int getTextColor() {
		return mTextColor;
	}
}
