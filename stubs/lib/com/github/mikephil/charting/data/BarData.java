/*
 * Stand-in for MPAndroidChart's BarData (com.github.mikephil.charting.data), written for this app from
 * its callers: bar data sets, the bar width in x units, and the grouping of the sets' bars side by side.
 */
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {

	private float mBarWidth = 0.85f;

	public BarData(BarDataSet... dataSets) {
		for (BarDataSet set : dataSets) {
			addDataSet(set);
		}
	}

	public void setBarWidth(float barWidth) {
		mBarWidth = barWidth;
	}

	public float getBarWidth() {
		return mBarWidth;
	}

	/**
	 * Puts the i-th bars of every set next to each other in group i, which starts at
	 * fromX + i * (sets * (barWidth + barSpace) + groupSpace); each entry's x becomes its bar's centre.
	 */
	public void groupBars(float fromX, float groupSpace, float barSpace) {
		int groups = 0;
		for (BarDataSet set : getDataSets()) {
			groups = Math.max(groups, set.getEntryCount());
		}
		float groupWidth = getDataSets().size() * (mBarWidth + barSpace) + groupSpace;
		for (int i = 0; i < groups; i++) {
			float x = fromX + i * groupWidth + groupSpace / 2f;
			for (BarDataSet set : getDataSets()) {
				x += barSpace / 2f;
				if (i < set.getEntryCount()) {
					set.getEntryForIndex(i).setX(x + mBarWidth / 2f);
				}
				x += mBarWidth + barSpace / 2f;
			}
		}
	}
}
