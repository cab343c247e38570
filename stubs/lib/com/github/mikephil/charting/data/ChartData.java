/*
 * Stand-in for MPAndroidChart's ChartData (com.github.mikephil.charting.data), written for this app
 * from its callers: the data sets of one kind that a chart draws.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {

	private final List<T> mDataSets = new ArrayList<>();

	public void addDataSet(T dataSet) {
		mDataSets.add(dataSet);
	}

	public List<T> getDataSets() {
		return mDataSets;
	}
}
