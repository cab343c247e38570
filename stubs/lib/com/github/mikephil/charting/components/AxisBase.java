/*
 * Stand-in for MPAndroidChart's AxisBase (com.github.mikephil.charting.components), written for this
 * app from its callers: the settings an axis is drawn with (line, grid, labels, range, label count,
 * granularity, formatter).
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {

	private boolean mDrawAxisLine = true;
	private boolean mDrawGridLines = true;
	private boolean mDrawLabels = true;
	private boolean mCenterAxisLabels;
	private boolean mCustomAxisMin;
	private boolean mCustomAxisMax;
	private float mAxisMinimum;
	private float mAxisMaximum;
	private float mGranularity;
	private int mLabelCount = 6;
	private boolean mForceLabels;
	private IAxisValueFormatter mValueFormatter;

	public void setDrawAxisLine(boolean enabled) {
		mDrawAxisLine = enabled;
	}

	public boolean isDrawAxisLineEnabled() {
		return mDrawAxisLine;
	}

	public void setDrawGridLines(boolean enabled) {
		mDrawGridLines = enabled;
	}

	public boolean isDrawGridLinesEnabled() {
		return mDrawGridLines;
	}

	public void setDrawLabels(boolean enabled) {
		mDrawLabels = enabled;
	}

	public boolean isDrawLabelsEnabled() {
		return mDrawLabels;
	}

	public void setCenterAxisLabels(boolean enabled) {
		mCenterAxisLabels = enabled;
	}

	public boolean isCenterAxisLabelsEnabled() {
		return mCenterAxisLabels;
	}

	public void setAxisMinimum(float min) {
		mCustomAxisMin = true;
		mAxisMinimum = min;
	}

	public boolean isAxisMinCustom() {
		return mCustomAxisMin;
	}

	public float getAxisMinimum() {
		return mAxisMinimum;
	}

	public void setAxisMaximum(float max) {
		mCustomAxisMax = true;
		mAxisMaximum = max;
	}

	public boolean isAxisMaxCustom() {
		return mCustomAxisMax;
	}

	public float getAxisMaximum() {
		return mAxisMaximum;
	}

	/**
	 * Only stores the value. MPAndroidChart's setGranularity also turns granularity on, and its
	 * default is 1, not 0 as here.
	 */
	public void setGranularity(float granularity) {
		mGranularity = granularity;
	}

	public float getGranularity() {
		return mGranularity;
	}

	/**
	 * The count is kept as given; MPAndroidChart clamps it to between 2 and 25.
	 */
	public void setLabelCount(int count, boolean force) {
		mLabelCount = count;
		mForceLabels = force;
	}

	public int getLabelCount() {
		return mLabelCount;
	}

	public boolean isForceLabelsEnabled() {
		return mForceLabels;
	}

	public void setValueFormatter(IAxisValueFormatter formatter) {
		mValueFormatter = formatter;
	}

	public IAxisValueFormatter getValueFormatter() {
		return mValueFormatter;
	}
}
