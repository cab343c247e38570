/*
 * Configures a combined bar-and-line chart of a student's progress, and fills it, along with
 * summary text views and the item list adapter, from a ProgressDTO. One shared instance is reused:
 * withContext and withConfig store state that setupChart and setupData then read, so each call
 * chain must set the context first. getBarData builds one group per item, a colored student bar
 * next to a gray class bar. getLineData draws flat average lines across the groups. setupData puts
 * both into one CombinedData, sets the X axis to one unit per item and passes the same lists to
 * the adapter.
 */
package com.caltenor.activities.students.progress;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.CombinedChart;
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
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.caltenor.R;
import com.caltenor.business.facade.ProgressDTO;

import java.util.ArrayList;
import java.util.List;

class ProgressChartBuilder {

    /**
     * These widths make one group exactly one X unit wide: (0.45 + 0.02) * 2 + 0.06 = 1.0, so
     * group i spans i to i + 1 after groupBars.
     */
    private static final float groupSpace = 0.06f;
    private static final float barSpace = 0.02f;
    private static final float barWidth = 0.45f;
    /**
     * Shared instance: the context and flag stay from the last caller until they are set again.
     */
    private static final ProgressChartBuilder instance = new ProgressChartBuilder();
    static final String ARG_URI = "nodeUri";
    static final String ARG_TITLE = "title";

    private Context context;
    /**
     * Read by setupChart for the marker and by getLineData for the class line.
     */
    private Boolean isSchoolClassScoreEnabled = true;

    public static ProgressChartBuilder getInstance() {
        return instance;
    }

    ProgressChartBuilder withContext(Context appContext){
        this.context = appContext;
        return this;
    }

    ProgressChartBuilder withConfig(boolean isSchoolClassScoreEnabled){
        this.isSchoolClassScoreEnabled  = isSchoolClassScoreEnabled;
        return this;
    }

    void setupChart(CombinedChart mChart) {
        mChart.setNoDataText(context.getString(R.string.progress_chart_loading));
        mChart.setNoDataTextColor(ContextCompat.getColor(context, R.color.colorInfo));
        mChart.getDescription().setEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.getLegend().setEnabled(false);
        mChart.setHighlightFullBarEnabled(false);
        // The bars grow upward over 1500 ms the first time data is shown.
        mChart.animateY(1500);
        mChart.setScaleEnabled(false);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawLabels(false);
        rightAxis.setDrawGridLines(false);
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setTextColor(ContextCompat.getColor(context, R.color.gray));

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(ContextCompat.getColor(context, R.color.colorInfo));
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        // Centered labels with granularity 1 put each label in the middle of its one-unit group.
        xAxis.setCenterAxisLabels(true);
        xAxis.setAxisMinimum(0f);
        xAxis.setGranularity(1f);

        // The marker takes the flag's value now; a later withConfig does not reach this marker.
        BalloonMarkerView mv = new BalloonMarkerView(context, R.layout.marker, mChart);
        mv.setSchoolClassAvgScoreEnabled(isSchoolClassScoreEnabled);
        mChart.setMarker(mv);
    }

    /**
     * Returns null only when both score lists are empty; setupData treats null as no data.
     */
    private BarData getBarData(List<Float> studentScores, List<Float> schoolClassScores, List<String> colors, List<String> labels) {
        if (studentScores.isEmpty() && schoolClassScores.isEmpty()) return null;
        List<Integer> mColors = new ArrayList<>();
        // One color per student bar, in item order; the strings must be parseable by
        // Color.parseColor.
        for (String color : colors) {
            mColors.add(Color.parseColor(color));
        }

        List<BarEntry> studentEntries = new ArrayList<>();
        List<BarEntry> schoolClassCrossBar = new ArrayList<>();


        // Runs over studentScores, so schoolClassScores and labels must be at least as long. Both
        // bars get the same label, class and student strings, so the marker shows the same content
        // whichever bar is tapped.
        for (int i = 0; i < studentScores.size(); i++) {
            studentEntries.add(new BarEntry(i, studentScores.get(i), new String[]{labels.get(i), String.valueOf(schoolClassScores.get(i)), String.valueOf(studentScores.get(i))}));
            schoolClassCrossBar.add(new BarEntry(i, schoolClassScores.get(i), new String[]{labels.get(i), String.valueOf(schoolClassScores.get(i)), String.valueOf(studentScores.get(i))}));
        }
        BarDataSet studentBardataSet = new BarDataSet(studentEntries, "Student scores");
        studentBardataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        studentBardataSet.setColors(mColors);

        BarDataSet schoolClassBardataSet = new BarDataSet(schoolClassCrossBar, "SchoolClass scores");
        schoolClassBardataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        schoolClassBardataSet.setColor(ContextCompat.getColor(context, R.color.lightGray));

        BarData data = new BarData(studentBardataSet, schoolClassBardataSet);
        data.setBarWidth(barWidth);
        // groupBars moves entry x values off their indexes. With these widths, group 0 spans 0 to
        // 1 with the student bar first and the class bar second.
        data.groupBars(0f, groupSpace, barSpace);
        return data;
    }

