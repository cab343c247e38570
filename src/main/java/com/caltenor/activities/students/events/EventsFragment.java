/*
 * Shows a student's events as a list of days, with a nested list of events inside each day, and up
 * to three clickable banners above it. Events arrive in pages: loadRecyclerViewData asks AppFacade
 * for the events after lastEventId, and the endless scroll listener calls it again near the end of
 * the list. Each successful page moves lastEventId to that page's max sequence id. The outer
 * EventGroupsAdapter keeps the day map and builds an EventsAdapter for each day row, and tapping
 * an event opens EventDetailFragment on the back stack. A back stack listener restores the title
 * and drawer once the stack empties, while the isFragmentPresent and mActionsEnabled flags, set by
 * navigation and the Observer calls, decide whether reloads and taps take effect.
 */
package com.caltenor.activities.students.events;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.caltenor.R;
import com.caltenor.activities.components.EndlessRecyclerViewScrollListener;
import com.caltenor.activities.components.SimpleDividerItemDecoration;
import com.caltenor.activities.students.Observable;
import com.caltenor.activities.students.Observer;
import com.caltenor.api.model.BannerDTO;
import com.caltenor.api.model.EventDTO;
import com.caltenor.api.model.GroupedEventsDTO;
import com.caltenor.app.App;
import com.caltenor.app.AppSession;
import com.caltenor.app.ExceptionHandler;
import com.caltenor.app.LmsAnalytics;
import com.caltenor.app.Util;
import com.caltenor.business.LSCallback;
import com.caltenor.business.facade.AppFacade;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class EventsFragment extends Fragment implements Observer {
	
    public static final String TAG = "EventsFragment";
	/**
	 * True while this list is the visible screen; it is set false on opening a detail and in
	 * onDestroy, and set true again when the back stack empties, and reload does nothing while it
	 * is false.
	 */
	private boolean isFragmentPresent;
	private EventGroupsAdapter eventGroupsAdapter;
	/**
	 * Paging cursor sent to getEvents; null asks for the first page and picks the callback that
	 * replaces the list instead of merging into it.
	 */
	private Long lastEventId;
	/**
	 * Gates event taps; it is switched by disableActions and enableActions and kept across saved
	 * state.
	 */
	private boolean mActionsEnabled;
	private RecyclerView recyclerView;
	private ConstraintLayout emptyView;
	private EndlessRecyclerViewScrollListener scrollListener;
	private Observable observable;
	private LinearLayout bannersLayout;
	private FirebaseAnalytics analytics;
	private Tracker mTracker;
	/**
	 * Kept so that this exact listener can be removed when the view is made again and in
	 * onDestroy.
	 */
	private FragmentManager.OnBackStackChangedListener backStackListener;

	public static EventsFragment newInstance() {
        return new EventsFragment();
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Defaults are set only on a fresh start; after a restore, onCreateView reads both flags
		// back from the bundle.
		if (savedInstanceState == null) {
			isFragmentPresent = true;
			mActionsEnabled = true;
			lastEventId = null;
		}
		// Created once per fragment instance, so a view that is made again reuses the same adapter
		// and day map.
		eventGroupsAdapter = new EventGroupsAdapter(getActivity());
		analytics = ((App) getActivity().getApplication()).getDefaultAnalyticsInstance();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.fragment_events_list, container, false);
		// Toolbar, drawer toggle and back stack listener are set up only on a fresh start; on a
		// restore, only the two saved flags are read back.
		if (savedInstanceState == null) {
			// Configure actionbar
			if(isActionBarNotNull()) {
				((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.title_activity_events));
				Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
				final FragmentManager fm = getActivity().getSupportFragmentManager();
				final DrawerLayout layout = getActivity().findViewById(R.id.drawer_layout);
				layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);
				ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(getActivity(), layout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
	        	layout.setDrawerListener(toggle);
	        	toggle.syncState();
		        // One listener per fragment: a view made again replaces the one it had.
		        fm.removeOnBackStackChangedListener(backStackListener);
		        // While a detail is on the stack, the title becomes the first entry's breadcrumb
		        // title, which the event tap sets to the event name; once the stack is empty, the
		        // list title, the drawer toggle and isFragmentPresent are restored.
		        fm.addOnBackStackChangedListener(backStackListener = new FragmentManager.OnBackStackChangedListener() {
		            public void onBackStackChanged() {
						// The callback can run after this fragment is detached, when getActivity
						// and getString are not usable.
						if (isAdded()) {
							if (fm.getBackStackEntryCount() > 0) {
								if(isActionBarNotNull()) {
									((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(fm.getBackStackEntryAt(0).getBreadCrumbTitle());
								}
							} else {
								if(isActionBarNotNull()) {
									((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.title_activity_events));
									DrawerLayout layout2 = getActivity().findViewById(R.id.drawer_layout);
									layout2.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);
									ActionBarDrawerToggle toggle2 = new ActionBarDrawerToggle(getActivity(), layout2, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
									layout2.setDrawerListener(toggle2);
									toggle2.syncState();
									isFragmentPresent = true;
								}
							}
						}
		            }
		        });
			}
		} else {
			// Reads back the flags written in onSaveInstanceState.
			isFragmentPresent = savedInstanceState.getBoolean("isFragmentPresent");
			mActionsEnabled = savedInstanceState.getBoolean("mActionsEnabled");
		}

		bannersLayout = view.findViewById(R.id.bannersLayout);
		emptyView = view.findViewById(R.id.emptyView);
		
		recyclerView = view.findViewById(R.id.event_groups_list);
		recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity(), true, 0, 0));
		recyclerView.setAdapter(eventGroupsAdapter);
		// Each time the listener asks for more, this fetches the page after lastEventId; the
		// callbacks call resetState after a load so the listener can fire again.
		scrollListener =  new EndlessRecyclerViewScrollListener((LinearLayoutManager) recyclerView.getLayoutManager()) {
			@Override
			public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
				loadRecyclerViewData();
			}

		};
		recyclerView.addOnScrollListener(scrollListener);
		// On a fresh instance lastEventId is null here, so this loads the first page.
		loadRecyclerViewData();

		// Banners fill at most three slots in list order: with two banners, the left and middle
		// cards are set and the right card is hidden, and any banner past the third is not shown.
		AppFacade.getInstance().getBanners(new LSCallback<List<BannerDTO>>() {
			@Override
			public void onSuccess(List<BannerDTO> data) {
				if (data.isEmpty()) {
					bannersLayout.setVisibility(View.GONE);
				} else {
					bannersLayout.setVisibility(View.VISIBLE);
					ImageView bannerLeft = bannersLayout.findViewById(R.id.bannerLeft);
					View cardLeft = bannersLayout.findViewById(R.id.cardLeft);
					configureBanner(cardLeft, bannerLeft, data.get(0).getImageUrl(), data.get(0).getUrl(), data.get(0).getId());
					ImageView bannerMiddle = bannersLayout.findViewById(R.id.bannerMiddle);
					View cardMiddle = bannersLayout.findViewById(R.id.cardMiddle);
					if (data.size() > 1) {
						configureBanner(cardMiddle, bannerMiddle, data.get(1).getImageUrl(), data.get(1).getUrl(), data.get(1).getId());
					} else {
						cardMiddle.setVisibility(View.GONE);
					}
					ImageView bannerRight = bannersLayout.findViewById(R.id.bannerRight);
					View cardRight = bannersLayout.findViewById(R.id.cardRight);
					if (data.size() > 2) {
						configureBanner(cardRight, bannerRight, data.get(2).getImageUrl(), data.get(2).getUrl(), data.get(2).getId());
					} else {
						cardRight.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onFailure(Throwable e) {
				// A failed request hides the whole banner row, as an empty list does.
				bannersLayout.setVisibility(View.GONE);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		FragmentManager fragmentManager = this.getParentFragmentManager();
		// Sends the "Home" stats once for each fragment tagged "StudentsFragment" in the parent
		// manager, so nothing is sent when no such fragment is there.
		for (Fragment fragment : fragmentManager.getFragments()) {
			if (fragment != null && fragment.getTag() != null && fragment.getTag().equals("StudentsFragment")) {
				LmsAnalytics.getInstance().sendGAUserStatsFB(analytics, getActivity(), "Home");
			}
		}
	}

	private void loadRecyclerViewData() {
		// The callback is chosen by whether lastEventId is null: the first page replaces the
		// adapter's map, and later pages are merged into it.
		LSCallback callback;
		if (lastEventId == null) {
			callback = new LSCallback<GroupedEventsDTO>() {
				@Override
				public void onSuccess(GroupedEventsDTO data) {
					// An empty first page leaves the map and cursor unchanged; the check below
					// then shows the empty view if the map holds no days.
					if(!data.getEvents().isEmpty()) {
						emptyView.setVisibility(View.GONE);
						recyclerView.setVisibility(View.VISIBLE);
						eventGroupsAdapter.mValues = data.getEvents();
						eventGroupsAdapter.notifyDataSetChanged();
						// The page's max sequence id becomes the cursor for the next request.
						lastEventId = data.getMaxSeqId();
						scrollListener.resetState();
					}
					// show empty view if there are no events
					if (eventGroupsAdapter.mValues.isEmpty()) {
						emptyView.setVisibility(View.VISIBLE);
						recyclerView.setVisibility(View.GONE);
					} else {
						emptyView.setVisibility(View.GONE);
						recyclerView.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onFailure(Throwable e) {
					// The scroll listener is reset after a failure too, so scrolling can trigger
					// another load.
					ExceptionHandler.handleAPIException(getActivity(), e);
					scrollListener.resetState();
				}
			};
		} else {
			callback = new LSCallback<GroupedEventsDTO>() {
				@Override
				public void onSuccess(GroupedEventsDTO data) {
					// An empty later page leaves the map, the cursor and the scroll listener state
					// unchanged.
					if (data.getEvents().size() != 0) {
						emptyView.setVisibility(View.GONE);
						recyclerView.setVisibility(View.VISIBLE);
						// The page joins the days already shown.
						TreeMap<Date, SortedList<EventDTO>> events = data.getEvents();
						// For each day already shown, the old events are added into the page's
						// list for that day, or the whole old day is put into the page map, and
						// the page map then replaces the adapter's; for example, shown {Mon: a}
						// plus page {Mon: b, Tue: c} gives Mon holding a and b, and Tue holding c.
						for (Map.Entry<Date, SortedList<EventDTO>> day : eventGroupsAdapter.mValues.entrySet()) {
							if (events.containsKey(day.getKey())) {
								for (int i = 0; i < day.getValue().size(); i++)
									events.get(day.getKey()).add(day.getValue().get(i));
							} else {
								events.put(day.getKey(), day.getValue());
							}
						}
						eventGroupsAdapter.mValues = events;
						eventGroupsAdapter.notifyDataSetChanged();
						lastEventId = data.getMaxSeqId();
						scrollListener.resetState();
					}
					// show empty view if there are no events
					if (eventGroupsAdapter.mValues.isEmpty()) {
						emptyView.setVisibility(View.VISIBLE);
						recyclerView.setVisibility(View.GONE);
					} else {
						emptyView.setVisibility(View.GONE);
						recyclerView.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onFailure(Throwable e) {
					// A failed later page only reports the error; the shown days and the cursor
					// stay as they were.
					ExceptionHandler.handleAPIException(getActivity(), e);
				}
			};
		}

        // Requests the events of the session's student after lastEventId, with the callback chosen
        // above.
        AppFacade.getInstance().getEvents(AppSession.getStudentId(), lastEventId, callback);
	}

	private void configureBanner(View card, ImageView bannerImage, String imageUrl, String targetUrl, Long id) {
		card.setVisibility(View.VISIBLE);
		// The stored image path goes through Util.getImageUrl before it is parsed into a URI.
		bannerImage.setImageURI(Uri.parse(Util.getImageUrl(imageUrl)));
		bannerImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logs the banner id, then opens the target URL with ACTION_VIEW so another app on
				// the device handles it.
				LmsAnalytics.getInstance().sendGABannerStatsFB(analytics,id);
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
				startActivity(intent);
			}
		});
	}

    private boolean isActionBarNotNull() {
        // Assumes the host activity is an AppCompatActivity; the cast throws otherwise.
        return ((AppCompatActivity) getActivity()).getSupportActionBar() != null;
    }
    
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putBoolean("isFragmentPresent", isFragmentPresent);
		savedInstanceState.putBoolean("mActionsEnabled", mActionsEnabled);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isFragmentPresent = false;
		if (observable != null)
			observable.removeObserver(this);
		// Removes the listener added in onCreateView so it no longer runs against this destroyed
		// fragment.
		getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
	}

	@Override
	public EventsFragment setObservable(Observable observable) {
		this.observable = observable;
		return this;
	}

	/**
	 * Only changes the flag that event taps check; the flag is saved with the instance state.
	 */
	@Override
	public void disableActions() {
		mActionsEnabled = false;
	}

	@Override
	public void enableActions() {
		mActionsEnabled = true;
	}


	@Override
	public void reload() {
		 // Skipped while a detail is open; otherwise it clears the cursor and the day map, then
		 // loads the first page again.
		 if (isFragmentPresent) {
			lastEventId = null;
			eventGroupsAdapter.resetValues();
			loadRecyclerViewData();
		}
	}
	/**
	 * Outer adapter with one row per day, built from the day map in its key order.
	 */
	class EventGroupsAdapter extends RecyclerView.Adapter<EventGroupsAdapter.ViewHolder> {

		private Context context;
		private TreeMap<Date,SortedList<EventDTO>> mValues;
		private EventsAdapter eventsAdapter;
		/**
		 * Row count last returned by getItemCount, so resetValues can announce the removal of that
		 * many rows.
		 */
		private Integer previousSize = 0;
		private LinearLayoutManager lln;
		
		class ViewHolder extends RecyclerView.ViewHolder {
		    final TextView mDate;
		    final View mLine;
		    final View mView;
		    final RecyclerView mEventsList;
		    SortedList<EventDTO> mItem;

		    ViewHolder(View view) {
		        super(view);
		        mView = view;
		        mDate = view.findViewById(R.id.event_date);
				mLine = view.findViewById(R.id.group_line);
				mEventsList = view.findViewById(R.id.events_list);
				float margin = getResources().getDimension(R.dimen.activity_vertical_margin);
				// The divider is added once per holder in its constructor, so binding a recycled
				// holder again does not stack dividers.
				mEventsList.addItemDecoration(new SimpleDividerItemDecoration(getActivity(), false, 100, margin));
		    }
		}

		public EventGroupsAdapter(Context context) {
			this.context = context;
			resetValues();
		}

		public void resetValues() {
			// The comparator puts later dates after earlier ones, so the days are listed from
			// earliest to latest.
			mValues = new TreeMap<>(new Comparator<Date>() {
				@Override
				public int compare(Date date1, Date date2) {
					return date1.after(date2) ? 1 : -1;
				}
			});
			// Announces that the previousSize rows reported earlier, starting at position 0, are
			// gone.
			notifyItemRangeRemoved(0,previousSize);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		    View view = LayoutInflater.from(parent.getContext())
		        .inflate(R.layout.events_group_listitem, parent, false);
		    return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(final ViewHolder holder, int position) {
			// Takes the position-th day in map order by copying the map's values to an array on
			// every bind.
			holder.mItem = (SortedList<EventDTO>)mValues.values().toArray()[position];

			Calendar eventDate = Calendar.getInstance();
			Calendar today = Calendar.getInstance();
			// The row label comes from the first event's start time; when its year and day of year
			// match the current time, the today text is put before the short date, otherwise only
			// the short date is shown.
			eventDate.setTimeInMillis(holder.mItem.get(0).getStartDate());
			today.setTimeInMillis(Calendar.getInstance().getTimeInMillis());
			if (eventDate.get(Calendar.YEAR) ==  today.get(Calendar.YEAR) &&
					eventDate.get(Calendar.DAY_OF_YEAR) ==  today.get(Calendar.DAY_OF_YEAR)) {
				holder.mDate.setText(EventsFragment.this.getResources().getText(R.string.today_event_date) + " " +
						Util.formatDateShort(holder.mItem.get(0).getStartDate()));
			} else {
				holder.mDate.setText(Util.formatDateShort(holder.mItem.get(0).getStartDate()));
			}

			// Each bind gives the row a new layout manager and a new EventsAdapter over that day's
			// events; the lln and eventsAdapter fields only keep the last ones made.
			lln = new LinearLayoutManager(context);
			holder.mEventsList.setLayoutManager(lln);
			eventsAdapter = new EventsAdapter(context);
			holder.mEventsList.setAdapter(eventsAdapter);
			eventsAdapter.mValues = holder.mItem;
			eventsAdapter.notifyDataSetChanged();
		}

		@Override
		public int getItemCount() {
			previousSize = mValues.size();
			return mValues.size();
		}

	}

	/**
	 * Inner adapter that shows one day's events in the order of its SortedList.
	 */
	class EventsAdapter extends RecyclerView.Adapter<EventsAdapter.ViewHolder> {

		private Context context;
		private SortedList<EventDTO> mValues;

		public EventsAdapter(Context context) {
			this.context = context;
		}

		class ViewHolder extends RecyclerView.ViewHolder {
		    final TextView mName;
		    final TextView mStartDate;
		    final View mColor;
		    final View mItemLine;
		    final View mItemLineUp;
		    final View mView;
		    EventDTO mItem;

		    ViewHolder(View view) {
		        super(view);
		        mView = view;
		        mItemLine = mView.findViewById(R.id.item_line);
				mItemLineUp = mView.findViewById(R.id.item_line_up);
		        mColor = mView.findViewById(R.id.event_color);
		        mName = view.findViewById(R.id.event_name);
		        mStartDate = view.findViewById(R.id.event_startDate);
		    }
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		    View view = LayoutInflater.from(parent.getContext())
		        .inflate(R.layout.events_listitem, parent, false);
		    return new ViewHolder(view);
		}
		
		@Override
		public void onViewAttachedToWindow(ViewHolder holder) {
		    super.onViewAttachedToWindow(holder);
		}

		@Override
		public void onBindViewHolder(final ViewHolder holder, int position) {
			holder.mItem = mValues.get(position);

		    // mutate lets this dot be recolored without changing the drawable state it shares with
		    // other rows; an event with no calendar keeps the dot's current color, and
		    // Color.parseColor throws on a string it cannot read.
		    GradientDrawable drawable = (GradientDrawable) holder.mColor.getBackground().getCurrent().mutate();
		    if(holder.mItem.getCalendar() != null) {
            	if (holder.mItem.getCalendar().getHexColor() != null && !holder.mItem.getCalendar().getHexColor().equals("")) {
                    String calendarColor = holder.mItem.getCalendar().getHexColor();
                    drawable.setColor(Color.parseColor(calendarColor));
                } else {
                	 drawable.setColor(ContextCompat.getColor(context, R.color.colorInfo));
                }
            }
			holder.mName.setText((holder.mItem.getName()));
		    // All-day events show a fixed text; other events show their start and end hours joined
		    // by a dash.
		    if(holder.mItem.getAllDay()) {
		    	holder.mStartDate.setText(R.string.all_day_event_duration);
		    } else {
		    	holder.mStartDate.setText(Util.formatDateHour(holder.mItem.getStartDate()) + " - " + Util.formatDateHour(holder.mItem.getEndDate()));
		    }

		    holder.mView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Taps do nothing while actions are disabled.
					if (mActionsEnabled) {
						Bundle data = new Bundle();
						data.putBoolean("allDay", holder.mItem.getAllDay());
						// Calendar name and color are bundled only when the event has a calendar
						// id and the answer listed that calendar.
						if (holder.mItem.getCalendarId() != null) {
							data.putLong("calendarId", holder.mItem.getCalendarId());
							if (holder.mItem.getCalendar() != null && holder.mItem.getCalendar().getName() != null) {
								data.putString("calendarName", holder.mItem.getCalendar().getName());
							}
							if (holder.mItem.getCalendar() != null && holder.mItem.getCalendar().getHexColor() != null) {
								data.putString("calendarHexColor", holder.mItem.getCalendar().getHexColor());
							}
						}
						// The event's fields go into the bundle that becomes the detail fragment's
						// arguments.
						data.putLong("eventId", holder.mItem.getEventId());
						data.putLong("startDate", holder.mItem.getStartDate());
						data.putLong("endDate", holder.mItem.getEndDate());
						data.putString("name", holder.mItem.getName());
						data.putString("location", holder.mItem.getLocation());
						data.putString("description", holder.mItem.getDescription());
						if (holder.mItem.getMeetUrl() != null) {
							data.putString("meetUrl", holder.mItem.getMeetUrl());
						}
						if (holder.mItem.getMeetType() != null) {
							data.putString("meetType", holder.mItem.getMeetType());
						}
						if (holder.mItem.getMeet() != null) {
							data.putBoolean("meet", holder.mItem.getMeet());
						}
						EventDetailFragment eventDetailFragment = new EventDetailFragment();
						eventDetailFragment.setArguments(data);
						// Replaces the students container and adds the change to the back stack;
						// the breadcrumb title is the event name, which the back stack listener
						// puts in the action bar.
						getActivity().getSupportFragmentManager().beginTransaction()
								.replace(R.id.students_container, eventDetailFragment, "eventDetailFragment")
								.addToBackStack("eventDetailFragment")
								.setBreadCrumbTitle(holder.mItem.getName())
								.commit();
						// Marks the list as hidden so reload is skipped until the back stack
						// empties.
						isFragmentPresent = false;
					}
				}
		    });

		    // Sets the timeline connectors: a single event hides its lower line, the last shows
		    // only its upper line, the first sets only its lower line, and the others show both;
		    // with three events, row 0 gets the lower line, row 1 both and row 2 the upper one.
		    if (mValues.size() == 1) { /* Avoid middle division line */
				holder.mItemLine.setVisibility(View.GONE);
			} else if (mValues.size() == (position + 1)) { /* Last item */
				holder.mItemLineUp.setVisibility(View.VISIBLE);
				holder.mItemLine.setVisibility(View.GONE);
			} else if (position == 0) {
				holder.mItemLine.setVisibility(View.VISIBLE);
			} else {
				holder.mItemLineUp.setVisibility(View.VISIBLE);
				holder.mItemLine.setVisibility(View.VISIBLE);
			}


		}

		@Override
		public int getItemCount() {
			// One row per event in this day's SortedList.
			return mValues.size();
		}

	}

}
