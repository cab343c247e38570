/*
 * Stand-in for MPAndroidChart's CombinedChart (com.github.mikephil.charting.charts), written for this
 * app from its callers: a view that keeps its CombinedData and draws it plainly on a Canvas (grouped
 * bars, then lines, the left/right Y axes and the X axis with their labels and grid lines). A tap
 * highlights the nearest bar and shows the marker, filled by refreshContent, on top of it.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CombinedChart extends Chart {

	private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
	private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private CombinedData mData;
	private boolean mDrawGridBackground;
	private boolean mHighlightFullBarEnabled;
	private boolean mScaleEnabled = true;
	private Highlight mHighlight;
	private Entry mHighlightEntry;

	// Value ranges and label positions, worked out by calculate() before drawing or finding a bar.
	private float mXMin;
	private float mXMax;
	private float mYMin;
	private float mYMax;
	private float[] mXLabels;
	private float[] mYLabels;

	public CombinedChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextSize(10f * mDensity);
	}

	/** A null data shows the no-data text. */
	public void setData(CombinedData data) {
		mData = data;
		mHighlight = null;
		mHighlightEntry = null;
		invalidate();
	}

	public CombinedData getData() {
		return mData;
	}

	public void notifyDataSetChanged() {
		invalidate();
	}

	public YAxis getAxisLeft() {
		return mAxisLeft;
	}

	public YAxis getAxisRight() {
		return mAxisRight;
	}

	public void setDrawGridBackground(boolean enabled) {
		mDrawGridBackground = enabled;
	}

	/** Kept only: a tap always highlights a single bar. */
	public void setHighlightFullBarEnabled(boolean enabled) {
		mHighlightFullBarEnabled = enabled;
	}

	/** Kept only: the stand-in does not zoom. */
	public void setScaleEnabled(boolean enabled) {
		mScaleEnabled = enabled;
	}

	/**
	 * Returns one Highlight or null; MPAndroidChart's Chart.getHighlighted returns a Highlight
	 * array.
	 */
	public Highlight getHighlighted() {
		return mHighlight;
	}

	@Override
	protected boolean hasData() {
		return mData != null;
	}

	private List<Entry> allEntries() {
		List<Entry> entries = new ArrayList<>();
		if (mData.getBarData() != null) {
			for (BarDataSet set : mData.getBarData().getDataSets()) {
				entries.addAll(set.getEntries());
			}
		}
		if (mData.getLineData() != null) {
			for (LineDataSet set : mData.getLineData().getDataSets()) {
				entries.addAll(set.getEntries());
			}
		}
		return entries;
	}

	/** Works out the value ranges, the label positions and, from the labels' sizes, the content rectangle. */
	private void calculate() {
		float halfBar = mData.getBarData() != null ? mData.getBarData().getBarWidth() / 2f : 0f;
		float xMin = Float.MAX_VALUE;
		float xMax = -Float.MAX_VALUE;
		// Starting at 0 keeps zero inside every automatic Y range. MPAndroidChart instead starts
		// the range from the data's minimum less some space, so positive data does not reach down
		// to zero there.
		float yMin = 0f;
		float yMax = -Float.MAX_VALUE;
		for (Entry e : allEntries()) {
			float half = e instanceof BarEntry ? halfBar : 0f;
			xMin = Math.min(xMin, e.getX() - half);
			xMax = Math.max(xMax, e.getX() + half);
			if (!Float.isNaN(e.getY()) && !Float.isInfinite(e.getY())) {
				yMin = Math.min(yMin, e.getY());
				yMax = Math.max(yMax, e.getY());
			}
		}
		XAxis xAxis = getXAxis();
		mXMin = xAxis.isAxisMinCustom() ? xAxis.getAxisMinimum() : (xMin == Float.MAX_VALUE ? 0f : xMin);
		mXMax = xAxis.isAxisMaxCustom() ? xAxis.getAxisMaximum() : (xMax == -Float.MAX_VALUE ? 1f : xMax);
		if (mXMax <= mXMin) {
			mXMax = mXMin + 1f;
		}
		mYMin = mAxisLeft.isAxisMinCustom() ? mAxisLeft.getAxisMinimum() : yMin;
		// Room above the highest value for the value texts.
		mYMax = mAxisLeft.isAxisMaxCustom() ? mAxisLeft.getAxisMaximum() : (yMax == -Float.MAX_VALUE ? 1f : yMax + (yMax - mYMin) * 0.1f);
		if (mYMax <= mYMin) {
			mYMax = mYMin + 1f;
		}
		mXLabels = labelValues(xAxis, mXMin, mXMax);
		// Both Y axes use the left axis's range and labels, and the right axis's own minimum,
		// maximum and label count are ignored. MPAndroidChart gives each Y axis its own range from
		// the data sets that depend on it.
		mYLabels = labelValues(mAxisLeft, mYMin, mYMax);

		float pad = 5f * mDensity;
		float textHeight = mPaint.getFontSpacing();
		float left = pad + yLabelsWidth(mAxisLeft);
		float right = getWidth() - pad - yLabelsWidth(mAxisRight);
		float top = pad + textHeight;
		float bottom = getHeight() - pad;
		if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
			if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
				bottom -= textHeight + pad;
			} else {
				top += textHeight + pad;
			}
		}
		getViewPortHandler().setContentRect(left, top, right, bottom);
	}

	/** Label positions: labelCount evenly spaced ones when forced, else round steps of at least the granularity. */
	private static float[] labelValues(AxisBase axis, float min, float max) {
		int count = axis.getLabelCount();
		if (axis.isForceLabelsEnabled() && count > 1) {
			float[] values = new float[count];
			for (int i = 0; i < count; i++) {
				values[i] = min + i * (max - min) / (count - 1);
			}
			return values;
		}
		float step = Math.max(roundStep((max - min) / Math.max(count, 1)), axis.getGranularity());
		float first = (float) Math.ceil(min / step) * step;
		int n = (int) Math.floor((max - first) / step + 0.001f) + 1;
		float[] values = new float[Math.max(n, 0)];
		for (int i = 0; i < values.length; i++) {
			values[i] = first + i * step;
		}
		return values;
	}

	/** 1, 2 or 5 times a power of ten, not below raw. */
	private static float roundStep(float raw) {
		double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
		double r = raw / magnitude;
		return (float) ((r > 5 ? 10 : r > 2 ? 5 : r > 1 ? 2 : 1) * magnitude);
	}

	private static float labelStep(float[] values) {
		return values.length > 1 ? values[1] - values[0] : 1f;
	}

	private static String format(float value, float step) {
		int decimals = step >= 1f ? 0 : (int) Math.ceil(-Math.log10(step));
		return String.format(Locale.getDefault(), "%." + decimals + "f", value);
	}

	private String label(AxisBase axis, float value, float step) {
		return axis.getValueFormatter() != null ? axis.getValueFormatter().getFormattedValue(value, axis) : format(value, step);
	}

	private float yLabelsWidth(YAxis axis) {
		if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
			return 0f;
		}
		float width = 0f;
		for (float value : mYLabels) {
			width = Math.max(width, mPaint.measureText(label(axis, value, labelStep(mYLabels))));
		}
		return width + 5f * mDensity;
	}

	private float px(float x) {
		ViewPortHandler vp = getViewPortHandler();
		return vp.contentLeft() + (x - mXMin) / (mXMax - mXMin) * vp.contentWidth();
	}

	private float py(float y) {
		ViewPortHandler vp = getViewPortHandler();
		return vp.contentBottom() - (y - mYMin) / (mYMax - mYMin) * vp.contentHeight();
	}

	private static boolean isFinite(float value) {
		return !Float.isNaN(value) && !Float.isInfinite(value);
	}

	@Override
	protected void drawChart(Canvas canvas) {
		calculate();
		ViewPortHandler vp = getViewPortHandler();
		if (mDrawGridBackground) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(Color.rgb(240, 240, 240));
			canvas.drawRect(vp.contentLeft(), vp.contentTop(), vp.contentRight(), vp.contentBottom(), mPaint);
		}
		drawYAxis(canvas, mAxisLeft, vp.contentLeft());
		drawYAxis(canvas, mAxisRight, vp.contentRight());
		if (mData.getBarData() != null) {
			drawBars(canvas, mData.getBarData());
		}
		if (mData.getLineData() != null) {
			drawLines(canvas, mData.getLineData());
		}
		drawXAxis(canvas);
		if (mHighlightEntry != null && getMarker() != null) {
			getMarker().draw(canvas, px(mHighlightEntry.getX()), py(mHighlightEntry.getY()));
		}
	}

	private void drawYAxis(Canvas canvas, YAxis axis, float x) {
		if (!axis.isEnabled()) {
			return;
		}
		ViewPortHandler vp = getViewPortHandler();
		float pad = 5f * mDensity;
		mPaint.setStrokeWidth(mDensity);
		for (float value : mYLabels) {
			float y = py(value);
			if (axis.isDrawGridLinesEnabled()) {
				mPaint.setColor(Color.LTGRAY);
				canvas.drawLine(vp.contentLeft(), y, vp.contentRight(), y, mPaint);
			}
			if (axis.isDrawLabelsEnabled()) {
				boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
				mPaint.setColor(axis.getTextColor());
				mPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
				canvas.drawText(label(axis, value, labelStep(mYLabels)), left ? x - pad : x + pad, y + mPaint.getTextSize() / 3f, mPaint);
			}
		}
		if (axis.isDrawAxisLineEnabled()) {
			mPaint.setColor(Color.GRAY);
			canvas.drawLine(x, vp.contentTop(), x, vp.contentBottom(), mPaint);
		}
	}

	private void drawXAxis(Canvas canvas) {
		XAxis axis = getXAxis();
		if (!axis.isEnabled()) {
			return;
		}
		ViewPortHandler vp = getViewPortHandler();
		boolean bottom = axis.getPosition() == XAxis.XAxisPosition.BOTTOM;
		float lineY = bottom ? vp.contentBottom() : vp.contentTop();
		float pad = 5f * mDensity;
		float step = labelStep(mXLabels);
		mPaint.setStrokeWidth(mDensity);
		mPaint.setTextAlign(Paint.Align.CENTER);
		for (float value : mXLabels) {
			// Centred labels sit half a step right of their value, in the middle of the group.
			float position = axis.isCenterAxisLabelsEnabled() ? value + step / 2f : value;
			if (position < mXMin || position > mXMax) {
				continue;
			}
			float x = px(position);
			if (axis.isDrawGridLinesEnabled()) {
				mPaint.setColor(Color.LTGRAY);
				canvas.drawLine(x, vp.contentTop(), x, vp.contentBottom(), mPaint);
			}
			if (axis.isDrawLabelsEnabled()) {
				mPaint.setColor(axis.getTextColor());
				float y = bottom ? lineY + pad + mPaint.getTextSize() : lineY - pad;
				canvas.drawText(label(axis, value, step), x, y, mPaint);
			}
		}
		if (axis.isDrawAxisLineEnabled()) {
			mPaint.setColor(Color.GRAY);
			canvas.drawLine(vp.contentLeft(), lineY, vp.contentRight(), lineY, mPaint);
		}
	}

	private void drawBars(Canvas canvas, BarData data) {
		float half = data.getBarWidth() / 2f;
		for (BarDataSet set : data.getDataSets()) {
			for (int i = 0; i < set.getEntryCount(); i++) {
				BarEntry e = set.getEntryForIndex(i);
				if (!isFinite(e.getY())) {
					continue;
				}
				float top = py(Math.max(e.getY(), 0f));
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(set.getColor(i));
				canvas.drawRect(px(e.getX() - half), top, px(e.getX() + half), py(Math.min(e.getY(), 0f)), mPaint);
				if (set.isDrawValuesEnabled()) {
					drawValue(canvas, e, px(e.getX()), top);
				}
			}
		}
	}

	private void drawLines(Canvas canvas, LineData data) {
		for (LineDataSet set : data.getDataSets()) {
			Path path = new Path();
			boolean started = false;
			for (Entry e : set.getEntries()) {
				if (!isFinite(e.getY())) {
					continue;
				}
				if (started) {
					path.lineTo(px(e.getX()), py(e.getY()));
				} else {
					path.moveTo(px(e.getX()), py(e.getY()));
					started = true;
				}
			}
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(set.getLineWidth() * mDensity);
			mPaint.setColor(set.getColor(0));
			canvas.drawPath(path, mPaint);
			mPaint.setStyle(Paint.Style.FILL);
			for (int i = 0; i < set.getEntryCount(); i++) {
				Entry e = set.getEntryForIndex(i);
				if (!isFinite(e.getY())) {
					continue;
				}
				if (set.isDrawCirclesEnabled()) {
					mPaint.setColor(set.getColor(i));
					canvas.drawCircle(px(e.getX()), py(e.getY()), 4f * mDensity, mPaint);
				}
				if (set.isDrawValuesEnabled()) {
					drawValue(canvas, e, px(e.getX()), py(e.getY()));
				}
			}
		}
	}

	private void drawValue(Canvas canvas, Entry e, float x, float y) {
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.BLACK);
		mPaint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(format(e.getY(), 0.1f), x, y - 2f * mDensity, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mData == null) {
			return super.onTouchEvent(event);
		}
		// Only the lift of a touch acts, as a tap; drags and pinches do nothing. A tap on the bar
		// already highlighted keeps it, whereas MPAndroidChart clears the highlight on such a tap.
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			highlightBarAt(event.getX());
		}
		return true;
	}

	/** Highlights the highlightable bar whose centre is nearest to the tapped x, and fills the marker for it. */
	private void highlightBarAt(float touchX) {
		// Only bars can be highlighted here; MPAndroidChart's combined chart also highlights line
		// entries.
		if (mData.getBarData() == null) {
			return;
		}
		calculate();
		ViewPortHandler vp = getViewPortHandler();
		float x = mXMin + (touchX - vp.contentLeft()) / vp.contentWidth() * (mXMax - mXMin);
		List<BarDataSet> sets = mData.getBarData().getDataSets();
		BarEntry nearest = null;
		int nearestSet = -1;
		for (int s = 0; s < sets.size(); s++) {
			if (!sets.get(s).isHighlightEnabled()) {
				continue;
			}
			for (BarEntry e : sets.get(s).getEntries()) {
				if (isFinite(e.getY()) && (nearest == null || Math.abs(e.getX() - x) < Math.abs(nearest.getX() - x))) {
					nearest = e;
					nearestSet = s;
				}
			}
		}
		if (nearest == null) {
			return;
		}
		mHighlight = new Highlight(nearest.getX(), nearest.getY(), nearestSet);
		mHighlightEntry = nearest;
		if (getMarker() != null) {
			getMarker().refreshContent(nearest, mHighlight);
		}
		invalidate();
	}
}
