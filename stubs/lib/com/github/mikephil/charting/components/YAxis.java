/*
 * Stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting.components), written for this app
 * from its callers: a vertical axis, on the chart's left or right side.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

	public enum AxisDependency {
		LEFT, RIGHT
	}

	private final AxisDependency mAxisDependency;

	public YAxis(AxisDependency axisDependency) {
		mAxisDependency = axisDependency;
	}

	public AxisDependency getAxisDependency() {
		return mAxisDependency;
	}
}
