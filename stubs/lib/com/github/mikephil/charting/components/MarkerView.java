/*
 * Stand-in for MPAndroidChart's MarkerView (com.github.mikephil.charting.components), written for this
 * app from its callers: a layout shown over the chart for the tapped bar. refreshContent sizes it to its
 * content; the chart then draws it at the bar, moved by getOffset() and kept inside the chart.
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class MarkerView extends RelativeLayout {

	private Chart mChart;

	public MarkerView(Context context, int layoutResource) {
		super(context);
		LayoutInflater.from(context).inflate(layoutResource, this);
	}

	public void setChartView(Chart chart) {
		mChart = chart;
	}

	public Chart getChartView() {
		return mChart;
	}

	public MPPointF getOffset() {
		return new MPPointF(0f, 0f);
	}

	public void refreshContent(Entry e, Highlight highlight) {
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		measure(unspecified, unspecified);
		layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
	}

	public void draw(Canvas canvas, float posX, float posY) {
		MPPointF offset = getOffset();
		float x = posX + offset.x;
		float y = posY + offset.y;
		if (mChart != null) {
			x = Math.max(0f, Math.min(x, mChart.getWidth() - getWidth()));
			y = Math.max(0f, Math.min(y, mChart.getHeight() - getHeight()));
		}
		int saveId = canvas.save();
		canvas.translate(x, y);
		draw(canvas);
		canvas.restoreToCount(saveId);
	}
}