    /**
     * Builds flat lines at the two averages, one point per x from 0 to count - 1. A string that
     * fails to parse as a float leaves its average null, so that line is left out. The class line
     * is also left out when the class score is disabled. Highlighting is off on both lines, so
     * taps only select bars and open the marker.
     */
    private LineData getLineData(int count, String nodeStudentAvgScore, String nodeSchoolClassAvgScore) {
        LineData d = new LineData();
        List<Entry> studentEntries = new ArrayList<>();
        List<Entry> schoolClassEntries = new ArrayList<>();
        Float studentAvgScore = null;
        Float schoolClassAvgScore = null;
        try {
            studentAvgScore = Float.valueOf( nodeStudentAvgScore );
        } catch ( NumberFormatException ex ) {}
        try {
            schoolClassAvgScore = Float.valueOf( nodeSchoolClassAvgScore );
        } catch ( NumberFormatException ex ) {}
        for (int index = 0; index < count; index++) {
            if (studentAvgScore != null) {
                studentEntries.add(new Entry(index, studentAvgScore));
            }
            if (schoolClassAvgScore != null && isSchoolClassScoreEnabled) {
                schoolClassEntries.add(new Entry(index, schoolClassAvgScore));
            }
        }
        if (!studentEntries.isEmpty()) {
            LineDataSet studentSet = new LineDataSet(studentEntries, "Student score");
            studentSet.setDrawCircles(false);
            studentSet.setDrawValues(false);
            studentSet.setLineWidth(2f);
            studentSet.setColor(ContextCompat.getColor(context, R.color.darkGray));
            studentSet.setHighlightEnabled(false);
            d.addDataSet(studentSet);
        }
        if (!schoolClassEntries.isEmpty()) {
            LineDataSet schoolClassSet = new LineDataSet(schoolClassEntries, "SchoolClass score");
            schoolClassSet.setDrawCircles(false);
            schoolClassSet.setDrawValues(false);
            schoolClassSet.setLineWidth(2f);
            schoolClassSet.setColor(ContextCompat.getColor(context, R.color.orange));
            schoolClassSet.setHighlightEnabled(false);
            d.addDataSet(schoolClassSet);
        }
        return d;
    }



    public void setupData(final ProgressDTO data, TextView mTvStudentScore, TextView mTvStudentLabel, TextView mTvChartStudentLabel,
                          TextView mTvSchoolClassScore, TextView mTvBelowScores, CombinedChart mChart, ProgressAdapter mProgressAdapter) {
        mTvStudentScore.setText(data.getStudentAvgScore());
        mTvStudentLabel.setText(context.getString(R.string.progress_student_avg_label) + " " + data.getStudentName());
        mTvChartStudentLabel.setText(context.getString(R.string.progress_student_avg_label) + " " + data.getStudentName());
        mTvSchoolClassScore.setText(data.getSchoolClassAvgScore());
        mTvBelowScores.setText(String.valueOf(data.getScoresBelowLimit()));
        BarData barData = getBarData(data.getStudentScores(), data.getSchoolClassScores(), data.getColors(), data.getLabels());
        // With no scores, the chart is cleared and shows the no-data text. The adapter keeps its
        // previous rows.
        if (barData == null) {
            mChart.setData(null);
            mChart.setNoDataText(context.getString(R.string.progress_chart_no_data));
        } else {
            int size = data.getStudentScores().size();
            CombinedData cd = new CombinedData();
            cd.setData(barData);
            // Passing size + 1 lets the lines run the full width of the bars. For example, with 3
            // items the points sit at x 0, 1, 2 and 3, matching the axis from 0 to 3.
            cd.setData(getLineData(size + 1, data.getStudentAvgScore(), data.getSchoolClassAvgScore()));
            XAxis xAxis = mChart.getXAxis();
            // Each group is one unit wide, so size units hold every group.
            xAxis.setAxisMaximum(size);
            // The count is forced to size + 1 so there is one label per group boundary.
            xAxis.setLabelCount(size + 1, true);
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // Truncating x gives the item index. Positions past the last label, such as
                    // the final one at x = size, return an empty label.
                    int position = (int) value;
                    if (position >= data.getLabels().size())
                        return "";
                    TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                    // Each label may take a third of a group's share of the content width, cut in
                    // the middle. For example, 600 px of content and 4 items allow 600 / 12 = 50
                    // px.
                    return TextUtils.ellipsize(data.getLabels().get(position), paint, (mChart.getViewPortHandler().contentRight() - mChart.getViewPortHandler().contentLeft()) / (size * 3), TextUtils.TruncateAt.MIDDLE).toString();
                }
            });
            mChart.setData(cd);
            mProgressAdapter.updateData(data.getColors(), data.getLabels(), data.getUris(), data.getStudentScores(), data.getSchoolClassScores(), data.getStudentName());
        }
        // Makes the chart recompute and redraw after setData, in both the data and no-data cases.
        mChart.notifyDataSetChanged();
    }
}
