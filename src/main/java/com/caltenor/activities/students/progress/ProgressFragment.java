/*
 * Shows a student's academic progress as tabs, one per evaluation period, with a pager that builds
 * each period's page on demand. onCreateView sets up the host activity's toolbar and drawer and
 * links the tab strip and the pager in both directions. It then calls loadData, whose success
 * callback fills mEPs and the tabs in the same order so that a tab's index is its pager position.
 * It then refreshes the adapter and selects the active period. As an Observer, reload clears the
 * tabs and periods and installs a new adapter before fetching again.
 */
package com.caltenor.activities.students.progress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.Tracker;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.caltenor.R;
import com.caltenor.activities.students.Observable;
import com.caltenor.activities.students.Observer;
import com.caltenor.app.App;
import com.caltenor.app.AppSession;
import com.caltenor.app.ExceptionHandler;
import com.caltenor.app.LmsAnalytics;
import com.caltenor.business.LSCallback;
import com.caltenor.business.facade.AppFacade;
import com.caltenor.business.model.EvaluationPeriod;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link Fragment} subclass that controls the view for the progress.
 */
public class ProgressFragment extends Fragment implements Observer {

    private Tracker mTracker;
    private FirebaseAnalytics analytics;

    /**
     * True between showProgress(true) and showProgress(false); while set, onTabSelected ignores
     * selections, including the automatic selection of the first tab as it is added during
     * loading.
     */
    private boolean mLoading;
    private boolean mActionsEnabled;
    /**
     * Kept in the same order as the tabs; the adapter reads it by position and uses its size as
     * the page count.
     */
    private List<EvaluationPeriod> mEPs;

    private View mProgressView;
    private TabLayout mTabs;
    private ViewPager mViewPager;

    //Observer implementation
    private boolean isFragmentPresent;
    private Observable observable;

    /**
     * Use this factory method to create a new instance of this fragment.
     * @return A new instance of fragment ProgressFragment.
     */
    public static ProgressFragment newInstance() {
        return new ProgressFragment();
    }

