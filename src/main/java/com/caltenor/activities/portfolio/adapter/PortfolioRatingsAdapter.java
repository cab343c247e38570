/*
 * Lists the individual evaluations of a portfolio entry, each as a star rating beside its
 * evaluation name. The caller assigns mValues directly, and the rows use one layout and have no
 * tap handling.
 */
package com.caltenor.activities.portfolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltenor.R;
import com.caltenor.activities.portfolio.PortfolioDetailActivity;
import com.caltenor.api.model.PortfolioEvaluationDTO;

import java.util.List;

public class PortfolioRatingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private PortfolioDetailActivity activity;
    public List<PortfolioEvaluationDTO> mValues;

    /**
     * Requires a PortfolioDetailActivity, and any other context throws a ClassCastException at
     * construction.
     */
    public PortfolioRatingsAdapter(Context activity) {
        try {
            this.activity = (PortfolioDetailActivity) activity;
        } catch (ClassCastException ex) {
            throw new ClassCastException("Activity must implement AdapterCallback.");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.portfolio_rating_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The float cast keeps the fraction of the division, and dividing by 20 turns a score into
        // stars, so a score of 70 shows 3.5.
        final PortfolioEvaluationDTO item = mValues.get(position);
        ((ViewHolder) holder).ratingBar.setRating((float) item.getScore() / 20);
        ((ViewHolder) holder).ratingBarDescription.setText(item.getEvaluationName());
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so the adapter can be attached before any data arrives.
        if (this.mValues == null) {
            return 0;
        }
        return this.mValues.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final RatingBar ratingBar;
        final TextView ratingBarDescription;

        ViewHolder(View view) {
            super(view);
            ratingBar = view.findViewById(R.id.ratingBar);
            ratingBarDescription = view.findViewById(R.id.ratingBarDescription);
        }
    }
}
