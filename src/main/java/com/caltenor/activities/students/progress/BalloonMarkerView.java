/*
 * Shows a chart marker balloon with the tapped entry's label, the class average and the student's
 * score, taken from a three-string array attached to the entry as its data. The constructor binds
 * the three text views and attaches the chart. The chart library then calls getOffset to place the
 * balloon and refreshContent for each highlight. setSchoolClassAvgScoreEnabled must be called
 * before the marker is shown for the class-average row to be hidden.
 */
package com.caltenor.activities.students.progress;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.caltenor.R;

public class BalloonMarkerView extends MarkerView {

    /**
     * Computed once on first use and then reused, so later changes to the view's size don't move
     * the balloon.
     */
    private MPPointF mOffset;
    private TextView tvSchoolClassName;
    private TextView tvSchoolClassAvgScore;
    private TextView tvStudentAvgScore;
    private boolean isSchoolClassAvgScoreEnabled;

    public BalloonMarkerView(Context context, int layoutResource, Chart chart) {
        super(context, layoutResource);

        tvSchoolClassName = findViewById(R.id.tvSchoolClassName);
        tvSchoolClassAvgScore = findViewById(R.id.tvSchoolClassAvgScore);
        tvStudentAvgScore = findViewById(R.id.tvStudentAvgScore);
        isSchoolClassAvgScoreEnabled = true;

        setChartView(chart);
    }

    /**
     * Shifts the balloon left by its pivot X and up by its full height, so it sits above the
     * highlighted point.
     */
    @Override
    public MPPointF getOffset() {
        if(mOffset == null) {
            mOffset = new MPPointF(-(getPivotX()), -getHeight());
        }

        return mOffset;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Entries without a data array keep the previous text and skip the base refresh. The array
        // order is label, class average, student average, as built in
        // ProgressChartBuilder.getBarData. The scores were made with String.valueOf(Float), so a
        // missing score arrives as "NaN" and is shown as "-".
        if(e.getData() != null){
            String[] values = ((String[]) e.getData());
            String label = values[0];
            String schoolClassAvgScore = values[1];
            String studentAvgScore = values[2];

            tvSchoolClassName.setText(label);

            if (isSchoolClassAvgScoreEnabled){
                if ("NaN".equals(schoolClassAvgScore)){
                    tvSchoolClassAvgScore.setText(getResources().getString(R.string.progress_chart_marker_school_class_score) + ":  " + "-");
                }
                else {
                    tvSchoolClassAvgScore.setText(getResources().getString(R.string.progress_chart_marker_school_class_score) + ": " + schoolClassAvgScore);
                }
            }
            else {
                // Once hidden, the row is not made visible again here, even if the flag later
                // turns true.
                tvSchoolClassAvgScore.setVisibility(GONE);
            }
            if ("NaN".equals(studentAvgScore)){
                tvStudentAvgScore.setText(getResources().getString(R.string.progress_chart_marker_student_score) + ":  " + "-");
            }
            else{
                tvStudentAvgScore.setText(getResources().getString(R.string.progress_chart_marker_student_score) + ": " + studentAvgScore);
            }

            // The base refresh measures and lays out the balloon again so it fits the new text.
            super.refreshContent(e, highlight);
        }
    }

    public void setSchoolClassAvgScoreEnabled(boolean isSchoolClassAvgScoreEnabled) {
        this.isSchoolClassAvgScoreEnabled = isSchoolClassAvgScoreEnabled;
    }
}
