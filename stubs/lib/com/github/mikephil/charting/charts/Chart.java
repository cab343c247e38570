/*
 * Stand-in for MPAndroidChart's Chart (com.github.mikephil.charting.charts), written for this app from
 * its callers: the chart view's common part. It keeps the no-data text, the description, the legend,
 * the X axis, the content rectangle and the marker, and draws the no-data text while it has no data.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart extends View {

	protected final float mDensity;
	private String mNoDataText = "No chart data available.";
	private final Paint mNoDataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Description mDescription = new Description();
	private final Legend mLegend = new Legend();
	private final XAxis mXAxis = new XAxis();
	private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
	private MarkerView mMarker;
	private int mAnimationDurationY;

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		mNoDataPaint.setColor(Color.BLACK);
		mNoDataPaint.setTextAlign(Paint.Align.CENTER);
		mNoDataPaint.setTextSize(12f * mDensity);
	}

	public void setNoDataText(String text) {
		mNoDataText = text;
		invalidate();
	}

	public String getNoDataText() {
		return mNoDataText;
	}

	public void setNoDataTextColor(int color) {
		mNoDataPaint.setColor(color);
	}

	public Description getDescription() {
		return mDescription;
	}

	public Legend getLegend() {
		return mLegend;
	}

	public XAxis getXAxis() {
		return mXAxis;
	}

	public ViewPortHandler getViewPortHandler() {
		return mViewPortHandler;
	}

	public void setMarker(MarkerView marker) {
		mMarker = marker;
	}

	public MarkerView getMarker() {
		return mMarker;
	}

	/** Kept only: the stand-in draws the data at once. */
	public void animateY(int durationMillis) {
		mAnimationDurationY = durationMillis;
	}

	protected abstract boolean hasData();

	protected abstract void drawChart(Canvas canvas);

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!hasData()) {
			if (!TextUtils.isEmpty(mNoDataText)) {
				canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mNoDataPaint);
			}
			return;
		}
		drawChart(canvas);
	}
}
