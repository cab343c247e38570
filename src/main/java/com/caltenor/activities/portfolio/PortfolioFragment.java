/*
 * Shows the student's portfolio as a paged, searchable list and opens an entry's detail screen on
 * tap. Every load goes through loadRecyclerViewData. An offset of 0 replaces the list and resets
 * paging, while a larger offset from the endless scroll listener appends the next page. Pull to
 * refresh, submitting a search and clearing a search all reload from offset 0. queryParam holds
 * the active search and is sent with every request, and the adapter is created once in onCreate
 * and reattached each time the view is built.
 */
package com.caltenor.activities.portfolio;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.caltenor.R;
import com.caltenor.activities.components.EndlessRecyclerViewScrollListener;
import com.caltenor.activities.portfolio.adapter.PortfolioAdapter;
import com.caltenor.activities.portfolio.adapter.SimpleItemDecorator;
import com.caltenor.api.model.StudentPortfolioDTO;
import com.caltenor.app.App;
import com.caltenor.app.ExceptionHandler;
import com.caltenor.app.LmsAnalytics;
import com.caltenor.business.LSCallback;
import com.caltenor.business.facade.AppFacade;

import java.util.List;

/**
 * Fragment principal del Portfolio
 */
public class PortfolioFragment extends Fragment implements PortfolioAdapter.ListenerPortfolioAdapter, SearchView.OnQueryTextListener {

    /**
     * Entry kinds by numeric type. The int constants repeat each id as a compile-time constant so
     * they can serve as switch case labels, which getId cannot. Each constant must match its
     * entry's id.
     */
    public enum DataType {
        IMAGES(0),
        VIDEO(1),
        LINK(2),
        DEFAULT(3);

        private final int id;
        public static final int IMAGES_VALUE = 0;
        public static final int VIDEO_VALUE = 1;
        public static final int LINK_VALUE = 2;
        public static final int DEFAULT_VALUE = 3;

        DataType(int id) {
            this.id = id;
        }

        public final int getId() {
            return id;
        }
    }

    //region Atributos

    private PortfolioAdapter portfolioAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private EndlessRecyclerViewScrollListener scrollListener;
    private Group emptyContent;
    private ProgressBar progressBar;
    private SearchView searchView;
    /**
     * The active search text; it is set to null when a search is cleared.
     */
    private String queryParam;
    private ConstraintLayout searchArea;
    private RecyclerView recyclerView;
    private FirebaseAnalytics analytics;

    //endregion Atributos

    //region métodos requeridos para un fragment

    public PortfolioFragment() {
        // Required empty public constructor
    }

    public static PortfolioFragment newInstance() {
        return new PortfolioFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = ((App) requireActivity().getApplication()).getDefaultAnalyticsInstance();
        // Created once per fragment, so the loaded items survive a rebuild of the view. The
        // fragment also receives item taps through it.
        portfolioAdapter = new PortfolioAdapter(this);
        portfolioAdapter.listener = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The toolbar belongs to the host activity, which must contain one with this id.
        Toolbar toolbar = requireActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.navigation_portfolio));
        View view = inflater.inflate(R.layout.portfolio_layout, container, false);
        recyclerView = view.findViewById(R.id.rv_portfolio);
        emptyContent = view.findViewById(R.id.emptyContent);
        progressBar  = view.findViewById(R.id.progressBar);
        searchView = view.findViewById(R.id.searchView);
        searchArea = view.findViewById(R.id.searchArea);

        searchArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes a tap anywhere in the search area act as a tap on the SearchView's search
                // button.
                searchView.getRootView().findViewById(R.id.search_button).performClick();
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Reloads only if a search was active. Returning false keeps the SearchView's
                // default close behaviour.
                if (queryParam != null && !queryParam.isEmpty()) {
                    queryParam = null;
                    loadRecyclerViewData(0);
                }
                return false;
            }
        });
        searchView.setOnQueryTextListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(portfolioAdapter);
        recyclerView.addItemDecoration(new SimpleItemDecorator(10));

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        scrollListener = new EndlessRecyclerViewScrollListener((LinearLayoutManager) recyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Turns the listener's page number into an item offset; for example, page 2 gives
                // 15 × 2 = 30.
                loadRecyclerViewData(pageSize * page);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRecyclerViewData(0);
            }
        });

        // The first page is loaded each time the view is created.
        loadRecyclerViewData(0);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        LmsAnalytics.getInstance().sendGAUserStatsFB(analytics,getActivity(), "Portfolio");
    }

    private void loadRecyclerViewData(final int offset) {

        progressBar.setVisibility(View.VISIBLE);

        LSCallback<List<StudentPortfolioDTO>> listener;
        // Offset 0 means a fresh list. The callback replaces the items, shows either the empty
        // state or the list, stops the refresh spinner and resets the scroll listener so paging
        // starts over.
        if (offset == 0) {
            listener = new LSCallback<List<StudentPortfolioDTO>>() {
                @Override
                public void onSuccess(List<StudentPortfolioDTO> data) {
                    progressBar.setVisibility(View.GONE);
                    if (data.isEmpty()) {
                        emptyContent.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        emptyContent.setVisibility(View.GONE);
                        // The search area is shown once a non-empty result arrives; an empty
                        // result leaves it as it was.
                        searchArea.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    portfolioAdapter.mValues = data;
                    portfolioAdapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                    // Resetting after both success and failure lets the scroll listener ask for
                    // more pages again.
                    scrollListener.resetState();
                }

                @Override
                public void onFailure(Throwable t) {
                    ExceptionHandler.handleAPIException(getActivity(), t);
                    swipeRefreshLayout.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    scrollListener.resetState();
                }
            };
        } else {
            listener = new LSCallback<List<StudentPortfolioDTO>>() {
                @Override
                public void onSuccess(List<StudentPortfolioDTO> data) {
                    progressBar.setVisibility(View.GONE);
                    // Appends to the list set by the first page, so the inserted positions start
                    // at offset. For example, offset 15 with 15 results notifies rows 15 to 29,
                    // which requires the list to already hold exactly offset items.
                    portfolioAdapter.mValues.addAll(data);
                    portfolioAdapter.notifyItemRangeInserted(offset, data.size());
                }

                @Override
                public void onFailure(Throwable t) {
                    ExceptionHandler.handleAPIException(getActivity(), t);
                    progressBar.setVisibility(View.GONE);
                }
            };
        }
        // queryParam goes with every request, so paged loads keep the current filter.
        AppFacade.getInstance().getStudentPortfolio(offset, queryParam, listener);
    }

    //endregion métodos requeridos para un fragment

    @Override
    public void onclick(StudentPortfolioDTO item) {
        Intent intent = new Intent(getActivity(), PortfolioDetailActivity.class);
        // The entry is passed as a serializable extra under the key that PortfolioDetailActivity
        // reads.
        intent.putExtra(getString(R.string.portfolio_intent_code), item);
        startActivity(intent);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The query is stored before loading so that the request is filtered. Returning false lets
        // the SearchView also take its default submit action.
        queryParam = query;
        loadRecyclerViewData(0);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Clearing the text drops an active search and reloads the unfiltered list; typing alone
        // never sends a request.
        if (searchView.getQuery().length() == 0) {
            if (queryParam != null && !queryParam.isEmpty()) {
                queryParam = null;
                loadRecyclerViewData(0);
            }
        }
        return true;
    }

    /**
     * Items per page; the scroll listener multiplies it by the page number to get each offset.
     */
    private final static int pageSize = 15;

}
