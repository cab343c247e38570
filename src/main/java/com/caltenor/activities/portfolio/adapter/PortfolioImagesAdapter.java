/*
 * Shows the attachments of a portfolio entry as a list of images, one row per attachment, and
 * reports a tapped attachment to listener. The caller assigns mValues and listener directly, and
 * each row loads the attachment's URL into one drawee view.
 */
package com.caltenor.activities.portfolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.caltenor.R;
import com.caltenor.activities.portfolio.PortfolioDetailActivity;
import com.caltenor.api.model.PortfolioAttachmentDTO;

import java.util.List;

public class PortfolioImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private PortfolioDetailActivity activity;
    public List<PortfolioAttachmentDTO> mValues;
    /**
     * Must be set before a row is tapped, because the click handler calls it directly.
     */
    public ListenerPortfolioImagesAdapter listener;


    /**
     * Requires a PortfolioDetailActivity as the context, and any other Context fails here with a
     * ClassCastException.
     */
    public PortfolioImagesAdapter(Context activity) {
        this.listener = null;
        try {
            this.activity = (PortfolioDetailActivity) activity;
        } catch (ClassCastException ex) {
            throw new ClassCastException("Activity must implement AdapterCallback.");
        }
    }

    public interface ListenerPortfolioImagesAdapter {
        void onclickImage(PortfolioAttachmentDTO portfolioDTO);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.portfolio_item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PortfolioAttachmentDTO item = mValues.get(position);

        // Replaced on every bind, so a recycled row reports the attachment it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onclickImage(item);
            }
        });
        ((ViewHolder) holder).image.setImageURI(item.getUrl());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before data is set.
        if (this.mValues == null) {
            return 0;
        }
        return this.mValues.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView image;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
        }
    }
}
