/*
 * Shows the user's messages as a list that pages in more items on scroll and reloads on
 * pull-to-refresh, with the data fetched through AppFacade. onCreate builds the adapter, and
 * onCreateView wires the toolbar, the create button, the list, the scroll listener and the refresh
 * gesture, then makes the first load. loadRecyclerViewData picks its callback by offset. Offset 0
 * replaces the adapter's list and toggles the empty view, and any other offset appends to it.
 * Tapping a row opens its detail in a side pane or a separate activity, asks the server to mark it
 * read and restyles the row as read at once.
 */
package com.caltenor.activities.messages;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.caltenor.R;
import com.caltenor.activities.MainActivity;
import com.caltenor.activities.components.EndlessRecyclerViewScrollListener;
import com.caltenor.activities.components.SimpleDividerItemDecoration;
import com.caltenor.app.App;
import com.caltenor.app.AppConstants;
import com.caltenor.app.AppSession;
import com.caltenor.app.ExceptionHandler;
import com.caltenor.app.LmsAnalytics;
import com.caltenor.app.Util;
import com.caltenor.business.LSCallback;
import com.caltenor.business.facade.AppFacade;
import com.caltenor.business.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing a list of messages.
 */
public class MessageListFragment extends Fragment {

    private Tracker mTracker;

    private RecyclerView recyclerView;

    /**
     * Built in onCreate, before any view exists, so the RecyclerView and the load callbacks all
     * work on this one instance and the mValues list it holds.
     */
    private MessagesAdapter messagesAdapter;

    /**
     * Kept as a field so the refresh callbacks can reset it after a reload from offset 0.
     */
    private EndlessRecyclerViewScrollListener scrollListener;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Shown in place of the list when a refresh returns no messages, and hidden again when one
     * returns any.
     */
    private ConstraintLayout emptyView;

    // Analytics para FB
    private FirebaseAnalytics analytics;

    public static MessageListFragment newInstance() {
        return new MessageListFragment();
    }

