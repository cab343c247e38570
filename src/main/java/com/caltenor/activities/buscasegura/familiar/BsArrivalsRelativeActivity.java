/*
 * Shows the signed-in relative's arrivals in a scrolling list grouped under day headers, with the
 * newest day first. Each request goes through getData, which turns the filter screen's 0 and -1
 * values into null, and then through getArrivalsByRelativeId. That method calls AppFacade and
 * merges the returned page into map, keyed by the start of each arrival's day. It then flattens
 * the whole map into headers plus arrivals and hands the list to the adapter through saveData. A
 * refresh, a new filter or an arrival action (confirm, new ETA from the last location, waiting
 * state) calls clearData before a page-one request, so map starts empty and replies to earlier
 * requests are dropped.
 */
package com.caltenor.activities.buscasegura.familiar;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.caltenor.R;
import com.caltenor.activities.MainActivity;
import com.caltenor.activities.buscasegura.FilterActivity;
import com.caltenor.activities.buscasegura.shared.BsArrivalsAdapter;
import com.caltenor.activities.buscasegura.shared.ListenerArrival;
import com.caltenor.activities.buscasegura.shared.cos.Arrival;
import com.caltenor.activities.buscasegura.shared.cos.ArrivalDay;
import com.caltenor.activities.buscasegura.shared.cos.ArrivalObject;
import com.caltenor.activities.buscasegura.utils.LocationUtils;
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

/**
 * Implements ListenerArrival so the adapter's confirm and long-click callbacks reach this activity
 * through externalTriggerListenerActivity, which onCreate sets.
 */
public class BsArrivalsRelativeActivity extends AppCompatActivity implements ListenerArrival {

  /**
   * Flattened list last given to the adapter. saveData puts this same list object into the
   * adapter's mValues, so clearing it also empties what the adapter shows.
   */
  private List<ArrivalObject> data;
  private BsArrivalsAdapter bsArrivalsAdapter;

  /**
   * Day key to ArrivalDay. Entries build up across pages until clearData, and the descending
   * comparator orders days newest first.
   */
  private Map<Long, ArrivalDay> map;

  private LinearLayoutManager mLayoutManager;
  private RecyclerView recyclerView;
  private SwipeRefreshLayout swipeRefreshLayout;
  private ProgressBar loadingPagination;
  private Group emptyContent;

  /**
   * Scroll measurements, written only by the scroll listener just before its end-of-list check.
   */
  private int pastVisibleItems;
  private int visibleItemCount;
  private int totalItemCount;
  /**
   * Taken from each successful response. The scroll listener sets it to false while a next-page
   * request is in flight.
   */
  private Boolean hasMoreItems = false;

  /**
   * Filter values. Null means no filter. After a filter result they may hold 0 (or -1 for state),
   * which getData also reads as no filter.
   */
  private Long stageFromFilter = null;
  private Long gradeFromFilter = null;
  private Long dateFromFilter = null;
  private Long dateToFilter = null;
  private Integer stateFilter = null;

  private FirebaseAnalytics analytics;

  /**
   * Page number from the last successful response. The next page is requested as currentPage + 1,
   * while a first-page request sends null.
   */
  private int currentPage = 0;
  /**
   * Distinct tenant ids seen in loaded arrivals, passed to FilterActivity. clearData does not
   * empty it, so ids from earlier loads stay.
   */
  private final ArrayList<String> tenantIds = new ArrayList<>();
  private boolean loading = true;
  /** Counts clearData calls; a response to a request made before the last one is dropped. */
  private int clears = 0;
  private FusedLocationProviderClient fusedLocationClient;

  public BsArrivalsRelativeActivity() {
  }

