/*
 * Stand-in for MPAndroidChart's CombinedData (com.github.mikephil.charting.data), written for this app
 * from its callers: the bar data and the line data a CombinedChart draws together.
 */
package com.github.mikephil.charting.data;

public class CombinedData {

	private BarData mBarData;
	private LineData mLineData;

	public void setData(BarData data) {
		mBarData = data;
	}

	public void setData(LineData data) {
		mLineData = data;
	}

	public BarData getBarData() {
		return mBarData;
	}

	public LineData getLineData() {
		return mLineData;
	}
}
