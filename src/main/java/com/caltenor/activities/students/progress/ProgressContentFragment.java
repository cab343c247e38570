/*
 * Shows a student's progress for one evaluation period and sub-period. It reads both ids and the
 * class-average flag from the fragment arguments, hides the class-average views when the flag is
 * off, then sets up the chart and the item list. It then asks AppFacade for the progress data
 * asynchronously. On success the shared ProgressChartBuilder fills the chart, the summary texts
 * and the adapter; on failure the error goes to ExceptionHandler. The adapter holds this fragment
 * and checks areActionsEnabled before it opens a node.
 */
package com.caltenor.activities.students.progress;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.caltenor.R;
import com.caltenor.activities.components.SimpleDividerItemDecoration;
import com.caltenor.app.ExceptionHandler;
import com.caltenor.app.Util;
import com.caltenor.business.LSCallback;
import com.caltenor.business.facade.AppFacade;
import com.caltenor.business.facade.ProgressDTO;

public class ProgressContentFragment extends Fragment {

    /**
     * Argument keys. ARG_AVG_SCORE_ENABLED is also put on the intent the adapter sends when it
     * opens a node.
     */
    public static final String ARG_EP = "evaluationPeriodId";
    public static final String ARG_SEP = "subEvaluationPeriodId";
    public static final String ARG_AVG_SCORE_ENABLED = "isSchoolClassAvgScoreEnabled";

    /**
     * Set true when the view is created; the adapter reads it on each row click.
     */
    private boolean mActionsEnabled;

    /**
     * Adds no arguments, so the caller must set a bundle before the view is created. onCreateView
     * dereferences getArguments() directly, and a missing id reads as 0.
     */
    public static ProgressContentFragment newInstance() {
        return new ProgressContentFragment();
    }

    public boolean areActionsEnabled() {
        return mActionsEnabled;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_progress_content, container, false);
        final long evaluationPeriodId = this.getArguments().getLong(ARG_EP);
        final long subEvaluationPeriodId = this.getArguments().getLong(ARG_SEP);
        // When the flag is missing, the class average is shown.
        final boolean isSchoolClassAvgScoreEnabled = this.getArguments().getBoolean(ARG_AVG_SCORE_ENABLED, true);
        mActionsEnabled = true;

        final TextView mTvStudentScore = view.findViewById(R.id.studentScore);
        final TextView mTvStudentLabel = view.findViewById(R.id.studentLabel);
        final TextView mTvChartStudentLabel = view.findViewById(R.id.chartStudentLabel);
        final TextView mTvSchoolClassScore = view.findViewById(R.id.schoolClassScore);
        final ConstraintLayout mGroupSchoolClass = view.findViewById(R.id.group_schoolClass);
        final ConstraintLayout mGroupStudent = view.findViewById(R.id.group_student);
        final View mViewLegendSchoolClassScoreColor = view.findViewById(R.id.legendSchoolClassScoreColor);
        final TextView mTvLegendSchoolClassScoreLabel = view.findViewById(R.id.legendSchoolClassScoreLabel);
        final View mViewLegendSchoolClassAvgScoreColor = view.findViewById(R.id.legendSchoolClassAvgScoreColor);
        final TextView mTvLegendSchoolClassAvgScoreLabel = view.findViewById(R.id.legendSchoolClassAvgScoreLabel);

        if (!isSchoolClassAvgScoreEnabled){
            mGroupSchoolClass.setVisibility(View.GONE);
            mViewLegendSchoolClassScoreColor.setVisibility(View.GONE);
            mTvLegendSchoolClassScoreLabel.setVisibility(View.GONE);
            mViewLegendSchoolClassAvgScoreColor.setVisibility(View.GONE);
            mTvLegendSchoolClassAvgScoreLabel.setVisibility(View.GONE);
            // With the class group gone, the student group's right margin is set to 16 dp.
            if (mGroupStudent.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) mGroupStudent.getLayoutParams();
                p.rightMargin = Util.dpToPx(getContext(),16);
                mGroupStudent.setLayoutParams(p);
            }
        }

        final TextView mTvBelowScores = view.findViewById(R.id.belowScores);
        final CombinedChart mChart = view.findViewById(R.id.chart);
        final ProgressAdapter mProgressAdapter = new ProgressAdapter(this);
        final RecyclerView mRecyclerView = view.findViewById(R.id.progress_items);
        mRecyclerView.setAdapter(mProgressAdapter);
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        // Run before the request is made, so the chart shows the loading text until data arrives.
        ProgressChartBuilder.getInstance().withContext(getContext())
                .withConfig(isSchoolClassAvgScoreEnabled)
                .setupChart(mChart);
        AppFacade.getInstance().getAcademicProgress(evaluationPeriodId, subEvaluationPeriodId, new LSCallback<ProgressDTO>() {
            @Override
            public void onSuccess(ProgressDTO data) {
                // The callback can arrive after the fragment is detached, when getContext() would
                // be null; in that case the result is ignored.
                if (isAdded()) {
                    // The context and flag are set again because another caller may have changed
                    // the shared builder since setupChart.
                    ProgressChartBuilder.getInstance()
                            .withContext(getContext())
                            .withConfig(isSchoolClassAvgScoreEnabled)
                            .setupData(data, mTvStudentScore, mTvStudentLabel, mTvChartStudentLabel, mTvSchoolClassScore, mTvBelowScores, mChart, mProgressAdapter);
                }
            }

            @Override
            public void onFailure(final Throwable exception) {
                ExceptionHandler.handleAPIException(getActivity(), exception);
            }
        });

        return view;
    }
}
