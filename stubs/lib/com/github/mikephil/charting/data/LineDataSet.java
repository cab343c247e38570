/*
 * Stand-in for MPAndroidChart's LineDataSet (com.github.mikephil.charting.data), written for this app
 * from its callers: a data set drawn as a line, with or without circles at its points.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {

	private boolean mDrawCircles = true;
	private float mLineWidth = 1f;

	public LineDataSet(List<Entry> entries, String label) {
		super(entries, label);
	}

	public void setDrawCircles(boolean enabled) {
		mDrawCircles = enabled;
	}

	public boolean isDrawCirclesEnabled() {
		return mDrawCircles;
	}

	/** Width in dp. */
	public void setLineWidth(float width) {
		mLineWidth = width;
	}

	public float getLineWidth() {
		return mLineWidth;
	}
}
