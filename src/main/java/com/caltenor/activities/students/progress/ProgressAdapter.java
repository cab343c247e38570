/*
 * Binds one list row per progress item from parallel lists of colors, labels, URIs and scores,
 * which updateData replaces together. All lists are read at the same position, so each must be at
 * least as long as labels, which sets the item count. Rows whose URI is non-empty act as links
 * that open ProgressNodeActivity for that node. Rows with no URI show the student and class
 * averages instead, with NaN shown as "-".
 */
package com.caltenor.activities.students.progress;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.caltenor.R;
import com.caltenor.app.AppSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the progress items
 */
class ProgressAdapter extends RecyclerView.Adapter<ProgressAdapter.ViewHolder> {

    /**
     * Null when the no-argument constructor is used; clicks then always navigate.
     */
    private ProgressContentFragment parent;

    private List<String> colors = new ArrayList<>();
    private List<String> labels = new ArrayList<>();
    private List<String> uris = new ArrayList<>();
    private List<Float> studentScores = new ArrayList<>();
    private List<Float> schoolClassScores = new ArrayList<>();
    private String studentName = "";

    ProgressAdapter() {

    }

    ProgressAdapter(ProgressContentFragment parent) {
        this.parent = parent;
    }

    /**
     * The lists are stored as given, not copied, and the whole list is rebound.
     */
    void updateData(List<String> colors, List<String> labels, List<String> uris, List<Float> studentScores, List<Float> schoolClassScores, String studentName) {
        this.colors = colors;
        this.labels = labels;
        this.uris = uris;
        this.studentScores = studentScores;
        this.schoolClassScores = schoolClassScores;
        this.studentName = studentName;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.progress_item, parent, false);


        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Each color must be a string Color.parseColor accepts, or binding throws. SRC_ATOP tints
        // the background while keeping its shape.
        holder.mColor.getBackground().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.parseColor(colors.get(position)), BlendModeCompat.SRC_ATOP));
        holder.mTitle.setText(labels.get(position));

        // A non-empty URI turns the row into a link: the arrow shows and all score views are
        // hidden.
        final String mUri = uris.get(position);
        if (!TextUtils.isEmpty(mUri)) {
            holder.mArrow.setVisibility(View.VISIBLE);
            holder.mStudentScore.setVisibility(View.GONE);
            holder.mSchoolClassScore.setVisibility(View.GONE);
            holder.mStudentScoreText.setVisibility(View.GONE);
            holder.mSchoolClassScoreText.setVisibility(View.GONE);
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This reduces to parent == null || parent.areActionsEnabled(), so only an
                    // attached fragment can block navigation.
                    if(parent != null && parent.areActionsEnabled() || parent==null) {
                        Intent intent = new Intent(view.getContext(), ProgressNodeActivity.class);
                        intent.putExtra(ProgressChartBuilder.ARG_URI, mUri);
                        // The title is read from labels when the row is clicked, not when it was
                        // bound.
                        intent.putExtra(ProgressChartBuilder.ARG_TITLE, labels.get(position));
                        intent.putExtra(ProgressContentFragment.ARG_AVG_SCORE_ENABLED, AppSession.getStudentAvgScoreConfiguration());
                        view.getContext().startActivity(intent);
                    }
                }
            });
        } else {
            // Holders are recycled, so the listener must be cleared; otherwise a row once bound
            // with a URI would still navigate.
            holder.mView.setOnClickListener(null);
            holder.mArrow.setVisibility(View.GONE);
            holder.mStudentScore.setVisibility(View.VISIBLE);
            holder.mSchoolClassScore.setVisibility(View.VISIBLE);
            holder.mStudentScoreText.setVisibility(View.VISIBLE);
            holder.mSchoolClassScoreText.setVisibility(View.VISIBLE);
            // An empty student name gives the label followed by " - " in place of the name.
            if ("".equals(studentName)){
                holder.mStudentScoreText.setText(R.string.progress_student_avg_label);
                holder.mStudentScoreText.setText(holder.mStudentScoreText.getText() + " - ");
            }
            else {
                holder.mStudentScoreText.setText(R.string.progress_student_avg_label);
                holder.mStudentScoreText.setText(holder.mStudentScoreText.getText() + " " + studentName);
            }
            // A NaN score, for example an item with no grades yet, is shown as "-".
            if (Float.isNaN(studentScores.get(position))){
                holder.mStudentScore.setText("-");
            } else {
                holder.mStudentScore.setText(studentScores.get(position).toString());
            }
            holder.mSchoolClassScoreText.setText(R.string.progress_schoolclass_avg_label);
            if (Float.isNaN(schoolClassScores.get(position))){
                holder.mSchoolClassScore.setText(" - ");
            } else {
                holder.mSchoolClassScore.setText(schoolClassScores.get(position).toString());
            }

        }
    }

    @Override
    public int getItemCount() {
        // Only labels sets the count; the other lists are indexed up to this size.
        return labels.size();
    }

    /**
     * Caches the row's views once, so binding avoids repeated lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitle;
        private View mColor;
        private View mView;
        private ImageView mArrow;
        private TextView mStudentScoreText;
        private TextView mStudentScore;
        private TextView mSchoolClassScoreText;
        private TextView mSchoolClassScore;

        ViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mColor = itemView.findViewById(R.id.progressItemColor);
            mTitle = itemView.findViewById(R.id.progressItemTitle);
            mStudentScoreText = itemView.findViewById(R.id.studentScoreText);
            mStudentScore = itemView.findViewById(R.id.studentScore);
            mSchoolClassScoreText = itemView.findViewById(R.id.schoolClassScoreText);
            mSchoolClassScore = itemView.findViewById(R.id.schoolClassScore);
            mArrow = itemView.findViewById(R.id.arrow);
        }

    }
}
