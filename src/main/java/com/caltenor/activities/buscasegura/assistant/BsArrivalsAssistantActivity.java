/*
 * Shows the signed-in user's arrivals as a paged list grouped by day, newest day first, inside a
 * navigation drawer with logout, a filter screen and arrival confirmation. onCreate builds the
 * drawer and list and asks for the first page. getData turns filter values of 0 (or -1 for state)
 * into null, and getArrivalsByRelativeId fetches a page, merges its items into the day map,
 * flattens the map into day headers each followed by their arrivals, and hands that list to the
 * adapter. Refresh, a filter result and a confirmed arrival each call clearData and then getData
 * from page null. A scroll listener asks for currentPage + 1 while the last response said more
 * items exist.
 */
package com.caltenor.activities.buscasegura.assistant;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.constraintlayout.widget.Group;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.caltenor.R;
import com.caltenor.activities.MainActivity;
import com.caltenor.activities.buscasegura.FilterActivity;
import com.caltenor.activities.buscasegura.shared.BsArrivalsAdapter;
import com.caltenor.activities.buscasegura.shared.ListenerArrival;
import com.caltenor.activities.buscasegura.shared.cos.Arrival;
import com.caltenor.activities.buscasegura.shared.cos.ArrivalDay;
import com.caltenor.activities.buscasegura.shared.cos.ArrivalObject;
import com.caltenor.activities.students.calendar.Utils;
import com.caltenor.api.model.ArrivalDTO;
import com.caltenor.api.model.ArrivalsWrapper;
import com.caltenor.api.model.UserBsDTO;
import com.caltenor.app.App;
import com.caltenor.app.AppSession;
import com.caltenor.app.LmsAnalytics;
import com.caltenor.app.Util;
import com.caltenor.business.LSCallback;
import com.caltenor.business.facade.AppFacade;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.TreeMap;

import net.openid.appauth.AuthState;

import org.json.JSONException;

