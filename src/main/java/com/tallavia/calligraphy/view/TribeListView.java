/*
 * Shows all tribes as a paged list with pull-to-refresh and load-more, under a header that lists
 * the current user's own tribes. init inflates the view, sets up the recycler and adds the header,
 * keeping references to its container and its empty-state text. loadData pages through all tribes
 * 20 at a time into tribeList, which the adapter shares, with isLoading blocking overlapping page
 * loads. loadMyTribes rebuilds the header list; onSelected and onRefresh both call it, and it runs
 * even while a page load is in progress.
 */
package com.tallavia.calligraphy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import observer.ApiObserver;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.adapter.TribeListAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.api.Page;
import com.tallavia.calligraphy.bean.Tribe;
import com.tallavia.calligraphy.listener.SelectListener;
import com.garvorio.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

public class TribeListView extends LinearLayout implements OnLoadMoreListener, OnRefreshListener, SelectListener {
    private TribeListAdapter adapter;
    private LRecyclerView recyclerView;
    /**
     * The adapter is given this list, and loads change it in place before notifying the recycler.
     */
    private List<Tribe> tribeList = new ArrayList<>();
    private View noDataLayout;
    private View loadingLayout;
    /**
     * Holds the last page received; null means the next load requests page 0.
     */
    private Page<Tribe> tribePage;//分页
    private boolean isLoading;//是否正在加载
    private LinearLayout myTribesLayout;
    private TextView noTribeTv;
    /**
     * Becomes true as soon as loadData starts a request, so onSelected loads the first page only
     * once.
     */
    private boolean isInited=false;

    public TribeListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TribeListView(Context context) {
        super(context);
        init();
    }


    public TribeListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The page load is gated by isInited, but the user's own tribes are fetched again on every
     * selection.
     */
    @Override
    public void onSelected() {
        if(!isInited)
        loadData(false);
        loadMyTribes();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.tribe_listview, this);
        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        adapter = new TribeListAdapter(getContext(), tribeList);
        // Header views must be added to the wrapper that the helper returns, which is why it is
        // kept here just long enough to add the header.
        LRecyclerViewAdapter lRecyclerViewAdapter = LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);

        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);

        // The header is inflated once with no parent; myTribesLayout and noTribeTv are looked up
        // inside it, not in this view.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.tribe_listview_header, null);
        lRecyclerViewAdapter.addHeaderView(header);

        myTribesLayout = (LinearLayout) header.findViewById(R.id.myTribesLayout);
        noTribeTv = (TextView) header.findViewById(R.id.noTribeTv);
    }


    /**
     * 加载数据
     */
    public void loadData(boolean isRefresh) {
        isInited=true;
        isLoading = true;
        if (isRefresh) {
            tribePage = null;
        }
        // After page 1 arrives, the next request asks for page 2; a refresh sets tribePage to
        // null, so it starts at 0.
        final int pageNum = tribePage == null ? 0 : (tribePage.getNumber() + 1);
        ApiManager.getInstance(getContext()).getTribeList(pageNum, 20, new ApiObserver<Page<Tribe>>() {
            @Override
            public void onCompleted() {
                // Only the loading indicator is hidden here; isLoading is reset in onNext and
                // onError.
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                isLoading = false;
                e.printStackTrace();
                recyclerView.refreshComplete(20);
                loadingLayout.setVisibility(View.GONE);
                ApiHandleUtil.httpException(e, getContext(), true);

            }


            @Override
            public void onNext(Page<Tribe> result) {
                recyclerView.refreshComplete(20);

                // Uses the total over all pages to decide whether the empty layout shows.
                if (result.getTotalElements() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                } else
                    noDataLayout.setVisibility(View.GONE);

                tribePage = result;

                // Clearing waits for the new first page, so the old list stays visible during a
                // refresh and remains if it fails.
                if (isRefresh)
                    tribeList.clear();
                tribeList.addAll(result.getContent());
                recyclerView.getAdapter().notifyDataSetChanged();
                isLoading = false;
            }
        });
    }

    /**
     * 加载我的部落数据
     */
    public void loadMyTribes() {
        // Errors and completion are ignored here, so a failed request leaves the header as it was.
        ApiManager.getInstance(getContext()).getMyTribeList(new ApiObserver<List<Tribe>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }


            @Override
            public void onNext(List<Tribe> result) {
                // This also detaches noTribeTv, so it has no parent when it is added back below;
                // adding a view that still has a parent throws IllegalStateException.
                myTribesLayout.removeAllViews();
                // A null or empty result shows the same noTribeTv view from the header layout
                // instead of any rows.
                if (result == null || result.size() <= 0) {
                    myTribesLayout.addView(noTribeTv);
                } else {
                    for (Tribe tribe : result) {
                        // Each tribe gets a new row inflated from tribe_list_item and filled
                        // through TribeItemHolder, the same way TribeBlogListView builds its
                        // header.
                        View myView = LayoutInflater.from(getContext()).inflate(R.layout.tribe_list_item, null);
                        TribeListAdapter.TribeItemHolder holder = new TribeListAdapter.TribeItemHolder(myView, getContext());
                        holder.setData(tribe);
                        myTribesLayout.addView(myView);
                    }
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // 没有下一页的时候就直接调用setNoMore
        if (isLoading)
            return;
        // With nothing loaded yet, tribePage is null, so load-more turns into a refresh from page
        // 0.
        if (tribePage != null && tribePage.isLastPage()) {
            recyclerView.setNoMore(true);
        } else {
            loadData(tribePage == null);
        }
    }

    @Override
    public void onRefresh() {
        // The own-tribes reload runs before the isLoading check, so it runs even when the page
        // reload is skipped.
        loadMyTribes();
        if (isLoading)
            return;
        loadData(true);
    }
}
