/*
 * Shows one calendar event in detail, rebuilding it in onCreate from the fragment's argument
 * Bundle and then filling the detail layout in onCreateView. The layout shows the title, the day
 * and month, the time range or an all-day label, the location, an optional join-meeting button,
 * the HTML description and a global background when no calendar id was passed. When the host is
 * not EventDetailActivity, the host toolbar gets an up arrow that pops the back stack, and the
 * drawer is locked closed. onResume reports the screen view using the analytics instance fetched
 * in onCreate.
 */
package com.caltenor.activities.students.events;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.caltenor.R;
import com.caltenor.activities.students.calendar.EventDetailActivity;
import com.caltenor.api.model.CalendarDTO;
import com.caltenor.api.model.EventDTO;
import com.caltenor.app.App;
import com.caltenor.app.Config;
import com.caltenor.app.LmsAnalytics;
import com.caltenor.app.Util;

/**
 * A fragment representing a single Event detail screen.
 */
public class EventDetailFragment extends Fragment {

    /**
     * The fragment argument representing the event ID that this fragment
     * represents.
     */
    public static final String ARG_ITEM_EVENT_ID = "eventId";
    /**
     * Argument keys that callers must use when building the Bundle; onCreate reads them in two
     * groups, calendar and event, and applies each group only when its required keys are all
     * present.
     */
    public static final String ARG_ITEM_START_DATE = "startDate";
    public static final String ARG_ITEM_END_DATE = "endDate";
    public static final String ARG_ITEM_NAME = "name";
    public static final String ARG_ITEM_LOCATION = "location";
    public static final String ARG_ITEM_MEET_URL = "meetUrl";
    public static final String ARG_ITEM_MEET_TYPE = "meetType";
    public static final String ARG_ITEM_MEET = "meet";
    public static final String ARG_ITEM_DESCRIPTION = "description";
    public static final String ARG_ITEM_CALENDAR_ID = "calendarId";
    public static final String ARG_ITEM_CALENDAR_NAME = "calendarName";
    public static final String ARG_ITEM_CALENDAR_HEX_COLOR = "calendarHexColor";
    public static final String ARG_ITEM_ALL_DAY = "allDay";

    public static final String EVENT_DETAIL_FRAGMENT_TAG = "eventDetailFragment";

    /**
     * Set in onCreate and read in every onResume.
     */
    private FirebaseAnalytics analytics;


    /**
     * The event this fragment is presenting.
     */
    private EventDTO mItem = new EventDTO();
    /**
     * Stays at the layout's default visibility unless the event has a meeting flag and a non-empty
     * URL.
     */
    private Button joinToMeet;

    private Tracker mTracker;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public EventDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, since it is dereferenced directly. If any of the
        // three calendar keys is missing, mItem keeps no calendar.
        if (getArguments().containsKey(ARG_ITEM_CALENDAR_ID) && getArguments().containsKey(ARG_ITEM_CALENDAR_NAME) && getArguments().containsKey(ARG_ITEM_CALENDAR_HEX_COLOR) ) {
            mItem.setCalendarId(getArguments()
                    .getLong(ARG_ITEM_CALENDAR_ID));

            // The calendar id is stored both on the event and on its nested CalendarDTO.
            CalendarDTO calendarDTO = new CalendarDTO();
            calendarDTO.setId( getArguments()
                    .getLong(ARG_ITEM_CALENDAR_ID));
            calendarDTO.setName( getArguments()
                    .getString(ARG_ITEM_CALENDAR_NAME));
            calendarDTO.setHexColor( getArguments()
                    .getString(ARG_ITEM_CALENDAR_HEX_COLOR));
            mItem.setCalendar( calendarDTO );
        }

        // The meet keys are not part of this check, so Bundle defaults apply when they are absent:
        // getString gives null and getBoolean gives false, which leaves the join button hidden.
        if (getArguments().containsKey(ARG_ITEM_ALL_DAY) && getArguments().containsKey(ARG_ITEM_EVENT_ID) && getArguments().containsKey(ARG_ITEM_START_DATE) && getArguments().containsKey(ARG_ITEM_END_DATE) && getArguments().containsKey(ARG_ITEM_NAME) && getArguments().containsKey(ARG_ITEM_LOCATION) && getArguments().containsKey(ARG_ITEM_DESCRIPTION)){
            mItem.setAllDay(getArguments().getBoolean(ARG_ITEM_ALL_DAY));
            mItem.setEventId(getArguments()
                    .getLong(ARG_ITEM_EVENT_ID));
            mItem.setStartDate(getArguments()
                    .getLong(ARG_ITEM_START_DATE));
            mItem.setEndDate(getArguments()
                    .getLong(ARG_ITEM_END_DATE));
            mItem.setName(getArguments()
                    .getString(ARG_ITEM_NAME));
            mItem.setLocation(getArguments()
                    .getString(ARG_ITEM_LOCATION));
            mItem.setMeetUrl(getArguments()
                    .getString(ARG_ITEM_MEET_URL));
            mItem.setMeetType(getArguments()
                    .getString(ARG_ITEM_MEET_TYPE));
            mItem.setMeet(getArguments()
                    .getBoolean(ARG_ITEM_MEET));
            mItem.setDescription(getArguments()
                    .getString(ARG_ITEM_DESCRIPTION));

        }

