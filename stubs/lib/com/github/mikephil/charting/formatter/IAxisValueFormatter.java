/*
 * Stand-in for MPAndroidChart's IAxisValueFormatter (com.github.mikephil.charting.formatter), written
 * for this app from its callers: turns an axis position into the label drawn there.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {

	String getFormattedValue(float value, AxisBase axis);
}
