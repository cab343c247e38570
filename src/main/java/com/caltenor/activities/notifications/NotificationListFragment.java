/*
 * Shows the user's notifications as a paged list with three filter tabs (all, task evaluation,
 * attendance) and opens a tapped item either in a side pane or in a separate detail screen.
 * onCreateView builds the tabs, the adapter, swipe-to-refresh and the endless-scroll listener,
 * then requests the first page. Every later load goes through loadRecyclerViewData, which takes an
 * item offset and an optional type filter. A first-page answer replaces the adapter's list and
 * resets paging, while later pages append to that same list object. The tab held in tabSelected
 * decides which filter refresh and scroll loads use.
 */
package com.caltenor.activities.notifications;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.analytics.Tracker;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.caltenor.R;
import com.caltenor.activities.MainActivity;
import com.caltenor.activities.components.EndlessRecyclerViewScrollListener;
import com.caltenor.activities.components.SimpleDividerItemDecoration;
import com.caltenor.activities.notificationsconfiguration.NotificationsConfigurationListActivity;
import com.caltenor.app.App;
import com.caltenor.app.AppConstants;
import com.caltenor.app.ExceptionHandler;
import com.caltenor.app.LmsAnalytics;
import com.caltenor.app.Util;
import com.caltenor.business.LSCallback;
import com.caltenor.business.facade.AppFacade;
import com.caltenor.business.model.Notification;

import java.util.ArrayList;
import java.util.List;

public class NotificationListFragment extends Fragment {

    private RecyclerView recyclerView;
    private ConstraintLayout emptyView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set in onCreateView when the inflated layout holds a detail container; the adapter's click
     * handler then shows details in that pane instead of starting an activity.
     */
    private boolean mTwoNotificationPane = false;
    private NotificationsAdapter notificationsAdapter;
    /**
     * Shared with the first-page callbacks, which reset it whenever the list is replaced so that
     * scroll-triggered paging restarts for the new list.
     */
    private EndlessRecyclerViewScrollListener scrollListener;

    /**
     * Position of the selected tab, 0 to 2, starting at 0 in onCreateView; refresh and load-more
     * read it so they reuse the current tab's filter.
     */
    private Integer tabSelected;
    private Tracker mTracker;
    private FirebaseAnalytics analytics;

    /**
     * Takes no arguments, and the fragment never reads a bundle, so this does the same as the
     * constructor.
     */
    public static NotificationListFragment newInstance() {
        return new NotificationListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected below are not called for
        // this fragment.
        this.setHasOptionsMenu(true);
        mTracker = ((App) this.getActivity().getApplication()).getDefaultTracker();
        analytics = ((App) this.getActivity().getApplication()).getDefaultAnalyticsInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,Bundle savedInstanceState) {

        final View nltView = inflater.inflate(R.layout.fragment_notification_list, container, false);
        Toolbar toolbar = this.getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(this.getString(R.string.title_activity_notifications));
        // setElevation exists only from API 21, hence the guard; on older versions the app bar
        // keeps its elevation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AppBarLayout appHeader = this.getActivity().findViewById(R.id.app_bar);
            appHeader.setElevation(0);
        }

            // The detail container is present only in layout variants that include it, so its
            // presence alone selects two-pane mode.
            if (nltView.findViewById(R.id.notification_detail_container) != null) {
                mTwoNotificationPane = true;
            }

            // Final locals with constant initializers are compile-time constants, which lets them
            // serve as case labels; they must match the order in which the tabs are added below.
            final int tabAllId = 0;
            final int tabTaskId = 1;
            final int tabAttendanceId = 2;
            tabSelected = 0;

            TabLayout notificationsTabs = nltView.findViewById(R.id.notifications_tabs);
            notificationsTabs.addTab(notificationsTabs.newTab().setText(getText(R.string.all_notifications_tab)));
            notificationsTabs.addTab(notificationsTabs.newTab().setText(getText(R.string.task_evaluation_notifications_tab)));
            notificationsTabs.addTab(notificationsTabs.newTab().setText(getText(R.string.attendance_notifications_tab)));

            final Notification.NotificationType notificationTypeTask = Notification.NotificationType.TASK_EVALUATION;
            final Notification.NotificationType notificationTypeAttendance = Notification.NotificationType.ATTENDANCE;

