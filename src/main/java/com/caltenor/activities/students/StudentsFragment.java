/*
 * Shows the content for the student held in the session: a tab strip swaps child fragments into
 * one shared container, and a column of round avatar buttons lets the user switch student. Each
 * child fragment it shows is registered as an observer. Picking a different student saves that
 * student to the session, makes every observer reload and adds or removes the progress tab
 * according to the facade's flag. Opening or closing the avatar selector makes observers disable
 * or enable their actions. The observer list is created in onCreate and the tabs, overlay and
 * avatar lists in onCreateView, so clicks and tab callbacks rely on both having run.
 */
package com.caltenor.activities.students;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.caltenor.R;
import com.caltenor.activities.students.calendar.CalendarController;
import com.caltenor.activities.students.calendar.month.MonthByWeekFragment;
import com.caltenor.activities.students.events.EventsFragment;
import com.caltenor.activities.students.progress.ProgressFragment;
import com.caltenor.app.AppSession;
import com.caltenor.app.Util;
import com.caltenor.business.facade.AppFacade;
import com.caltenor.business.facade.StudentAvailabilityDTO;
import com.caltenor.business.model.Student;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that manages the view where all the content for a selected student is displayed.
 */
public class StudentsFragment extends Fragment implements Observable {

    public final static String TAG = "StudentsFragment";

    // Border width of the student avatars
    private static final float THICKNESS = 10f;
    /**
     * Tab tags are read back in the listener's switch to choose which fragment goes into the
     * container.
     */
    private static final String EVENTS_TAB_TAG = "EVENTS";
    private static final String CALENDAR_TAB_TAG = "CALENDAR";
    private static final String PROGRESS_TAB_TAG = "PROGRESS";
    /**
     * Events is always at position 0; the progress tab, when present, is inserted at 1, which
     * pushes the calendar tab to 2.
     */
    private static final int EVENTS_TAB_POSITION = 0;
    private static final int PROGRESS_TAB_POSITION = 1;
    /**
     * A tab count of three means the progress tab is present; checkTabsVisibility and
     * removeProgressTab both test for it this way.
     */
    private static final int TABS_COUNT = 3;

    // UI Variables
    private TabLayout tabs;
    /**
     * Parallel to availableStudentLabels: the fab and label at the same index belong to the same
     * student, and labels are found through indexOf on this list.
     */
    private List<SimpleDraweeView> availableStudentFabs;
    private List<TextView> availableStudentLabels;
    /**
     * Holds the avatars and labels in pairs; the selected student's pair is always moved to the
     * end.
     */
    private LinearLayout fabLayout;
    /**
     * Dims the rest of the screen; visible only while the selector is open.
     */
    private LinearLayout overlay;

    /**
     * While true, tab selections are ignored and observers have their actions disabled.
     */
    private boolean isSelectorOpened;
    // The current selected position.
    private int mCurPos;
    /**
     * Set once a different student is picked and never cleared here; reported by isStateChanged.
     */
    private boolean sessionChanged;
    /**
     * Kept from onAttach and used to resolve colours for the avatar borders and labels.
     */
    private Context context;
    /**
     * Created in onCreate, so observers can only be added after that callback.
     */
    private List<Observer> observers;