        // The cast requires the host application class to be App.
        analytics = ((App) getActivity().getApplication()).getDefaultAnalyticsInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_event_detail, container, false);

        // set a click listener so that touch events are not propagated to the underlying view
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // This compares exact classes, so only EventDetailActivity itself skips the toolbar setup;
        // any other host, including a subclass, runs it.
        if(getActivity().getClass() != EventDetailActivity.class) {
            loadToolbar();
        }

        // Show the event details.
        if (mItem != null) {
            ((TextView) rootView.findViewById(R.id.event_detail_title)).setText(mItem.getName());
            ((TextView) rootView.findViewById(R.id.event_detail_day)).setText(Util.formatDateDay(mItem.getStartDate()));
            ((TextView) rootView.findViewById(R.id.event_detail_month)).setText(Util.formatDateMonth(mItem.getStartDate()));
            // For timed events the text is built as short date and hour for the start, a dash,
            // then the same for the end.
            if(mItem.getAllDay())
                ((TextView) rootView.findViewById(R.id.event_detail_hour)).setText(R.string.all_day_event_duration);
            else
                ((TextView) rootView.findViewById(R.id.event_detail_hour)).setText(Util.formatDateShort(mItem.getStartDate()) + " " + Util.formatDateHour(mItem.getStartDate()) + " - " + Util.formatDateShort(mItem.getEndDate())+ " " + Util.formatDateHour(mItem.getEndDate()));
            ((TextView) rootView.findViewById(R.id.event_detail_location)).setText(mItem.getLocation());

            joinToMeet = rootView.findViewById(R.id.btn_join_meet);

            // The null check runs before the Boolean is unboxed. For example, meet true with URL
            // "" fails the check, so the button stays hidden.
            if(mItem.getMeet() != null && mItem.getMeet() && mItem.getMeetUrl() != null && !mItem.getMeetUrl().equals("")){
                joinToMeet.setVisibility(View.VISIBLE);
                joinToMeet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The URL is read from mItem at click time. ACTION_VIEW lets the system
                        // choose the handler, and startActivity throws ActivityNotFoundException
                        // if none exists.
                        Uri uriUrl = Uri.parse(mItem.getMeetUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
                        startActivity(intent);
                    }
                });
            }

            WebView webView = rootView.findViewById(R.id.event_detail_description);
            webView.setWebViewClient(new WebViewClient() {
                // Returning false lets the WebView load clicked links itself instead of handing
                // them to another app.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
            });
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.background));
            // The base URL from Config is the origin against which relative links and resources in
            // the description HTML are resolved.
            webView.loadDataWithBaseURL(Config.getWebViewBaseUrl(), mItem.getDescription(), "text/html", "utf-8", null);

            ImageView imageBackground = rootView.findViewById(R.id.event_detail_background);
            // Only the calendar id key is tested here, while onCreate needs all three calendar
            // keys. When the key is present, the layout's own image is kept.
            if(!getArguments().containsKey(ARG_ITEM_CALENDAR_ID)){
                imageBackground.setImageResource(R.mipmap.calendar_detail_global);
            }
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // GA
        LmsAnalytics.getInstance().sendGAUserStatsFB(analytics, getActivity(), "Detalles evento");
    }

    private void loadToolbar() {
        // The toolbar and the drawer are looked up in the host activity's layout, not the
        // fragment's.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        // Without a support action bar, nothing here is changed, and the drawer stays unlocked.
        if(isActionBarNotNull()) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            DrawerLayout drawer = getActivity().findViewById(R.id.drawer_layout);
            // Locked closed so that a swipe cannot open the drawer while the detail is shown.
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Popping the fragment back stack returns to whatever screen added this
                    // fragment.
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            });
        }
    }

    /**
     * The cast assumes the host is an AppCompatActivity and throws ClassCastException otherwise.
     */
    private boolean isActionBarNotNull(){
        return ((AppCompatActivity) getActivity()).getSupportActionBar() != null;
    }
}