            // Each selection reloads from offset 0 with the tab's filter, and the first-page
            // callback replaces the list, so the previous tab's items are replaced rather than
            // appended to.
            notificationsTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {



                @Override
                public void onTabSelected(final TabLayout.Tab tab) {

                    tabSelected = tab.getPosition();
                    switch (tab.getPosition()) {
                        case tabAllId: {
                            loadRecyclerViewData(0, null);
                        }
                        break;
                        case tabTaskId: {
                            loadRecyclerViewData(0, notificationTypeTask);
                        }
                        break;
                        case tabAttendanceId: {
                            loadRecyclerViewData(0, notificationTypeAttendance);
                        }
                        break;
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                // Tapping the already selected tab does not reload; only swipe-to-refresh reloads
                // the current tab.
                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

        this.emptyView = nltView.findViewById(R.id.emptyView);
        this.recyclerView = nltView.findViewById(R.id.notification_list);
        this.recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this.getActivity()));

        // The context is the hosting activity, which the adapter's two-pane click handler casts to
        // MainActivity.
        this.notificationsAdapter = new NotificationsAdapter(this.getActivity());
        this.recyclerView.setAdapter(this.notificationsAdapter);

        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        this.refreshLayout = nltView.findViewById(R.id.swipeRefreshLayout);
        // Refresh always reloads from offset 0 with the filter for tabSelected, so on success it
        // also resets the list and the scroll listener.
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                switch (tabSelected) {
                    case tabAllId: {
                        loadRecyclerViewData(0, null);
                    }
                    break;
                    case tabTaskId: {
                        loadRecyclerViewData(0, notificationTypeTask);
                    }
                    break;
                    case tabAttendanceId: {
                        loadRecyclerViewData(0, notificationTypeAttendance);
                    }
                    break;
                }
            }
        });
        // Pages hold 15 notifications each
        this.scrollListener = new EndlessRecyclerViewScrollListener((LinearLayoutManager) this.recyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore(final int page, int totalItemsCount, RecyclerView view) {
                // Posting runs the request after the current scroll callback returns rather than
                // inside it.
                NotificationListFragment.this.recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        switch (tabSelected) {
                            case tabAllId: {
                                // The page number becomes an item offset. For example, page 2
                                // requests offset 30.
                                loadRecyclerViewData(page * AppConstants.APP_PAGINATION_COUNT, null);
                            }
                            break;
                            case tabTaskId: {
                                loadRecyclerViewData(page * AppConstants.APP_PAGINATION_COUNT, notificationTypeTask);
                            }
                            break;
                            case tabAttendanceId: {
                                loadRecyclerViewData(page * AppConstants.APP_PAGINATION_COUNT, notificationTypeAttendance);
                            }
                            break;
                        }
                    }
                });
            }
        };
        // The cast in the constructor call above requires the list's layout manager, which comes
        // from the layout, to be a LinearLayoutManager.
        this.recyclerView.addOnScrollListener(this.scrollListener);
        // The first page loads once the views its answer updates are set; offline it fails at once.
        loadRecyclerViewData(0, null);
        return nltView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.notifications_configuration_menu, menu);
        MenuItem item = menu.findItem(R.id.action_notifications_configuration);
        // SRC_IN keeps the icon's shape and replaces its colours with white.
        Drawable drawableIcon = item.getIcon();
        int color_main = this.getResources().getColor(R.color.white);
        drawableIcon.setColorFilter(color_main, PorterDuff.Mode.SRC_IN);
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public void onResume() {
        // Runs on every resume, not only the first, and passes the label shown.
        super.onResume();
        /**  Enviamos las estadisticas a Analytics **/
        LmsAnalytics.getInstance().sendGAUserStatsFB(analytics, this.getActivity(),"Notificaciones");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id_item = item.getItemId();

        // Only the configuration action is handled; returning false for any other item leaves it
        // to normal menu processing.
        switch (id_item){
            case R.id.action_notifications_configuration:
                startActivity(new Intent(getActivity(), NotificationsConfigurationListActivity.class));
                return true;
        }

        return false;
    }

    /**
     * Offset 0 means a fresh list for the filter: its callback replaces the adapter's list,
     * toggles the empty view and stops the refresh spinner. Any other offset builds a callback
     * that appends to the list. The All tab passes null as the type.
     */
    private void loadRecyclerViewData(final int offset, Notification.NotificationType notificationType) {

        LSCallback notificationsCallback;
        if (offset == 0) {
            notificationsCallback = new LSCallback<List<Notification>>() {

                @Override
                public void onSuccess(List<Notification> notifications) {
                    // Either way the list is replaced below, so an empty answer also clears the
                    // items the previous tab or load left behind.
                    if (notifications.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);

                    } else {
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    // The returned list itself becomes the adapter's list. Later pages append into
                    // it, and the identity check in the paging callback relies on each first-page
                    // load installing a new reference.
                    notificationsAdapter.mValues = notifications;
                    notificationsAdapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                    // Reset only after the replacement, so that later scroll-triggered pages count
                    // from the new list.
                    scrollListener.resetState();
                }

                @Override
                public void onFailure(Throwable ex) {
                    ExceptionHandler.handleAPIException(getActivity(),ex);
                    // Stops the refresh spinner even on failure so it does not keep spinning. The
                    // list keeps its previous contents, and paging goes on after them; only an
                    // empty list restarts it.
                    refreshLayout.setRefreshing(false);
                    if (notificationsAdapter.mValues.isEmpty())
                        scrollListener.resetState();
                }
            };

        } else {

            // Captured when the request is made, so that its answer can be matched to the list it
            // was meant to extend.
            final List<Notification> shown = notificationsAdapter.mValues;
            notificationsCallback = new LSCallback<List<Notification>>() {
                @Override
                public void onSuccess(List<Notification> notifications) {
                    // A page asked for before a first-page load replaced the list belongs to the
                    // old list and is dropped.
                    if (shown != notificationsAdapter.mValues) {
                        return;
                    }
                    // Appends into the list the last first-page load installed, so that list
                    // must be mutable.
                    notificationsAdapter.mValues.addAll(notifications);
                    // The insertion start is the requested offset, which equals the list length
                    // only when earlier pages arrived complete and in order; for example, 30 shown
                    // items and 12 new ones notify positions 30 to 41.
                    notificationsAdapter.notifyItemRangeInserted(offset, notifications.size());
                }

                @Override
                public void onFailure(Throwable ex) {
                    // A failed page leaves the list unchanged; the error is passed to
                    // ExceptionHandler.
                    ExceptionHandler.handleAPIException(getActivity(),ex);
                }
            };

        }
        AppFacade.getInstance().getNotifications(offset, notificationType, notificationsCallback);
    }

    /**
     * A non-static inner class, so it can use the fragment's getResources, getActivity and
     * mTwoNotificationPane. Its list starts as an empty ArrayList and is replaced on each
     * first-page load.
     */
    public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.ViewHolder> {

        private Context context;
        /**
         * The fragment reads and reassigns this directly, and it must stay mutable because later
         * pages addAll into it.
         */
        private List<Notification> mValues;

        public NotificationsAdapter(Context context) {
            this.context = context;
            this.mValues = new ArrayList();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            final View mView;
            final TextView mTitle;
            final TextView mDate;
            final TextView mType;
            final TextView mText;
            final ImageView mImage;

            /**
             * The notification last bound to this holder; the click handler reads it, so it
             * changes with every rebind.
             */
            Notification mItem;

            ViewHolder(View view) {
                super(view);
                mView = view;
                mTitle = view.findViewById(R.id.notification_title);
                mDate = view.findViewById(R.id.notification_date);
                mType = view.findViewById(R.id.notification_type);
                mText = view.findViewById(R.id.notification_text);
                mImage = view.findViewById(R.id.notification_image);
            }
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.mItem = mValues.get(position);

            holder.mTitle.setText(holder.mItem.getTitle());
            holder.mDate.setText(Util.formatDateShort(holder.mItem.getDate()));
            // The type label is looked up by resource name, using the type's getNotificationType
            // value; if no string has that name, getIdentifier returns 0 and getString throws
            // Resources.NotFoundException.
            holder.mType.setText(getResources().getString(getResources().getIdentifier(
                    holder.mItem.getNotificationType().getNotificationType(),"string",getActivity().getPackageName())));
            // A null read flag counts as unread and is set to false in the else branch, so the
            // model holds a definite value after binding.
            if (holder.mItem.getIsRead() != null && holder.mItem.getIsRead()) {
                holder.mType.setTypeface(Typeface.DEFAULT);
                holder.mTitle.setTypeface(Typeface.DEFAULT);
                holder.mDate.setTypeface(Typeface.DEFAULT);
                holder.mDate.setTextColor(ContextCompat.getColor(context, R.color.gray));
            } else {
                holder.mItem.setIsRead(false);
                holder.mType.setTypeface(Typeface.DEFAULT_BOLD);
                holder.mTitle.setTypeface(Typeface.DEFAULT_BOLD);
                holder.mDate.setTypeface(Typeface.DEFAULT_BOLD);
            }
            holder.mText.setText(holder.mItem.getText());

            // Types other than the four checked here get the default icon.
            if (holder.mItem.getNotificationType().equals(Notification.NotificationType.ATTENDANCE)) {
                holder.mImage.setImageResource(R.mipmap.notification_attendance);
            } else if (holder.mItem.getNotificationType().equals(Notification.NotificationType.TASK_EVALUATION)) {
                holder.mImage.setImageResource(R.mipmap.notification_calification);
            } else if (holder.mItem.getNotificationType().equals(Notification.NotificationType.CALENDAR)){
                holder.mImage.setImageResource(R.mipmap.notification_calendar);
            } else if (holder.mItem.getNotificationType().equals(Notification.NotificationType.TASK_ASSIGNATION)){
                holder.mImage.setImageResource(R.mipmap.notification_task);
            } else {
                holder.mImage.setImageResource(R.mipmap.notification_default);
            }

            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is marked read locally, the change is stored through AppFacade, and
                    // the row is rebound so it redraws in the regular typeface with a gray date.
                    holder.mItem.setIsRead(true);
                    AppFacade.getInstance().updateIsReadNotification(holder.mItem);
                    notifyItemChanged(position);

                    // In two-pane mode the detail fragment replaces whatever is in the side
                    // container and gets the same fields the activity extras carry; the adapter's
                    // context must be the MainActivity it is cast to.
                    if (mTwoNotificationPane){
                        Bundle arguments = new Bundle();
                        arguments.putLong("item_id", holder.mItem.getId());
                        arguments.putString("item_title", holder.mItem.getTitle());
                        arguments.putLong("item_date", holder.mItem.getDate());
                        arguments.putString("item_text", holder.mItem.getText());
                        arguments.putLong("item_student_id", holder.mItem.getStudentId());
                        arguments.putString("item_type",holder.mItem.getNotificationType().toString());
                        arguments.putString("item_url", holder.mItem.getUrl());
                        NotificationDetailFragment fragment = new NotificationDetailFragment();
                        fragment.setArguments(arguments);
                        ((MainActivity) context).getSupportFragmentManager().beginTransaction().replace(R.id.notification_detail_container, fragment).commit();
                    } else {
                        // This local shadows the adapter's context field and is taken from the
                        // clicked view.
                        Context context = v.getContext();
                        Intent intent = new Intent(context, NotificationDetailActivity.class);
                        intent.putExtra("item_id", holder.mItem.getId());
                        intent.putExtra("item_title", holder.mItem.getTitle());
                        intent.putExtra("item_date", holder.mItem.getDate());
                        intent.putExtra("item_text", holder.mItem.getText());
                        intent.putExtra("item_url", holder.mItem.getUrl());
                        intent.putExtra("item_student_id", holder.mItem.getStudentId());
                        intent.putExtra("item_type",holder.mItem.getNotificationType().toString());
                        context.startActivity(intent);
                    }
                }
            });
        }

        @Override
        public NotificationsAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent,
                                                                  int viewType) {
            // attachToRoot is false because RecyclerView attaches rows itself; the parent only
            // supplies layout parameters.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.notification_listitem, parent, false);
            return new NotificationsAdapter.ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // The count comes from whichever list is installed, so each replacement or append of
            // mValues has to be followed by a notify call, as both load callbacks do.
            return mValues.size();
        }
    }
}
