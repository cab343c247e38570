/*
 * Shows a RecyclerView list that mixes day headers with arrival rows, choosing the row kind from
 * the runtime class of each entry in mValues. getItemViewType, onCreateViewHolder and
 * onBindViewHolder agree on the codes 0 (header) and 1 (arrival). For an arrival, the role flag
 * and the entry's state decide what the row shows: assistants and admins get a state button, and
 * everyone else gets coloured state text. Long presses and button taps are sent out as arrival ids
 * through the ListenerArrival set in externalTriggerListenerActivity.
 */
package com.caltenor.activities.buscasegura.shared;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.caltenor.R;
import com.caltenor.activities.buscasegura.shared.cos.Arrival;
import com.caltenor.activities.buscasegura.shared.cos.ArrivalDay;
import com.caltenor.activities.buscasegura.shared.cos.ArrivalObject;
import com.caltenor.activities.buscasegura.shared.utils.ArrivalState;

import java.util.ArrayList;
import java.util.List;

public class BsArrivalsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Flat display list filled by the caller, with each day header followed by its arrivals; after
     * changing it, callers must notify the adapter for RecyclerView to redraw.
     */
    public List<ArrivalObject> mValues;
    /**
     * Must be assigned before the user can tap or long-press a row, because both click handlers
     * call it directly.
     */
    public ListenerArrival externalTriggerListenerActivity = null;
    private Context context;
    /**
     * Unboxed in onBindViewHolder, so it must not be null.
     */
    private Boolean isAssistantOrAdmin;

    public BsArrivalsAdapter (Context context, Boolean isAssistantOrAdmin) {
        this.context = context;
        this.isAssistantOrAdmin = isAssistantOrAdmin;
        mValues = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        if (mValues.get(position) instanceof ArrivalDay) {
            return 0;
        } else {
            return 1;
        }
    }

    static class DayViewHolder extends RecyclerView.ViewHolder {

        final TextView date;

        DayViewHolder(View view) {
            super(view);
            date = view.findViewById(R.id.tv_item_title);
        }
    }

    static class ArrivalViewHolder extends RecyclerView.ViewHolder {

        final TextView studentName;
        final TextView relativeName;
        final TextView relativeModelCar;
        final TextView relativeColorCar;
        final TextView relativePlateCar;
        final TextView arrivalTime;
        final TextView stateText;
        final TextView waitingState;
        final Button stateButton;
        final ConstraintLayout container;
        final SimpleDraweeView profileImage;

        ArrivalViewHolder(View view) {
            super(view);
            profileImage = view.findViewById(R.id.profileImageSub);
            container = view.findViewById(R.id.container);
            studentName = view.findViewById(R.id.studentName);
            relativeName = view.findViewById(R.id.relativeName);
            relativeModelCar = view.findViewById(R.id.relativeModelCar);
            relativeColorCar = view.findViewById(R.id.relativeColorCar);
            relativePlateCar = view.findViewById(R.id.relativePlateCar);
            arrivalTime = view.findViewById(R.id.arrivalTime);
            stateText = view.findViewById(R.id.stateText);
            stateButton = view.findViewById(R.id.stateButton);
            waitingState = view.findViewById(R.id.waitingStateText);
        }
    }

    /**
     * The viewType values here are the ones returned by getItemViewType: 0 inflates the header
     * layout and anything else inflates the arrival layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new DayViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bs_arrival_item, parent, false));
        }
        return new ArrivalViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bs_arrival_subitem, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ArrivalObject item = mValues.get(position);
        // The type comes from the holder, so each case matches the holder class built in
        // onCreateViewHolder.
        int itemViewType = holder.getItemViewType();

        switch (itemViewType) {
            case 0:
                // Day header
                final ArrivalDay arrivalDay = (ArrivalDay) item;
                ((DayViewHolder) holder).date.setText(arrivalDay.getStringDay());
                break;
            case 1:
                // Arrivals data
                if (holder instanceof ArrivalViewHolder) {
                    // This cast holds only while every non-day entry is an Arrival; any other
                    // ArrivalObject subclass would throw ClassCastException here.
                    final Arrival arrival = (Arrival) item;
                    final ArrivalViewHolder mHolder = (ArrivalViewHolder) holder;
                    mHolder.profileImage
                            .setImageURI(Uri.parse(arrival.getStudentImageUrl()));
                    mHolder.studentName.setText(arrival.getStudentName());
                    mHolder.relativeName.setText(arrival.getRelativeName());
                    mHolder.relativeModelCar.setText(arrival.getRelativeModelCar());
                    mHolder.relativeColorCar.setText(arrival.getRelativeColorCar());
                    mHolder.relativePlateCar.setText(arrival.getRelativePlateCar());
                    mHolder.arrivalTime.setText(arrival.getArrivalHour());
                    // Holders are recycled, so both listeners are set again on every bind and
                    // capture this row's item and arrival rather than an earlier one. The long
                    // press reaches the listener only for a non-admin viewer on a PENDING row, yet
                    // it returns true in every case, so the press is always consumed.
                    mHolder.container.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (!isAssistantOrAdmin && item.getState() == ArrivalState.PENDING_STATE) {
                                externalTriggerListenerActivity.onRelativeLongClick(arrival.getId());
                            }
                            return true;
                        }
                    });
                    // Confirmed rows disable the button further down, so in practice this fires
                    // only for pending or waiting arrivals seen by an assistant or admin.
                    mHolder.stateButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            externalTriggerListenerActivity.onConfirmArrivalClicked(arrival.getId());
                        }
                    });
                    // Every branch sets visibility, clickability, enabled state and background,
                    // because a recycled holder keeps them from its last row. For example, a
                    // holder that showed a confirmed row (disabled) and is now bound to a pending
                    // row has to be enabled again.
                    if (isAssistantOrAdmin) {
                        if (item.getState() == ArrivalState.CONFIRMED_STATE) {
                            showButton(mHolder);
                            mHolder.waitingState.setVisibility(View.GONE);
                            mHolder.stateButton.setBackground(
                                    ContextCompat.getDrawable(
                                        this.context, R.drawable.bs_confirmed_button_style)
                                    );
                            mHolder.stateButton.setText(R.string.assistant_state_confirmed);
                            mHolder.stateButton.setClickable(false);
                            mHolder.stateButton.setEnabled(false);
                        } else if (item.getState() == ArrivalState.WAITING_STATE) {
                            showButton(mHolder);
                            mHolder.stateButton.setClickable(true);
                            mHolder.stateButton.setEnabled(true);
                            mHolder.waitingState.setVisibility(View.VISIBLE);
                            mHolder.stateButton.setBackground(
                                    ContextCompat.getDrawable(this.context,
                                            R.drawable.bs_confirm_button_style)
                            );
                            mHolder.stateButton.setText(R.string.assistant_state_pending);
                        } else {
                            showButton(mHolder);
                            mHolder.stateButton.setClickable(true);
                            mHolder.stateButton.setEnabled(true);
                            mHolder.waitingState.setVisibility(View.GONE);
                            mHolder.stateButton.setBackground(
                                    ContextCompat.getDrawable(this.context,
                                            R.drawable.bs_confirm_button_style)
                            );
                            mHolder.stateButton.setText(R.string.assistant_state_pending);
                        }
                    } else {
                        // The waiting label belongs only to the button layout, so it is hidden for
                        // this viewer whatever the state.
                        mHolder.waitingState.setVisibility(View.GONE);
                        showStateText(mHolder);
                        if (item.getState() == ArrivalState.CONFIRMED_STATE) {
                            mHolder.stateText.setTextColor(ContextCompat.getColor(
                                    this.context, R.color.buscaSeguraConfirmedStateTextColor));
                            // The confirmation date string is put into the
                            // relative_state_confirmed format resource.
                            mHolder.stateText.setText(this.context.getResources()
                                    .getString(R.string.relative_state_confirmed,
                                    arrival.getConfirmationDate())
                            );
                            // The typeface is reset to normal because the pending branch sets
                            // italic and the holder may be reused.
                            mHolder.stateText.setTypeface(null, Typeface.NORMAL);
                        } else if (item.getState() == ArrivalState.WAITING_STATE) {
                            mHolder.stateText.setTextColor(ContextCompat.getColor(
                                    this.context, R.color.buscaSeguraWaitingStateTextColor));
                            mHolder.stateText.setText(R.string.relative_state_waiting);
                            mHolder.stateText.setTypeface(null, Typeface.NORMAL);
                        } else {
                            mHolder.stateText.setTextColor(ContextCompat.getColor(
                                    this.context, R.color.colorAccent));
                            mHolder.stateText.setText(R.string.relative_state_pending);
                            mHolder.stateText.setTypeface(null, Typeface.ITALIC);
                        }
                    }
                }
                break;
        }
    }

    /**
     * showButton and showStateText are exact opposites: one of the button and the state text is
     * visible and the other is gone.
     */
    private void showButton(ArrivalViewHolder mHolder) {
        mHolder.stateButton.setVisibility(View.VISIBLE);
        mHolder.stateText.setVisibility(View.GONE);
    }

    private void showStateText(ArrivalViewHolder mHolder) {
        mHolder.stateButton.setVisibility(View.GONE);
        mHolder.stateText.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

}
