/*
 * Stand-in for MPAndroidChart's DataSet (com.github.mikephil.charting.data), written for this app from
 * its callers: entries with a label and the settings they are drawn with.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {

	private final List<T> mEntries;
	private final String mLabel;
	private List<Integer> mColors = new ArrayList<>();
	private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
	private boolean mHighlightEnabled = true;
	private boolean mDrawValues = true;

	public DataSet(List<T> entries, String label) {
		mEntries = entries;
		mLabel = label;
		mColors.add(Color.DKGRAY);
	}

	public List<T> getEntries() {
		return mEntries;
	}

	public int getEntryCount() {
		return mEntries.size();
	}

	public T getEntryForIndex(int index) {
		return mEntries.get(index);
	}

	public String getLabel() {
		return mLabel;
	}

	public void setColor(int color) {
		mColors = new ArrayList<>();
		mColors.add(color);
	}

	public void setColors(List<Integer> colors) {
		mColors = colors;
	}

	/** The color of the entry at index; the colors repeat when there are fewer colors than entries. */
	public int getColor(int index) {
		return mColors.get(index % mColors.size());
	}

	public void setAxisDependency(YAxis.AxisDependency dependency) {
		mAxisDependency = dependency;
	}

	public YAxis.AxisDependency getAxisDependency() {
		return mAxisDependency;
	}

	public void setHighlightEnabled(boolean enabled) {
		mHighlightEnabled = enabled;
	}

	public boolean isHighlightEnabled() {
		return mHighlightEnabled;
	}

	public void setDrawValues(boolean enabled) {
		mDrawValues = enabled;
	}

	public boolean isDrawValuesEnabled() {
		return mDrawValues;
	}
}
