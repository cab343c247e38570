/*
 * Shows a single progress node, taking its URI, its title and the average-score flag from the
 * launching intent. When the flag is off, it hides the school-class score group and both of its
 * legend entries and widens the student group's right margin. It then sets up the chart and the
 * item list, fetches the node, and passes the result to ProgressChartBuilder, which fills the
 * texts, the chart and the adapter. The same flag is given to both setupChart and setupData. Each
 * resume sends screen stats.
 */
package com.caltenor.activities.students.progress;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.caltenor.R;
import com.caltenor.activities.MainActivity;
import com.caltenor.activities.components.SimpleDividerItemDecoration;
import com.caltenor.app.App;
import com.caltenor.app.ExceptionHandler;
import com.caltenor.app.LmsAnalytics;
import com.caltenor.app.Util;
import com.caltenor.business.LSCallback;
import com.caltenor.business.facade.AppFacade;
import com.caltenor.business.facade.ProgressDTO;

/**
 * Frame screen activity to display a single node.
 */
public class ProgressNodeActivity extends AppCompatActivity {

    /**
     * Same key ProgressFragment puts in its page arguments.
     */
    public static final String ARG_AVG_SCORE_ENABLED = "isSchoolClassAvgScoreEnabled";
    private Tracker mTracker;
    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_progress_node);

        final String nodeUri = getIntent().getStringExtra("nodeUri");
        final String title = getIntent().getStringExtra("title");
        // Defaults to true when the extra is absent, so school-class scores show by default.
        final Boolean isSchoolClassScoreEnabled = getIntent().getBooleanExtra(ARG_AVG_SCORE_ENABLED, true);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(title);
        }

        final TextView tvStudentScore = findViewById(R.id.studentScore);
        final TextView tvStudentLabel = findViewById(R.id.studentLabel);
        final TextView tvChartStudentLabel = findViewById(R.id.chartStudentLabel);
        final TextView tvSchoolClassScore = findViewById(R.id.schoolClassScore);
        ConstraintLayout groupSchoolClass = findViewById(R.id.group_schoolClass);
        ConstraintLayout groupStudent = findViewById(R.id.group_student);
        View legendSchoolClassScoreColor = findViewById(R.id.legendSchoolClassScoreColor);
        TextView legendSchoolClassScoreLabel = findViewById(R.id.legendSchoolClassScoreLabel);
        View legendSchoolClassAvgScoreColor = findViewById(R.id.legendSchoolClassAvgScoreColor);
        TextView legendSchoolClassAvgScoreLabel = findViewById(R.id.legendSchoolClassAvgScoreLabel);

        if (!isSchoolClassScoreEnabled){
            groupSchoolClass.setVisibility(View.GONE);
            legendSchoolClassScoreColor.setVisibility(View.GONE);
            legendSchoolClassScoreLabel.setVisibility(View.GONE);
            legendSchoolClassAvgScoreColor.setVisibility(View.GONE);
            legendSchoolClassAvgScoreLabel.setVisibility(View.GONE);
            // The margin is changed only when the layout params support margins; the value is
            // 16dp, converted by Util.dpToPx.
            if (groupStudent.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) groupStudent.getLayoutParams();
                p.rightMargin = Util.dpToPx(this, 16);
                // Setting the params again makes the changed margin take effect.
                groupStudent.setLayoutParams(p);
            }
        }

        final TextView tvBelowScore = findViewById(R.id.belowScores);
        final CombinedChart mChart = findViewById(R.id.chart);

        final ProgressAdapter mProgressAdapter = new ProgressAdapter();
        RecyclerView progressItems = findViewById(R.id.progress_items);
        progressItems.setAdapter(mProgressAdapter);
        progressItems.addItemDecoration(new SimpleDividerItemDecoration(this));

        // The chart is configured before the request is sent, so only the data remains to be
        // applied when the result arrives.
        ProgressChartBuilder.getInstance()
                .withContext(this)
                .withConfig(isSchoolClassScoreEnabled)
                .setupChart(mChart);
        AppFacade.getInstance()
                .getAcademicProgressNode(nodeUri, new LSCallback<ProgressDTO>() {
                    @Override
                    public void onSuccess(ProgressDTO data) {
                        // Context and config are set again here, matching those given to
                        // setupChart.
                        ProgressChartBuilder.getInstance()
                                .withContext(ProgressNodeActivity.this)
                                .withConfig(isSchoolClassScoreEnabled)
                        .setupData(data, tvStudentScore, tvStudentLabel, tvChartStudentLabel,
                                tvSchoolClassScore, tvBelowScore, mChart, mProgressAdapter);
                    }
                    @Override
                    public void onFailure(Throwable t) {
                        // On failure the texts, chart and list keep their empty state.
                        ExceptionHandler.handleAPIException(ProgressNodeActivity.this, t);
                    }
                });
        // Set at the end of onCreate; onResume always runs after onCreate, so it is ready when
        // stats are sent.
        analytics = ((App) getApplication()).getDefaultAnalyticsInstance();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sent on every resume, including returns from other screens.
        LmsAnalytics.getInstance().sendGAUserStatsFB(analytics, this, "Progreso académico");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // navigateUpTo finishes this activity while going up.
        if (item.getItemId() == android.R.id.home) {
            // MainActivity hosts the progress tab.
            navigateUpTo(new Intent(this, MainActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