    /**
     * A flag indicating whether we are in two-pane mode.
     */
    private boolean mTwoMessagePane;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter keeps this activity as its context and casts it to MainActivity when a row
        // opens in two-pane mode, so in that layout the host must be a MainActivity.
        messagesAdapter = new MessagesAdapter(getActivity());
        // Requires the application object to be App.
        analytics = ((App) getActivity().getApplication()).getDefaultAnalyticsInstance();
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public MessageListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_list, container, false);

        // The toolbar belongs to the host activity, not this layout, so its title is overwritten
        // and its menu is cleared on each view creation.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_activity_messages));
        toolbar.getMenu().clear();

        FloatingActionButton fab = view.findViewById(R.id.fab_create_message);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigate to message creation
                Intent createIntent = new Intent(getContext(), CreateMessageActivity.class);
                startActivity(createIntent);
            }
        });

        //  If this property is set to true then 2-paned view for sending messages must be shown
        if(view.findViewById(R.id.message_detail_container) != null) {
            // Two-pane mode depends only on whether the inflated layout variant contains the
            // detail container.
            mTwoMessagePane = true;
        }

        emptyView = view.findViewById(R.id.emptyView);

        recyclerView = view.findViewById(R.id.message_list);
        recyclerView.setAdapter(messagesAdapter);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));

        // The cast requires the list's layout manager, set by the layout, to be a
        // LinearLayoutManager.
        scrollListener =  new EndlessRecyclerViewScrollListener((LinearLayoutManager) recyclerView.getLayoutManager()) {

            // The page number becomes an item offset; page 2 gives offset 2 ×
            // APP_PAGINATION_COUNT. A page of 0 would give offset 0 and replace the list instead
            // of appending.
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                //offset = page * 15
                loadRecyclerViewData(page * AppConstants.APP_PAGINATION_COUNT);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads from offset 0, and the refresh callback stops the spinner whether the
                // request succeeds or fails.
                loadRecyclerViewData(0);
            }
        });

        // Runs each time the view is created, so returning to this screen replaces the list with
        // fresh data.
        loadRecyclerViewData(0);


        return view;
    }



    /**
     * The fragment's load callbacks read and write mValues directly, appending to it or swapping
     * it out, and then notify this adapter.
     */
    class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.ViewHolder> {

        private Context context;

        /**
         * Not final because a refresh swaps in the server's list. An append adds to whichever list
         * is current.
         */
        private  List<Message> mValues;

        MessagesAdapter(Context c) {
            this.context = c;
            this.mValues = new ArrayList<Message>();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_content, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            holder.mItem = mValues.get(position);
            holder.mSenderName.setText(holder.mItem.getSender().getFullName());
            // save the image tenant to be invoked later
            AppSession.saveImageTenant(holder.mItem.getSender().getImageTenantId());
            holder.mSenderImage.setImageURI(Uri.parse(Util.getImageUrl(holder.mItem.getSender().getImageUrl())));
            holder.mTitle.setText(holder.mItem.getSubject());
            holder.mExcerpt.setText(holder.mItem.getTextFiltered());
            holder.mDate.setText(Util.formatDateShort(holder.mItem.getDate()));
            // Both branches set all three typefaces and the date color because holders are
            // recycled, and a reused row would otherwise keep the previous message's styling.
            if (Message.State.READ.equals(holder.mItem.getState())) {
                holder.mSenderName.setTypeface(null, Typeface.NORMAL);
                holder.mTitle.setTypeface(null, Typeface.NORMAL);
                holder.mDate.setTypeface(null, Typeface.NORMAL);
                holder.mDate.setTextColor(ContextCompat.getColor(this.context, R.color.gray));
            } else {
                holder.mSenderName.setTypeface(null, Typeface.BOLD);
                holder.mTitle.setTypeface(null, Typeface.BOLD);
                holder.mDate.setTypeface(null, Typeface.BOLD);
                holder.mDate.setTextColor(ContextCompat.getColor(this.context, R.color.colorPrimary));
            }
            // A new listener is set on every bind and replaces the one from the holder's earlier
            // item.
            holder.mView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                        // Both branches pass the message id under "item_id". The side pane
                        // replaces any detail fragment already in the container, and the single
                        // pane starts MessageDetailActivity instead.
                        if(mTwoMessagePane) {
                            Bundle arguments = new Bundle();
                            arguments.putLong("item_id", holder.mItem.getId());
                            MessageDetailFragment fragment = new MessageDetailFragment();
                            fragment.setArguments(arguments);
                            ((MainActivity) context).getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.message_detail_container, fragment)
                                    .commit();
                        } else {
                            // This local is scoped to the else branch; the later uses of context
                            // refer to the adapter's field.
                            Context context = v.getContext();
                            Intent intent = new Intent(context, MessageDetailActivity.class);
                            intent.putExtra("item_id", holder.mItem.getId());
                            context.startActivity(intent);
                        }

                        //Set message to read async
                        AppFacade.getInstance().updateMessageState(holder.mItem.getId(), new LSCallback<Void>() {
                            @Override
                            public void onSuccess(Void result) {
                                //Nothing to do
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                ExceptionHandler.handleAPIException(context, t);
                            }
                        });
                        // The row is restyled as read right away, without waiting for the server.
                        // The Message's own state is left as loaded, so a later bind styles the
                        // row from that state.
                        holder.mSenderName.setTypeface(null, Typeface.NORMAL);
                        holder.mTitle.setTypeface(null, Typeface.NORMAL);
                        holder.mDate.setTypeface(null, Typeface.NORMAL);
                        holder.mDate.setTextColor(ContextCompat.getColor(context, R.color.gray));
                    }
            });
        }

        @Override
        public int getItemCount() {
            return mValues.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final View mView;
            final TextView mSenderName;
            final SimpleDraweeView mSenderImage;
            final TextView mTitle;
            final TextView mExcerpt;
            final TextView mDate;
            /**
             * Reassigned on every bind and read by the click listener and toString.
             */
            Message mItem;

            ViewHolder(View view) {
                super(view);
                mView = view;
                mSenderName = view.findViewById(R.id.message_sender_name);
                mSenderImage = view.findViewById(R.id.message_sender_image);
                mTitle = view.findViewById(R.id.message_title);
                mExcerpt = view.findViewById(R.id.message_excerpt);
                mDate = view.findViewById(R.id.message_date);
            }

            @Override
            public String toString() {
                return super.toString() + " '" + mItem.getId() + " - " + mTitle.getText() + "'";
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // set analytics
        LmsAnalytics.getInstance().sendGAUserStatsFB(analytics, getActivity(),"Mensajes");
    }


    /**
     * Helper method to load data asynchronous into recycler view
     * @param offset An offset for load.
     */
    private void loadRecyclerViewData(final int offset) {

        //Callback to update message data but keeping previous elements
        LSCallback<List<Message>> updateMessagesCallback = new LSCallback<List<Message>>() {
            // Appends after the current items and notifies from the offset, which relies on the
            // list holding exactly offset items. For example, offset 30 with 15 results inserts
            // positions 30 to 44.
            @Override
            public void onSuccess(List<Message> result) {
                messagesAdapter.mValues.addAll(result);
                messagesAdapter.notifyItemRangeInserted(offset, result.size());
            }

            @Override
            public void onFailure(Throwable t) {
                // Unlike a refresh failure, a failed append leaves the spinner and the scroll
                // listener as they are.
                ExceptionHandler.handleAPIException(getActivity(), t);
            }
        };
        //Callback to refresh message data

        LSCallback<List<Message>> refreshMessagesCallback = new LSCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> result) {
                // The empty state is decided only on a full reload; appending never hides or shows
                // the empty view.
                if(result.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                // Takes the server's list itself rather than a copy, so later appends add to this
                // same list.
                messagesAdapter.mValues = result;
                // Refresh list
                messagesAdapter.notifyDataSetChanged();
                refreshLayout.setRefreshing(false);
                // After a full reload the listener's page count starts over, so paging continues
                // from the new first page.
                scrollListener.resetState();
            }

            @Override
            public void onFailure(Throwable t) {
                // A failed refresh also stops the spinner and resets paging, so the user can pull
                // again.
                ExceptionHandler.handleAPIException(getActivity(), t);
                refreshLayout.setRefreshing(false);
                scrollListener.resetState();
            }
        };

        // Select the proper callback to refresh content
        LSCallback<List<Message>> callback = (offset == 0) ?
                refreshMessagesCallback : updateMessagesCallback;

        // Offset 0, used by the first load and by pull-to-refresh, gets the callback that replaces
        // the list. Any other offset gets the callback that appends.
        AppFacade.getInstance().getMessages(offset, callback);
    }
}