  public static BsArrivalsRelativeActivity newInstance() {
    return new BsArrivalsRelativeActivity();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fragment_arrivals_bs);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }

    fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

    // True only when the user's role equals the assistant or the admin role id. The adapter
    // receives this flag.
    boolean hasPermissions = (AppSession.getUserRole().equals(AppSession.getAssistantRoleId()) || AppSession.getUserRole()
        .equals(AppSession.getAdminRoleId()));

    bsArrivalsAdapter = new BsArrivalsAdapter(this, hasPermissions);
    bsArrivalsAdapter.externalTriggerListenerActivity = this;

    // Reversed comparator: a key for the 10th is a larger timestamp than one for the 9th, so the
    // 10th iterates first.
    map =
        new TreeMap<>(new Comparator<Long>() {
          @Override public int compare(Long o1, Long o2) {
            //Force DESC order or map
            return o2.compareTo(o1);
          }
        });

    loadingPagination = findViewById(R.id.loadingPagination);
    // Stays visible until the first response hides it in onSuccess or onFailure.
    loadingPagination.setVisibility(View.VISIBLE);

    emptyContent = findViewById(R.id.emptyContent);
    recyclerView = findViewById(R.id.rv_item);

    mLayoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(mLayoutManager);

    recyclerView.setAdapter(bsArrivalsAdapter);

    swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
    // clearData runs before the reload so map starts empty and any reply still pending from an
    // older request is ignored.
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        clearData();
        getData(null, stateFilter, gradeFromFilter, stageFromFilter, dateFromFilter, dateToFilter);
      }
    });

    // First load: page null and the filter fields, all still null here.
    getData(null, stateFilter, gradeFromFilter, stageFromFilter, dateFromFilter, dateToFilter);

    analytics = ((App) getApplication()).getDefaultAnalyticsInstance();
  }

  @Override protected void onResume() {
    super.onResume();

    // Sends the screen-view event on every resume, not only the first.
    LmsAnalytics.getInstance().sendGAUserStatsFB(analytics, this, "BS - Lista llegadas");
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.bs_filter_menu, menu);
    return true;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only RESULT_OK applies the returned filters. Any other result keeps the current ones.
    if (resultCode == RESULT_OK) {
      // With a null Intent every filter becomes null. Otherwise a missing extra falls back to 0
      // (state to -1), which getData maps to null. For example, no stage chosen gives 0, which
      // becomes null.
      stageFromFilter = (data != null) ? data.getLongExtra("stageFromFilter", 0) : null;
      gradeFromFilter = (data != null) ? data.getLongExtra("gradeFromFilter", 0) : null;
      dateFromFilter = (data != null) ? data.getLongExtra("dateFromFilter", 0) : null;
      dateToFilter = (data != null) ? data.getLongExtra("dateToFilter", 0) : null;
      stateFilter = (data != null) ? data.getIntExtra("stateFilter", -1) : null;

      // Drops the loaded days before the filtered first page arrives, so results from different
      // filters never mix in map.
      clearData();

      loadingPagination.setVisibility(View.VISIBLE);

      getData(null, stateFilter, gradeFromFilter, stageFromFilter, dateFromFilter, dateToFilter);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    // Passes the current filters so FilterActivity can start from them. Its result comes back
    // through onActivityResult.
    if (id == R.id.action_bs_filter) {
      Intent filterIntent =
          new Intent(BsArrivalsRelativeActivity.this, FilterActivity.class);
      filterIntent.putStringArrayListExtra("tenantIds", this.tenantIds);
      filterIntent.putExtra("stageFromFilter", stageFromFilter);
      filterIntent.putExtra("gradeFromFilter", gradeFromFilter);
      filterIntent.putExtra("dateFromFilter", dateFromFilter);
      filterIntent.putExtra("dateToFilter", dateToFilter);
      filterIntent.putExtra("stateFilter", stateFilter);
      startActivityForResult(filterIntent, MainActivity.REQUEST_CODE);
      return true;
    }
    return false;
  }

  /**
   * Normalises sentinels: state -1 and a 0 grade, stage or date all become null, while page passes
   * through unchanged. For example, (null, -1, 0, 5, 0, 0) goes on as (null, null, null, 5, null,
   * null).
   */
  private void getData(Integer page, Integer state, Long grade, Long stage, Long dateFrom,
      Long dateTo) {

    state = (state != null && state == -1) ? null : state;
    grade = (grade != null && grade == 0) ? null : grade;
    stage = (stage != null && stage == 0) ? null : stage;
    dateFrom = (dateFrom != null && dateFrom == 0) ? null : dateFrom;
    dateTo = (dateTo != null && dateTo == 0) ? null : dateTo;

    getArrivalsByRelativeId(page, state, grade, stage, dateFrom, dateTo);
  }

  private void getArrivalsByRelativeId(Integer page, Integer state, Long grade, Long stage,
      Long dateFrom, Long dateTo) {
    // Snapshot of clears. A callback whose snapshot no longer matches belongs to a request that an
    // earlier clearData has replaced.
    final int clearsAtRequest = clears;
    AppFacade.getInstance()
        .getArrivalsByRelativeId(AppSession.getUserId(), page, state, grade, stage, dateFrom, dateTo,
            new LSCallback<ArrivalsWrapper>() {
              @Override public void onSuccess(ArrivalsWrapper arrivals) {
                if (clearsAtRequest != clears) return;
                loadingPagination.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setRefreshing(false);


                // These two values drive the next scroll-triggered request.
                hasMoreItems = arrivals.getHasMore();
                currentPage = arrivals.getCurrentPage();

                // Only this response's items are checked, not what map already holds from earlier
                // pages.
                if (arrivals.getItems().isEmpty()) {
                  emptyContent.setVisibility(View.VISIBLE);
                } else {
                  emptyContent.setVisibility(View.GONE);
                }

                for (ArrivalDTO arrivalDTO : arrivals.getItems()) {
                  // Linear contains check keeps each tenant id once in order of first appearance.
                  if (!tenantIds.contains(arrivalDTO.getTenantId())) {
                    tenantIds.add(arrivalDTO.getTenantId());
                  }

                  // eta is epoch milliseconds. The zone is set after setTime, so the instant is
                  // kept and YEAR, MONTH and DAY_OF_MONTH are read in the zone from
                  // Utils.getTimeZone.
                  Date eta = new Date(arrivalDTO.getEta());
                  Calendar calendarEta = Calendar.getInstance();
                  // Left at the current time when there is no confirmation date.
                  // getConfirmationDateFromCalendar then returns "" without reading it.
                  Calendar calendarConfirmDate = Calendar.getInstance();

                  calendarEta.setTime(eta);
                  calendarEta.setTimeZone(TimeZone.getTimeZone(Utils.getTimeZone(BsArrivalsRelativeActivity.this, null)));

                  if(arrivalDTO.getConfirmationDate() != null) {
                      calendarConfirmDate.setTime(new Date(arrivalDTO.getConfirmationDate()));
                      calendarConfirmDate.setTimeZone(TimeZone.getTimeZone(Utils.getTimeZone(BsArrivalsRelativeActivity.this, null)));
                  }

                  try {
                    // An arrival on a day already in map is appended to that day's sub list. If
                    // the sub list is null, the arrival is not added.
                    if (map.containsKey(getMapKeyFromCalendar(calendarEta))) {
                      if (Objects.requireNonNull(map.get(getMapKeyFromCalendar(calendarEta)))
                          .getSubItemList() != null) {
                        Arrival arrival = new Arrival(arrivalDTO.getId(), arrivalDTO.getTenantId(),
                            arrivalDTO.getStudentDetails().getUserId(),
                            getCompleteNameFromUser(arrivalDTO.getStudentDetails()),
                            arrivalDTO.getStudentDetails().getUserImage(),
                            getCompleteNameFromUser(arrivalDTO.getRelativeDetails()),
                            arrivalDTO.getRelativeDetails().getUserImage(), arrivalDTO.getModel(),
                            arrivalDTO.getColor(), arrivalDTO.getPlate(), getHourFromCalendar(calendarEta), getConfirmationDateFromCalendar(calendarConfirmDate, arrivalDTO.getConfirmationDate()));
                        arrival.setState(arrivalDTO.getState());
                        Objects.requireNonNull(map.get(getMapKeyFromCalendar(calendarEta))).getSubItemList()
                            .add(arrival);
                      }
                    } else {
                      // First arrival seen for a day: a new ArrivalDay header with the long date
                      // text is created around a one-item list.
                      List<Arrival> subItems = new ArrayList<>();
                      Arrival arrival = new Arrival(arrivalDTO.getId(), arrivalDTO.getTenantId(),
                          arrivalDTO.getStudentDetails().getUserId(),
                          getCompleteNameFromUser(arrivalDTO.getStudentDetails()),
                          arrivalDTO.getStudentDetails().getUserImage(),
                          getCompleteNameFromUser(arrivalDTO.getRelativeDetails()),
                          arrivalDTO.getRelativeDetails().getUserImage(), arrivalDTO.getModel(),
                          arrivalDTO.getColor(), arrivalDTO.getPlate(), getHourFromCalendar(calendarEta), getConfirmationDateFromCalendar(calendarConfirmDate, arrivalDTO.getConfirmationDate()));
                      arrival.setState(arrivalDTO.getState());
                      subItems.add(arrival);

                      map.put(getMapKeyFromCalendar(calendarEta), new ArrivalDay(
                          getDateFromCalendar(calendarEta), subItems));
                    }
                  } catch (ParseException e) {
                    e.printStackTrace();
                  }
                }

                // Rebuilt from the whole map on every page. For days 10 (arrivals a, b) and 9
                // (arrival c), the result is [day 10, a, b, day 9, c].
                List<ArrivalObject> prod = new ArrayList<>();

                for (ArrivalDay x : map.values()) {
                  prod.add(x);
                  prod.addAll(x.getSubItemList());
                }

                saveData(prod);
              }

              @Override public void onFailure(Throwable ex) {
                if (clearsAtRequest != clears) return;
                // A failed later page keeps the list shown, and the next scroll asks for it again.
                if (page != null) {
                  hasMoreItems = true;
                } else {
                  // A failed first-page request shows the empty view. Refresh and reload paths
                  // have already cleared the list through clearData.
                  emptyContent.setVisibility(View.VISIBLE);
                }
                loadingPagination.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setRefreshing(false);
              }
            });

    // Replaces the listener of the previous request, so one listener pages the list.
    recyclerView.clearOnScrollListeners();
    // Fires on every scroll event, but only downward movement (dy > 0) is checked.
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0) {
          visibleItemCount = mLayoutManager.getChildCount();
          totalItemCount = mLayoutManager.getItemCount();
          pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
          // End of list is reached when first visible position plus visible count reaches the
          // total. For example, 15 + 5 >= 20 asks for more.
          if (loading && (visibleItemCount + pastVisibleItems) >= totalItemCount) {
            loading = false;
            // hasMoreItems is reset before the request, so further scroll events do not ask for
            // the same page again. Only the end of that request sets it back.
            if (hasMoreItems) {
              hasMoreItems = false;
              // Filters are passed as stored, and getData turns any 0 or -1 into null again.
              getData(currentPage + 1, stateFilter, gradeFromFilter, stageFromFilter,
                  dateFromFilter, dateToFilter);

              loadingPagination.setVisibility(View.VISIBLE);
            }
            loading = true;
          }
        }
      }
    });
  }

  /**
   * Main fun to send data updated to adapter and update its view
   *
   * @param list the list of custom object to populate the adapter
   */
  private void saveData(List<ArrivalObject> list) {
    // The adapter gets the same list reference, and a full notify redraws every row.
    data = list;
    bsArrivalsAdapter.mValues = this.data;
    bsArrivalsAdapter.notifyDataSetChanged();
  }

  /**
   * Fills bs_completeName_pattern with first, middle and last name in that order.
   */
  private String getCompleteNameFromUser(UserBsDTO user) {
    return getString(R.string.bs_completeName_pattern, user.getUserFirstName(),
        user.getUserMiddleName(), user.getUserLastName());
  }

  /**
   * Builds the key from day, month and year only, so arrivals at 08:00 and 17:30 on the same day
   * share one key and one header. Calendar.MONTH is zero-based (January is 0), so one is added for
   * bs_date_pattern's 1-based month.
   */
  private long getMapKeyFromCalendar(Calendar calendar) throws ParseException {
    // Fields come from the calendar's own zone set in onSuccess. Parsing uses the default zone,
    // which fixes the key.
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH) + 1;
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    Date parsedDate =
        new SimpleDateFormat(getString(R.string.bs_date_pattern), Locale.getDefault()).parse(
            getString(R.string.bs_mapKey_pattern, day, month, year));
    return new Timestamp(parsedDate.getTime()).getTime();
  }

  /**
   * Long header text: day number, month text from Util.formatDateMonth, and year.
   */
  private String getDateFromCalendar(Calendar calendar) {
    int year = calendar.get(Calendar.YEAR);
    String month = Util.formatDateMonth(calendar.getTimeInMillis());
    return getString(R.string.bs_stringDate_pattern, calendar.get(Calendar.DAY_OF_MONTH), month,
        year);
  }

  private String getShortDateFromCalendar(Calendar calendar) {
    int year = calendar.get(Calendar.YEAR);
    String month = Util.formatDateShortMonth(calendar.getTimeInMillis());
    // The short-month text is turned into an Integer for the pattern, so Integer.valueOf throws
    // NumberFormatException if it is not digits.
    return getString(R.string.bs_alternative_date_pattern, calendar.get(Calendar.DAY_OF_MONTH),
        Integer.valueOf(month), year);
  }

  private String getHourFromCalendar(Calendar calendar) {
    return Util.formatDateHour(calendar.getTimeInMillis());
  }

  /**
   * Short date, a space, then the hour text from Util.formatDateHour.
   */
  private String getShortDateHourFromCalendar(Calendar calendar) {
    return getShortDateFromCalendar(calendar) + " " + getHourFromCalendar(calendar);
  }

  /**
   * Returns "" when there is no confirmation date, so the placeholder calendar is never formatted.
   */
  private String getConfirmationDateFromCalendar(Calendar calendar, Long confirmationDate) {
    return confirmationDate != null ? getShortDateHourFromCalendar(calendar) : "";
  }

  /**
   * Resets the adapter data cleaning all the values and notifying data was removed
   */
  private void clearData() {
    // Incremented even when data is null, so a request made before any load has succeeded is still
    // invalidated.
    clears++;
    // data is null until the first successful response. That response also fills map, so there is
    // nothing to clear before it.
    if (data != null) {
      final int size = data.size();
      data.clear();
      map.clear();
      // Uses the size taken before clear(), because the adapter's list is the same object and is
      // already empty.
      this.bsArrivalsAdapter.notifyItemRangeRemoved(0, size);
    }
  }

  @Override
  public void onConfirmArrivalClicked(final Long id) {
    loadingPagination.setVisibility(View.VISIBLE);
    AppFacade.getInstance().confirmArrival(id, new LSCallback<ArrivalDTO>() {
      @Override
      public void onSuccess(ArrivalDTO arrivalDTO) {
        clearData();
        getData(null, stateFilter, gradeFromFilter, stageFromFilter, dateFromFilter, dateToFilter);
      }

      @Override
      public void onFailure(Throwable ex) {
        // On failure the list is kept as it was and only the loading indicators are reset.
        loadingPagination.setVisibility(View.INVISIBLE);
        swipeRefreshLayout.setRefreshing(false);
      }
    });
  }

  @Override
  public void onRelativeLongClick(final Long arrivalId) {
    // Without location permission this only requests it. The dialog opens on a later long click
    // once permission is granted.
    if (LocationUtils.isLocationPermissionNotGranted(this)) {
      LocationUtils.checkLocationPermission(this);
    } else {
      showBottomSheetDialog(arrivalId);
    }
  }

  /**
   * Bottom sheet with two actions for the long-clicked arrival: send a new ETA from the last known
   * location, or set the arrival to waiting.
   */
  private void showBottomSheetDialog(final Long arrivalId) {
    @SuppressLint("InflateParams") final View view = getLayoutInflater().inflate(R.layout.bs_bottom_sheet, null);
    final Dialog dialog = new BottomSheetDialog(this);
    dialog.setContentView(view);
    dialog.show();
    final LinearLayout firstItemLayout = view.findViewById(R.id.firstItem);
    final LinearLayout secondItemLayout = view.findViewById(R.id.secondItem);

    firstItemLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        loadingPagination.setVisibility(View.VISIBLE);
        // The last location arrives asynchronously, tied to this activity's lifecycle. The new ETA
        // is sent only if a location comes back.
        fusedLocationClient.getLastLocation()
            .addOnSuccessListener(BsArrivalsRelativeActivity.this, new OnSuccessListener<Location>() {
              @Override
              public void onSuccess(Location currentLocation) {
                // Got last known location. In some rare situations this can be null.
                if (currentLocation != null) {
                  AppFacade.getInstance()
                      .updateArrivalEta(arrivalId, currentLocation, new LSCallback<ArrivalDTO>() {
                        @Override
                        public void onSuccess(ArrivalDTO arrivalDTO) {
                          clearData();
                          getData(null, stateFilter, gradeFromFilter, stageFromFilter, dateFromFilter,
                                  dateToFilter);
                        }

                        @Override
                        public void onFailure(Throwable ex) {
                          loadingPagination.setVisibility(View.INVISIBLE);
                          swipeRefreshLayout.setRefreshing(false);
                        }
                      });
                }
              }
            });
        // Dismissed right away, before the location or the ETA update completes.
        dialog.dismiss();
      }
    });

    secondItemLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        loadingPagination.setVisibility(View.VISIBLE);
        // On success the list reloads from page one, so the new state appears under the current
        // filters.
        AppFacade.getInstance().updateArrivalStateToWaiting(arrivalId, new LSCallback<ArrivalDTO>() {
          @Override
          public void onSuccess(ArrivalDTO arrivalDTO) {
            clearData();
            getData(null, stateFilter, gradeFromFilter, stageFromFilter, dateFromFilter, dateToFilter);
          }

          @Override
          public void onFailure(Throwable ex) {
            loadingPagination.setVisibility(View.INVISIBLE);
            swipeRefreshLayout.setRefreshing(false);
          }
        });
        // Closes the sheet while the state change is still in flight.
        dialog.dismiss();
      }
    });
  }
}