    public ProgressFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);

        // Created once here; reload clears this list rather than replacing it, so the adapter's
        // reads stay on the same object.
        mEPs = new ArrayList<>();
        mLoading = false;

        // Requires the host activity's application to be an App.
        analytics = ((App) getActivity().getApplication()).getDefaultAnalyticsInstance();
    }

    @Override
    public void onResume() {
        super.onResume();


        // Screen stats are sent only when a fragment tagged "StudentsFragment" is among the parent
        // manager's fragments, once for each such fragment found.
        for(Fragment fragment : getParentFragmentManager().getFragments()){
            if (fragment != null ){
                if (fragment.getTag() != null){
                    if (fragment.getTag().equals("StudentsFragment")){
                        LmsAnalytics.getInstance().sendGAUserStatsFB(analytics, getActivity(), "Progreso académico");
                    }
                }
            }
        }



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_progress, container, false);

        final Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_activity_progress));
        // setElevation exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final AppBarLayout appbar = getActivity().findViewById(R.id.app_bar);
            appbar.setElevation(0);
        }

        DrawerLayout drawer = getActivity().findViewById(R.id.drawer_layout);
        // LOCK_MODE_UNDEFINED drops any lock mode another screen left on the drawer.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                getActivity(), drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState makes the toolbar indicator match the drawer's current open or closed state.
        toggle.syncState();

        /*
         * Observable default implementation
         */
        isFragmentPresent = true;
        mActionsEnabled = true;

        mProgressView = v.findViewById(R.id.ap_progress);
        mTabs = v.findViewById(R.id.progress_tabs);

        mViewPager = v.findViewById(R.id.progress_pager);
        // The pager's pages are managed by this fragment's child manager, so they go with it.
        mViewPager.setAdapter(new ProgressPagerAdapter(getChildFragmentManager()));
        // Swiping the pager moves the tab indicator; the tab listener below handles the other
        // direction.
        mViewPager.setOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabs));
        mTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (!mLoading) {
                    mViewPager.setCurrentItem(tab.getPosition());
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });

        loadData();

        return v;
    }

    /**
     * Appends to mEPs and the tabs without clearing them, so a second call without reload's
     * clearing would duplicate every period. Example: periods [P1 inactive, P2 active] give two
     * tabs, with P2 selected and the pager on page 1.
     */
    private void loadData() {
        showProgress(true);
        AppFacade.getInstance()
                .findEvaluationPeriods(new LSCallback<List<EvaluationPeriod>>() {
                    @Override
                    public void onSuccess(List<EvaluationPeriod> eps) {
                        TabLayout.Tab selected = null;
                        for (EvaluationPeriod ep : eps) {
                            mEPs.add(ep);
                            TabLayout.Tab tab = mTabs.newTab();
                            mTabs.addTab(tab.setText(ep.getName()));
                            // If several periods are active, the last one in the list is selected.
                            if (ep.getActive()) {
                                selected = tab;
                            }
                        }

                        // The adapter is notified once, after all periods are added, so getCount
                        // matches the number of tabs.
                        mViewPager.getAdapter().notifyDataSetChanged();
                        showProgress(false);

                        // This runs after showProgress(false) has cleared mLoading, so
                        // onTabSelected does move the pager; with no active period, the pager
                        // stays on the first page.
                        if (selected != null) {
                            selected.select();
                        }
                    }
                    @Override
                    public void onFailure(Throwable t) {
                        showProgress(false);
                        // On failure the tabs and pages stay empty.
                        ExceptionHandler.handleAPIException(ProgressFragment.this.getActivity(), t);
                    }
                });
    }

    /**
     * mLoading is set even when the fragment is detached; view and resource work is skipped then,
     * because getResources would throw.
     */
    private void showProgress(final boolean show) {
        mLoading = show;

        if (isAdded()) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Sets the final visibility again once the fade ends.
                    mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, reload does nothing.
        isFragmentPresent = false;
        // A fragment the manager restored (after a rotation) has no observable.
        if (observable != null)
            observable.removeObserver(this);
    }

    /*
     * Observer
     * ********************************************************************************************
     */

    @Override
    public ProgressFragment setObservable(Observable observable){
        this.observable = observable;
        // Returns this so that creation and registration can be chained.
        return this;
    }

    @Override
    public void disableActions(){
        mActionsEnabled = false;
    }

    @Override
    public void enableActions(){
        mActionsEnabled = true;
    }

    @Override
    public void reload(){
        if(isFragmentPresent){
            // Tabs and periods are cleared before the new adapter is set, so its count is zero
            // until loadData refills them, and pages built for the old periods are dropped.
            mTabs.removeAllTabs();
            mEPs.clear();
            mViewPager.setAdapter(new ProgressPagerAdapter(getChildFragmentManager()));
            loadData();
        }
    }

    /*
     * Pager adapter
     * ********************************************************************************************
     *
     */
    private class ProgressPagerAdapter extends FragmentStatePagerAdapter{
        ProgressPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Sub-periods open under their parent. Example: a top-level period with id 7 gives
            // evaluationPeriodId 7 and no sub key; a sub-period with id 12 and parent 7 gives
            // evaluationPeriodId 7 and subEvaluationPeriodId 12.
            EvaluationPeriod ep = mEPs.get(position);
            Long epId = (ep.getParent() == null) ? ep.getId() : ep.getParentId();
            Long sepId = (ep.getParent() == null) ? null : ep.getId();

            Fragment fragment = ProgressContentFragment.newInstance();
            Bundle args = new Bundle();
            args.putLong("evaluationPeriodId", epId);
            if(sepId != null){
                args.putLong("subEvaluationPeriodId", sepId);
            }
            // Read from AppSession whenever a page is created, so pages built later get the
            // current setting.
            args.putBoolean("isSchoolClassAvgScoreEnabled", AppSession.getStudentAvgScoreConfiguration());
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return mEPs.size();
        }
    }

}