public class BsArrivalsAssistantActivity extends AppCompatActivity implements ListenerArrival,
        NavigationView.OnNavigationItemSelectedListener {

    /**
     * Receives the flattened list in saveData. It calls this activity back through ListenerArrival
     * for confirmations and long clicks.
     */
    private BsArrivalsAdapter bsArrivalsAdapter;
    /**
     * Id of the checked drawer item, read back from "curPos" on recreation.
     */
    private int mCurPos;
    private LinearLayoutManager mLayoutManager;
    /**
     * Same list object the adapter holds as mValues, so clearing it in clearData empties the
     * adapter's list too. It stays null until the first successful load.
     */
    private List<ArrivalObject> data;
    /**
     * Day key in milliseconds mapped to that day's header and arrivals. It accumulates across
     * pages and is emptied only by clearData.
     */
    private Map<Long, ArrivalDay> map;
    private RecyclerView recyclerView;
    private Group emptyContent;
    /**
     * hasMore of the last response. It gates the scroll listener's next-page request.
     */
    private Boolean hasMoreItems = false;
    private ProgressBar loadingPagination;
    /**
     * Filter values as returned by FilterActivity; getData treats null and 0 alike as no filter.
     */
    private Long stageFromFilter = null;
    private Long gradeFromFilter = null;
    private Long dateFromFilter = null;
    private Long dateToFilter = null;
    /**
     * Starts at 0, which getData sends as a real state; only -1 becomes null.
     */
    private Integer stateFilter = 0;
    /**
     * Page number of the last successful response; the next scroll load asks for this plus one.
     */
    private int currentPage = 0;
    /**
     * Scratch values of the scroll listener, refreshed on each downward scroll.
     */
    private int visibleItemCount,totalItemCount,pastVisibleItems;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Preferences file and key under which a serialized AuthState is read for logout.
     */
    private static final String SHARED_PREFERENCES_NAME = "AuthStatePreference";
    private static final String AUTH_STATE = "AUTH_STATE";
    /**
     * Distinct tenant ids of every loaded arrival, in order of first appearance, passed to the
     * filter screen.
     */
    private final ArrayList<String> tenantIds = new ArrayList<>();
    private ProgressBar progressBar;
    /**
     * Reset to true in the same scroll callback that clears it, so repeated loads are held off by
     * hasMoreItems instead.
     */
    private boolean loading = true;
    /** Counts clearData calls; a response to a request made before the last one is dropped. */
    private int clears = 0;
    private FirebaseAnalytics analytics;

    public BsArrivalsAssistantActivity() {
        // Required empty public constructor
    }

    public static BsArrivalsAssistantActivity newInstance() {
        return new BsArrivalsAssistantActivity();
    }

    /**
     * Returns the stored AuthState, or null when nothing is stored, the value is empty or the JSON
     * fails to parse.
     */
    private AuthState restoreAuthState() {
        SharedPreferences authPrefs = getSharedPreferences(SHARED_PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        String stateJson = authPrefs.getString(AUTH_STATE, null);
        if (!TextUtils.isEmpty(stateJson) && stateJson != null) {
            try {
                return AuthState.jsonDeserialize(stateJson);
            } catch (JSONException ex) {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bs_arrivals_assistant);

        progressBar = findViewById(R.id.progressLoading);
        NavigationView navigationView = findViewById(R.id.nav_view);

        // Toolbar, drawer, menu, header and logout are set up on every creation, recreation too.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // Hides the messages, notifications and students entries so this drawer leaves them out.
        Menu menu = navigationView.getMenu();
        MenuItem item = menu.findItem(R.id.nav_messages);
        item.setVisible(false);
        item = menu.findItem(R.id.nav_notifications);
        item.setVisible(false);
        item = menu.findItem(R.id.nav_students);
        item.setVisible(false);

        navigationView.setNavigationItemSelectedListener(this);
        // Only the first creation checks nav_bs; on recreation the checked drawer item is restored
        // from "curPos", falling back to nav_bs.
        if (savedInstanceState == null) {
            navigationView.setCheckedItem(R.id.nav_bs);
            mCurPos = R.id.nav_bs;
        } else {
            mCurPos = savedInstanceState.getInt("curPos", R.id.nav_bs);
            navigationView.setCheckedItem(mCurPos);
        }

        // The header shows the user's picture, with its URL built from the user id, and the user's
        // name.
        View headerView = navigationView.getHeaderView(0);
        ImageView userImage = headerView.findViewById(R.id.userImage);
        userImage.setImageURI(Uri.parse(Util.getUserImageUrl(AppSession.getUserId().toString())));
        TextView userName = headerView.findViewById(R.id.userName);
        userName.setText(AppSession.getUserName());
        TextView logoutOption = findViewById(R.id.nav_logout);

        logoutOption.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);

                AuthState authState = restoreAuthState();
                // The ID token and state arguments become empty strings when no auth state is
                // stored, and the state one too when there is no last authorization response.
                String logoutEndpoint = getString(R.string.connect_logout_url,
                        authState != null ? authState.getIdToken() : "",
                        authState != null && authState.getLastAuthorizationResponse() != null
                                ? authState.getLastAuthorizationResponse().state : ""
                );
                // The session is logged out locally first, then the end-session URL opens in a
                // custom tab.
                AppFacade.getInstance().logout();
                CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                customTabsIntent.launchUrl(BsArrivalsAssistantActivity.this, Uri.parse(logoutEndpoint));
            }
        });

        // Either the assistant or the admin role turns on the adapter's role-specific behaviour.
        boolean isAdminOrAssistant = AppSession.getUserRole().equals(AppSession.getAssistantRoleId()) || AppSession.getUserRole().equals(AppSession.getAdminRoleId());

        bsArrivalsAdapter = new BsArrivalsAdapter(this, isAdminOrAssistant);
        bsArrivalsAdapter.externalTriggerListenerActivity = this;

        // Reversed comparator, so keys 1000 and 2000 iterate as 2000 then 1000 and the latest day
        // heads the list.
        map = new TreeMap<>(new Comparator<Long>() {
            @Override
            public int compare(Long o1, Long o2) {
                return o2.compareTo(o1);
            }
        });

        loadingPagination = findViewById(R.id.loadingPagination);
        // The spinner shows during the first load, and the request callbacks hide it.
        loadingPagination.setVisibility(View.VISIBLE);

        emptyContent = findViewById(R.id.emptyContent);
        recyclerView = findViewById(R.id.rv_item);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(bsArrivalsAdapter);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // A pull to refresh drops every loaded page and reloads from the first one with the
        // current filters.
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        clearData();
                        getData(null,stateFilter,gradeFromFilter, stageFromFilter, dateFromFilter, dateToFilter);
                    }
                }
        );

        // The first load passes page null, which the callback's onFailure treats as the first
        // page.
        getData(null,stateFilter,gradeFromFilter, stageFromFilter, dateFromFilter, dateToFilter);

        analytics = ((App)getApplication()).getDefaultAnalyticsInstance();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen name on each resume. analytics is set at the end of onCreate, which
        // always runs before onResume.
        LmsAnalytics.getInstance().sendGAUserStatsFB(analytics, this, "BS - Lista llegadas");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bs_filter_menu, menu);
        return true;
    }

    /**
     * Any OK result is taken as new filters, whatever the request code. Missing extras default to
     * 0, or -1 for state, which getData then turns into null, and the list reloads from scratch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            this.stageFromFilter = data != null ? data.getLongExtra("stageFromFilter", 0) : null;
            this.gradeFromFilter = data != null ? data.getLongExtra("gradeFromFilter", 0) : null;
            this.dateFromFilter = data != null ? data.getLongExtra("dateFromFilter", 0) : null;
            this.dateToFilter = data != null ? data.getLongExtra("dateToFilter", 0) : null;
            this.stateFilter = data != null ? data.getIntExtra("stateFilter", -1) : null;
            clearData();
            loadingPagination.setVisibility(View.VISIBLE);
            getData(null, stateFilter,gradeFromFilter, stageFromFilter, dateFromFilter, dateToFilter);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The filter action opens FilterActivity with the current filters and known tenant ids;
        // any other item is left unhandled by returning false.
        if (item.getItemId() == R.id.action_bs_filter) {
            Intent myIntent = new Intent(this, FilterActivity.class);
            myIntent.putStringArrayListExtra("tenantIds", tenantIds);
            myIntent.putExtra("stageFromFilter", this.stageFromFilter);
            myIntent.putExtra("gradeFromFilter", this.gradeFromFilter);
            myIntent.putExtra("dateFromFilter", this.dateFromFilter);
            myIntent.putExtra("dateToFilter", this.dateToFilter);
            myIntent.putExtra("stateFilter", this.stateFilter);
            startActivityForResult(myIntent, MainActivity. REQUEST_CODE);
            return true;
        }
        return false;
    }

    /**
     * Maps the "none" markers to null, e.g. state -1, grade 0, stage 5 become state null, grade
     * null, stage 5.
     */
    private void getData(Integer page, Integer state, Long grade, Long stage, Long dateFrom, Long dateTo) {
        this.getArrivalsByRelativeId(page, ((state != null && state == -1) ? null : state), grade != null && grade == 0 ? null : grade, stage != null && stage == 0 ? null : stage, dateFrom != null && dateFrom == 0 ? null : dateFrom, dateTo != null && dateTo == 0 ? null : dateTo);
    }

    /**
     * Fetches one page. The response is ignored if clearData ran after the request was made.
     */
    private void getArrivalsByRelativeId(Integer page, Integer state, Long grade, Long stage, Long dateFrom, Long dateTo) {
        // Snapshot of clears. If a request goes out with clears at 1 and a refresh then raises it
        // to 2, the stale response returns at the first check.
        final int clearsAtRequest = clears;
        AppFacade.getInstance().getArrivalsByRelativeId(
                AppSession.getUserId(), page, state, grade, stage, dateFrom, dateTo, new LSCallback<ArrivalsWrapper>() {
                            @Override
                            public void onSuccess(ArrivalsWrapper arrivalsWrapper) {
                                if (clearsAtRequest != clears) return;
                                loadingPagination.setVisibility(View.INVISIBLE);
                                swipeRefreshLayout.setRefreshing(false);
                                // Paging state comes from the response, not from the page number
                                // requested.
                                hasMoreItems = arrivalsWrapper.getHasMore();
                                currentPage = arrivalsWrapper.getCurrentPage();
                                // The empty view depends only on this page's items.
                                if (arrivalsWrapper.getItems().isEmpty()) {
                                    emptyContent.setVisibility(View.VISIBLE);
                                } else {
                                    emptyContent.setVisibility(View.GONE);
                                }
                                for (ArrivalDTO item : arrivalsWrapper.getItems()) {
                                    if (!tenantIds.contains(item.getTenantId()))
                                        tenantIds.add(item.getTenantId());
                                    // setTime fixes the instant, and setTimeZone then makes the
                                    // day and hour fields follow the zone from Utils.getTimeZone.
                                    Date etaDate = new Date(item.getEta());
                                    Calendar etaCalendar = Calendar.getInstance();
                                    Calendar confirmationCalendar = Calendar.getInstance();
                                    etaCalendar.setTime(etaDate);
                                    etaCalendar.setTimeZone(TimeZone.getTimeZone(Utils.getTimeZone(BsArrivalsAssistantActivity.this, null)));
                                    // With no confirmation date the calendar stays at the current
                                    // time, but getConfirmationDateFromCalendar then returns an
                                    // empty string, so that time is never shown.
                                    if (item.getConfirmationDate() != null) {
                                        confirmationCalendar.setTime(new Date(item.getConfirmationDate()));
                                        confirmationCalendar.setTimeZone(TimeZone.getTimeZone(Utils.getTimeZone(BsArrivalsAssistantActivity.this, null)));
                                    }
                                    try {
                                        // The first arrival of a day creates its header, using the
                                        // long date text, and a one-item list; later arrivals of
                                        // the same day, from this page or a later one, append to
                                        // that list.
                                        if (!map.containsKey(getMapKeyFromCalendar(etaCalendar))) {
                                            List<Arrival> aux = new ArrayList<>();
                                            Arrival arrival = new Arrival(item.getId(), item.getTenantId(), item.getStudentDetails().getUserId(), getCompleteNameFromUser(item.getStudentDetails()), item.getStudentDetails().getUserImage(),
                                                    getCompleteNameFromUser(item.getRelativeDetails()), item.getRelativeDetails().getUserImage() , item.getModel(), item.getColor(), item.getPlate(),getHourFromCalendar(etaCalendar), getConfirmationDateFromCalendar(confirmationCalendar, item.getConfirmationDate()));
                                            arrival.setState(item.getState());
                                            aux.add(arrival);
                                            map.put(getMapKeyFromCalendar(etaCalendar), new ArrivalDay(getDateFromCalendar(etaCalendar), aux));
                                        } else {
                                            // An arrival is appended only when the day's list
                                            // exists.
                                            if(Objects.requireNonNull(map.get(getMapKeyFromCalendar(etaCalendar))).getSubItemList() != null) {
                                                Arrival arrival = new Arrival(item.getId(), item.getTenantId(), item.getStudentDetails().getUserId(), getCompleteNameFromUser(item.getStudentDetails()), item.getStudentDetails().getUserImage(),
                                                        getCompleteNameFromUser(item.getRelativeDetails()), item.getRelativeDetails().getUserImage(), item.getModel(), item.getColor(), item.getPlate(),getHourFromCalendar(etaCalendar), getConfirmationDateFromCalendar(confirmationCalendar, item.getConfirmationDate()));
                                                arrival.setState(item.getState());
                                                Objects.requireNonNull(map.get(getMapKeyFromCalendar(etaCalendar))).getSubItemList().add(arrival);
                                            }
                                        }
                                    } catch (ParseException e) {
                                        // A day key that fails to parse skips the arrival,
                                        // although its tenant id was already recorded.
                                        e.printStackTrace();
                                    }
                                }
                                // Rebuilds the whole display list as each day header followed by
                                // its arrivals, newest day first, with arrivals kept in arrival
                                // order within a day.
                                List <ArrivalObject> aux = new ArrayList<>();
                                for (ArrivalDay item : map.values()) {
                                    aux.add(item);
                                    aux.addAll(item.getSubItemList());
                                }
                                // The adapter gets every loaded page at once, not just the new
                                // one.
                                saveData(aux);

                            }
                            @Override
                            public void onFailure(Throwable exception) {
                                // Stale failures are dropped the same way as stale successes.
                                if (clearsAtRequest != clears) return;
                                // A failed later page keeps the list shown, and the next scroll
                                // asks for it again.
                                if (page != null) {
                                    hasMoreItems = true;
                                } else {
                                    // A failed first page shows the empty view, and the list stays
                                    // as it was.
                                    emptyContent.setVisibility(View.VISIBLE);
                                }
                                loadingPagination.setVisibility(View.INVISIBLE);
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
        );
        // Pages are loaded when a downward scroll makes the last item visible. The listener
        // replaces the previous request's one.
        recyclerView.clearOnScrollListeners();
        // Only a downward scroll that reaches the last item can trigger a load.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                    if (loading) {
                        // E.g. 5 visible children with the first at position 15 out of 20 items
                        // gives 5 + 15 >= 20, so the next page is requested.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            loading = false;
                            // hasMoreItems is cleared before the request so more scrolling can't
                            // fire another load. It is set again only when the request ends.
                            if (hasMoreItems) {
                                hasMoreItems = false;
                                getData(currentPage + 1, stateFilter,gradeFromFilter, stageFromFilter, dateFromFilter, dateToFilter);
                                loadingPagination.setVisibility(View.VISIBLE);
                            }
                            loading = true;
                        }
                    }
                }
            }
        });
    }

    /**
     * Replaces the adapter's list with the given one and redraws every row.
     */
    private void saveData(List<ArrivalObject> newData) {
        this.data = newData;
        bsArrivalsAdapter.mValues = newData;
        bsArrivalsAdapter.notifyDataSetChanged();
    }

    /**
     * Joins first, middle and last name through bs_completeName_pattern.
     */
    private String getCompleteNameFromUser(UserBsDTO user) {
        return  getString(R.string.bs_completeName_pattern, user.getUserFirstName(),user.getUserMiddleName(),user.getUserLastName());
    }

    /**
     * Drops the time of day so that every arrival on the same calendar day gets the same key. The
     * day, month and year are formatted with bs_mapKey_pattern and parsed back with
     * bs_date_pattern in the default locale. Calendar.MONTH is zero-based, e.g. March is 2, so one
     * is added for the pattern's 1-based month.
     */
    private long getMapKeyFromCalendar(Calendar calendar) throws ParseException {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        Date date = new SimpleDateFormat(getString(R.string.bs_date_pattern), Locale.getDefault()).parse(getString(R.string.bs_mapKey_pattern, day, month, year));
        // Wrapping in Timestamp keeps the same milliseconds as the parsed date.
        return new Timestamp(date.getTime()).getTime();
    }

    /**
     * Day header text: day number, month name from Util.formatDateMonth, and year.
     */
    private String getDateFromCalendar(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        String month = Util.formatDateMonth(calendar.getTimeInMillis());
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return  getString(R.string.bs_stringDate_pattern, day, month, year);
    }

    /**
     * The short month must be numeric text, since Integer.valueOf throws NumberFormatException
     * otherwise.
     */
    private String getShortDateFromCalendar(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        String month = Util.formatDateShortMonth(calendar.getTimeInMillis());
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return  getString(R.string.bs_alternative_date_pattern, day, Integer.valueOf(month), year);
    }

    /**
     * Time-of-day text used for the arrival's ETA and in the confirmation text.
     */
    private String getHourFromCalendar(Calendar calendar) {
        return Util.formatDateHour(calendar.getTimeInMillis());
    }

    /**
     * Short date and hour joined by one space.
     */
    private String getShortDateHourFromCalendar(Calendar calendar) {
        return getShortDateFromCalendar(calendar) + " " + getHourFromCalendar(calendar);
    }

    /**
     * Empty text when the arrival has no confirmation date.
     */
    private String getConfirmationDateFromCalendar(Calendar calendar, Long confirmationDate) {
        if (confirmationDate != null )
            return getShortDateHourFromCalendar(calendar);
        return "";
    }

    /**
     * Only counts the call before the first successful load, when data is still null. The size
     * is read before clearing because the removal notice needs the old count. The map is cleared
     * too, so the next load starts with no days.
     */
    private void clearData() {
        // Counted even while data is null, so a first-page request still in flight is dropped as
        // well.
        clears++;
        if (data != null) {
            int size = this.data.size();
            this.data.clear();
            map.clear();
            // Uses the size read before clear, because after the clear the list reports zero.
            this.bsArrivalsAdapter.notifyItemRangeRemoved(0, size);
        }
    }

    @Override
    public void onConfirmArrivalClicked(Long arrivalId) {
        // These callbacks don't check clears, so a reload that started meanwhile can still be
        // cleared by this success.
        loadingPagination.setVisibility(View.VISIBLE);
        AppFacade.getInstance().confirmArrival(arrivalId, new LSCallback<ArrivalDTO>() {
            @Override
            public void onSuccess(ArrivalDTO arrivalDTO) {
                clearData();
                getData(null,stateFilter,gradeFromFilter, stageFromFilter, dateFromFilter, dateToFilter);
            }

            @Override
            public void onFailure(Throwable exception) {
                loadingPagination.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Long clicks on an arrival do nothing here.
     */
    @Override
    public void onRelativeLongClick(Long arrivalId) {
    }

    /**
     * Returning false leaves the tapped drawer item unselected, and no navigation happens.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return false;
    }

}
