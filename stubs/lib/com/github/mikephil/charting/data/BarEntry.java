/*
 * Stand-in for MPAndroidChart's BarEntry (com.github.mikephil.charting.data), written for this app from
 * its callers: one bar; its x is moved to the bar's centre when BarData groups the bars.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

	public BarEntry(float x, float y, Object data) {
		super(x, y, data);
	}
}
