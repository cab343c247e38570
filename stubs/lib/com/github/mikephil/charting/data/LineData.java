/*
 * Stand-in for MPAndroidChart's LineData (com.github.mikephil.charting.data), written for this app from
 * its callers: the line data sets of a chart.
 */
package com.github.mikephil.charting.data;

public class LineData extends ChartData<LineDataSet> {
}
