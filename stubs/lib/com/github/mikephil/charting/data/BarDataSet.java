/*
 * Stand-in for MPAndroidChart's BarDataSet (com.github.mikephil.charting.data), written for this app
 * from its callers: a data set drawn as bars.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

	public BarDataSet(List<BarEntry> entries, String label) {
		super(entries, label);
	}
}