    // OnTabSelectedListener implementation
    private TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Tab changes are ignored while the avatar selector is open.
            if (!isSelectorOpened) {
                // The newly selected icon turns primary; onTabUnselected turns the previous one
                // light gray.
                tab.getIcon().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                Fragment fragment = null;
                switch (((String) tab.getTag())) {
                    case EVENTS_TAB_TAG:
                        // The events fragment is reused by tag if the manager still holds it,
                        // while calendar and progress fragments are rebuilt on every selection.
                        fragment = fragmentManager.findFragmentByTag("EventsFragment");
                        if (fragment == null) {
                            fragment = EventsFragment.newInstance().setObservable(StudentsFragment.this);
                        }

                        addObserver((EventsFragment) fragment);
                        // Pops the top back-stack entry, if there is one, before the container
                        // content is replaced.
                        fragmentManager.popBackStack();
                        fragmentManager.beginTransaction().replace(R.id.students_container, fragment, "EventsFragment").commit();
                        break;
                    case CALENDAR_TAB_TAG:
                        // The calendar opens at the time currently held by the shared
                        // CalendarController.
                        fragment = MonthByWeekFragment.newInstance(CalendarController.getInstance(getActivity()).getTime(), false).setObservable(StudentsFragment.this);
                        addObserver((Observer) fragment);
                        fragmentManager.popBackStack();
                        fragmentManager.beginTransaction().replace(R.id.students_container, fragment).commit();
                        break;
                    case PROGRESS_TAB_TAG:
                        fragment = ProgressFragment.newInstance().setObservable(StudentsFragment.this);
                        addObserver((Observer) fragment);
                        fragmentManager.popBackStack();
                        fragmentManager.beginTransaction().replace(R.id.students_container, fragment).commit();
                        break;
                }

                // View elevation is available only from Lollipop, so older devices skip it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AppBarLayout appBarLayout = getActivity().findViewById(R.id.app_bar);
                    appBarLayout.setElevation(10.5f);
                }
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            tab.getIcon().setColorFilter(getResources().getColor(R.color.lightGray), PorterDuff.Mode.SRC_IN);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // Runs the same swap as onTabSelected, so tapping the active tab rebuilds its content;
            // unlike selection, it leaves the app bar elevation alone.
            if (!isSelectorOpened) {
                tab.getIcon().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                Fragment fragment = null;
                switch (((String) tab.getTag())) {
                    case EVENTS_TAB_TAG:
                        fragment = fragmentManager.findFragmentByTag("EventsFragment");

                        if (fragment == null) {
                            fragment = EventsFragment.newInstance().setObservable(StudentsFragment.this);
                        }

                        addObserver((EventsFragment) fragment);
                        fragmentManager.popBackStack();
                        fragmentManager.beginTransaction().replace(R.id.students_container, fragment, "EventsFragment").commit();
                        break;
                    case CALENDAR_TAB_TAG:
                        fragment = MonthByWeekFragment.newInstance(CalendarController.getInstance(getActivity()).getTime(), false).setObservable(StudentsFragment.this);
                        addObserver((Observer) fragment);
                        fragmentManager.popBackStack();
                        fragmentManager.beginTransaction().replace(R.id.students_container, fragment).commit();
                        break;
                    case PROGRESS_TAB_TAG:
                        fragment = ProgressFragment.newInstance().setObservable(StudentsFragment.this);
                        addObserver((Observer) fragment);
                        fragmentManager.popBackStack();
                        fragmentManager.beginTransaction().replace(R.id.students_container, fragment).commit();
                        break;
                }
            }
        }
    };

    /**
     * Creates a new instance of the fragment.
     *
     * @return The new instance of the fragment
     */
    public static StudentsFragment newInstance() {
        return new StudentsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Options menu callbacks are enabled for this fragment.
        setHasOptionsMenu(true);
        observers = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        TabLayout.Tab tab;

        // Inflating students view
        view = inflater.inflate(R.layout.fragment_students, container, false);

        // Setting the Toolbar title
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        // The toolbar title is cleared because the tabs and avatar take its place.
        toolbar.setTitle("");

        // Setting overlay color to apply when opening FABs
        overlay = view.findViewById(R.id.students_overlay);
        // The overlay colour is set once here; openSelector and closeSelector only toggle its
        // visibility.
        overlay.setBackgroundColor(getResources().getColor(R.color.transparentGray));

        // Inflating floating students view
        setupFabs(view);

        // Adding tabs with corresponding mappings
        tabs = view.findViewById(R.id.students_tabs);

        tab = tabs.newTab().setIcon(R.drawable.ic_home_icon);
        tab.setTag(EVENTS_TAB_TAG);
        tab.setText(R.string.events_tab);
        tab.getIcon().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        tabs.addTab(tab);
        // Runs when only the events tab exists: with progress enabled the count of 1 is below 3,
        // so progress is inserted at position 1 and the calendar tab added next lands at 2; with
        // progress disabled the count of 1 is not 3, so nothing happens.
        checkTabsVisibility();

        tab = tabs.newTab().setIcon(R.drawable.ic_calendar_icon);
        tab.setTag(CALENDAR_TAB_TAG);
        tab.setText(R.string.calendar_tab);
        tab.getIcon().setColorFilter(getResources().getColor(R.color.lightGray), PorterDuff.Mode.SRC_IN);
        tabs.addTab(tab);
        // Events is the starting position; a saved position may override it below.
        mCurPos = EVENTS_TAB_POSITION;
        // Runs before the listener is attached below, so this selection fires no callback; the
        // events content is committed directly instead.
        selectEventsTab();

        tabs.addOnTabSelectedListener(tabListener);

        if (savedInstanceState != null) {
            // The tab shown before the restore is selected again, now that the listener is on.
            mCurPos = savedInstanceState.getInt("curPos", 0);
            // Only positions after events are restored, and only if they still exist: a saved 2 is
            // skipped when progress is now disabled and only two tabs remain.
            if (mCurPos > EVENTS_TAB_POSITION && mCurPos < tabs.getTabCount()) {
                tabs.getTabAt(mCurPos).select();
            }
        }

        return view;
    }

    private void selectEventsTab() {
        // The events tab is selected and a fresh events fragment is committed directly, whether or
        // not the listener would react.
        tabs.getTabAt(EVENTS_TAB_POSITION).select();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // A new events fragment is created here every time rather than reused by tag.
        EventsFragment eventsFragment = EventsFragment.newInstance().setObservable(StudentsFragment.this);
        addObserver(eventsFragment);
        fragmentManager.beginTransaction().replace(R.id.students_container, eventsFragment, "EventsFragment").commit();
    }

    private void setupFabs(View view) {
        LinearLayout.LayoutParams labelParams;
        SimpleDraweeView selectedFab = null;
        TextView selectedLabel = null;
        // The lists and selector flag are reset on every view creation, because each creation
        // rebuilds the avatars.
        availableStudentFabs = new ArrayList<>();
        availableStudentLabels = new ArrayList<>();
        isSelectorOpened = false;

        fabLayout = view.findViewById(R.id.students_selector_container);

        // One avatar and one label are built for each student returned by the facade.
        for (final Student student : AppFacade.getInstance().findStudents()) {
            final StudentAvailabilityDTO studentAvailability = AppFacade.getInstance().getStudentAvailability(student);
            // Each student needs at least one stage season; an empty list throws.
            String tenantId = student.getSchoolStageSeasons().get(0).getTenantId();
            // The tenant is saved to the session before the student's image URL is built.
            AppSession.saveImageTenant(tenantId);
            SimpleDraweeView studentFab = new SimpleDraweeView(getActivity());
            // If the image fails to load, a default student picture is shown.
            studentFab.getHierarchy().setFailureImage(R.mipmap.student_other_default);

            String imageUrl = Util.getImageUrl(student.getImageUrl());
            studentFab.setImageURI(Uri.parse(imageUrl));

            // An unavailable student is drawn half transparent but stays clickable; its click
            // shows an error dialog instead.
            if (!studentAvailability.isStudentAvailable()) {
                studentFab.setAlpha(.5f);
            }

            // The plain circle set first is replaced a few lines down by circular params that add
            // a white border THICKNESS pixels wide.
            studentFab.getHierarchy().setRoundingParams(RoundingParams.asCircle());
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(THICKNESS);
            roundingParams.setBorder(ContextCompat.getColor(this.context, R.color.white), THICKNESS);
            roundingParams.setRoundAsCircle(true);
            studentFab.getHierarchy().setRoundingParams(roundingParams);

            studentFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With the selector closed, the visible avatar belongs to the current student,
                    // so a tap opens the selector; with it open, a tap on a different student
                    // switches the session before closing.
                    if (studentAvailability.isStudentAvailable()) {
                        if (isSelectorOpened) {
                            if (!AppSession.getStudentId().equals(student.getId())) {
                                //Modify the session information
                                AppSession.saveStudentData(student);
                                AppSession.saveStudentAvgScoreConfiguration(AppFacade.getInstance().isSchoolClassAvgScoreEnabled());
                                AppSession.saveStudentMessagingConfiguration(AppFacade.getInstance().isMessagingEnabled());
                                sessionChanged = true;
                                // Runs while isSelectorOpened is still true, so any progress-tab
                                // removal triggered by checkTabsVisibility happens with the tab
                                // listener inactive.
                                notifyObservers();
                                checkTabsVisibility();
                            }
                            closeSelector(view);
                        } else {
                            openSelector(view);
                        }

                        // Runs after openSelector or closeSelector has changed the flag, so
                        // observers are disabled after an open and enabled after a close.
                        updateState();
                    } else {
                        new AlertDialog.Builder(getActivity()).setMessage(studentAvailability.getError()).setNeutralButton(R.string.ok, null).show();
                    }
                }
            });

            TextView studentLabel = new TextView(getActivity());
            studentLabel.setText(student.getFullName());
            studentLabel.setTextColor(ContextCompat.getColor(this.context, R.color.white));
            studentLabel.setTypeface(null, Typeface.BOLD);
            studentLabel.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

            labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Padding is given in pixels, not density-independent units.
            studentLabel.setPadding(0, 16, 0, 36);
            studentLabel.setLayoutParams(labelParams);

            // The current student's avatar is enlarged and held back so it can be appended last;
            // every other avatar is hidden and added in facade order.
            if (AppSession.getStudentId().equals(student.getId())) {

                selectFab(studentFab, studentLabel);
                selectedFab = studentFab;
                selectedLabel = studentLabel;

            } else {
                deselectFab(studentFab, studentLabel);
                fabLayout.addView(studentFab);
                fabLayout.addView(studentLabel);
            }

            availableStudentFabs.add(studentFab);
            availableStudentLabels.add(studentLabel);
        }

        // The session student's pair goes last, at the bottom of the column; its label is black
        // and normal weight because the selector starts closed. If no student matches the session,
        // every avatar stays hidden.
        if (selectedFab != null && selectedLabel != null) {
            fabLayout.addView(selectedFab);
            fabLayout.addView(selectedLabel);
            selectedLabel.setTextColor(ContextCompat.getColor(this.context, R.color.black));
            selectedLabel.setTypeface(null, Typeface.NORMAL);
        }

    }

    /**
     * Make FABs visible after opening the selector.
     *
     * @param view The selected Floating Action Button.
     */
    private void openSelector(View view) {
        // Sizes are left as they are, so the selected avatar stays at 64 dp while the others show
        // at 42 dp.
        overlay.setVisibility(View.VISIBLE);
        isSelectorOpened = Boolean.TRUE;

        for (SimpleDraweeView fab : availableStudentFabs) {
            fab.setVisibility(View.VISIBLE);
            // Each label is found through the fab's index in the parallel list.
            TextView label = availableStudentLabels.get(availableStudentFabs.indexOf(fab));
            label.setVisibility(View.VISIBLE);
            label.setTextColor(ContextCompat.getColor(this.context, R.color.white));
            label.setTypeface(null, Typeface.BOLD);
            label.setBackgroundResource(0);
        }
    }

    /**
     * Set size and visibility to the FABs after clicking on one of them.
     *
     * @param view The selected Floating Action Button.
     */
    private void closeSelector(View view) {
        overlay.setVisibility(View.GONE);
        isSelectorOpened = Boolean.FALSE;

        // The clicked view must be one of the avatars, because its index selects the label.
        TextView label = availableStudentLabels.get(availableStudentFabs.indexOf(view));
        label.setTextColor(ContextCompat.getColor(this.context, R.color.black));
        label.setTypeface(null, Typeface.NORMAL);

        // The chosen pair is removed and added back, so it becomes the last child of the layout
        // and sits at the bottom.
        selectFab(view, label);
        fabLayout.removeView(view);
        fabLayout.removeView(label);
        fabLayout.addView(view);
        fabLayout.addView(label);

        // Every other avatar is hidden and shrunk back to 42 dp.
        for (SimpleDraweeView fab : availableStudentFabs) {
            if (!fab.equals(view)) {
                deselectFab(fab, availableStudentLabels.get(availableStudentFabs.indexOf(fab)));
            }
        }
    }

    /**
     * Sets a Floating Action Button invisible.
     *
     * @param fab   The View instance of the Floating Action Button to hide.
     * @param label The label of the Floating Action Button to hide.
     */
    private void deselectFab(View fab, TextView label) {
        label.setVisibility(View.GONE);
        label.setTextSize(15);
        label.setBackgroundResource(0);
        fab.setVisibility(View.GONE);
        // 42 dp is the size of an unselected avatar; selectFab uses 64 dp for the selected one.
        fab.setLayoutParams(new LinearLayout.LayoutParams(Util.dpToPx(getContext(), 42), Util.dpToPx(getContext(), 42)));
    }

    /**
     * Set a Floating Action Button visible.
     *
     * @param fab   The View instance of the Floating Action Button to show.
     * @param label The label of the Floating Action Button to show.
     */
    private void selectFab(View fab, TextView label) {
        label.setVisibility(View.VISIBLE);
        label.setTextSize(17);
        // Only the selected label gets the gradient background; deselectFab and openSelector clear
        // it with resource 0.
        label.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_gradient));
        fab.setVisibility(View.VISIBLE);
        // 64 dp enlarges the selected avatar over the 42 dp ones.
        fab.setLayoutParams(new LinearLayout.LayoutParams(Util.dpToPx(getContext(), 64), Util.dpToPx(getContext(), 64)));
    }

    @Override
    public void addObserver(Observer observer) {
        // A fragment reused by tag is added once; each removes itself when it is destroyed.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    @Override
    public void notifyObservers() {
        for (Observer observer : observers) {
            // Called only after the session has switched to another student, so each observer
            // reloads that student's data.
            observer.reload();
        }
    }

    @Override
    public void updateState() {
        // The same flag is applied to every observer: disabled while the selector is open, enabled
        // otherwise.
        for (Observer observer : observers) {
            if (isSelectorOpened) {
                observer.disableActions();
            } else {
                observer.enableActions();
            }
        }
    }

    @Override
    public boolean isStateChanged() {
        return sessionChanged;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Taken from the tab strip, because mCurPos is only assigned in onCreateView and does not
        // follow later tab changes.
        mCurPos = tabs.getSelectedTabPosition();
        outState.putInt("curPos", mCurPos);
    }

    private void createProgressTab() {
        TabLayout.Tab tab = tabs.newTab().setIcon(R.drawable.ic_charts_icon);
        tab.setTag(PROGRESS_TAB_TAG);
        tab.setText(R.string.progress_tab);
        tab.getIcon().setColorFilter(getResources().getColor(R.color.lightGray), PorterDuff.Mode.SRC_IN);
        // Inserted between events and calendar with a gray icon, so it appears unselected.
        tabs.addTab(tab, PROGRESS_TAB_POSITION);
    }

    private void removeProgressTab() {
        // The progress tab is removed only when three tabs exist and the tag at position 1
        // confirms it is the progress tab.
        if (tabs.getTabCount() == TABS_COUNT && tabs.getTabAt(PROGRESS_TAB_POSITION).getTag().equals(PROGRESS_TAB_TAG)) {
            if (tabs.getSelectedTabPosition() == PROGRESS_TAB_POSITION) {
                // Called from a student click while the selector is still open, so the listener
                // ignores this selection; selectEventsTab replaces the container itself before the
                // progress tab goes, and the events icon is coloured here.
                selectEventsTab();
                tabs.getTabAt(EVENTS_TAB_POSITION).getIcon().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            }
            // After removal the calendar tab moves back to position 1.
            tabs.removeTabAt(PROGRESS_TAB_POSITION);
        }
    }

    private void checkTabsVisibility() {
        // Called at view creation and after each student switch: progress enabled with fewer than
        // three tabs adds the tab; progress disabled with exactly three removes it; every other
        // case changes nothing.
        if (AppFacade.getInstance().isProgressEnabled()) {
            if (tabs.getTabCount() < TABS_COUNT) {
                createProgressTab();
            }
        } else {
            if (tabs.getTabCount() == TABS_COUNT) {
                removeProgressTab();
            }
        }
    }
}
