/*
 * Shows a selectable list of tribes that supports pull-to-refresh and load-more, fetched from
 * ApiManager twenty at a time, with a header that lists the user's own tribes. init must run
 * first, because it inflates the layout, binds tribeList to the adapter and starts both loads.
 * loadData appends pages to tribeList, or replaces it on refresh, and keeps the last Page received
 * so it can work out the next page number. isLoading stops onLoadMore and onRefresh from starting
 * a second page request while one is running. Rows in both the list and the header report taps to
 * the same OnTribeSelectedListener.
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
import com.tallavia.calligraphy.adapter.TribeSelectListAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.api.Page;
import com.tallavia.calligraphy.bean.Tribe;
import com.garvorio.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

public class TribeSelectListView extends LinearLayout implements OnLoadMoreListener, OnRefreshListener  {

    private LRecyclerView recyclerView;
    private OnTribeSelectedListener listener;

    /**
     * Passed to the adapter in init. loadData fills this list in place and then notifies the
     * adapter.
     */
    private List<Tribe> tribeList = new ArrayList<>();
    /**
     * Last page received. Null means nothing is loaded yet, so the next request asks for page 0.
     */
    private Page<Tribe> tribePage;
    private TribeSelectListAdapter adapter;
    /**
     * True while a getTribeList request is in flight. It is cleared in onNext or onError.
     */
    private boolean isLoading;
    private View loadingLayout;
    private View noDataLayout;
    private int type = 0;
    private boolean isInited = false;
    private LinearLayout myTribesLayout;
    private TextView  noTribeTv;

    public TribeSelectListView(Context context, int type) {
        super(context);
        this.type = type;
    }

    public TribeSelectListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TribeSelectListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /****
     * 初始化
     * @param listener
     */
    public void init(OnTribeSelectedListener listener) {
        // Stored so that loadMyTribes can bind header rows to it after init returns.
        this.listener = listener;
        LayoutInflater.from(getContext()).inflate(R.layout.tribe_select_listview, this);

        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        this.adapter = new TribeSelectListAdapter(getContext(), this.tribeList, listener);
        // This view is passed twice, matching the load-more and refresh interfaces it implements.
        // The returned wrapper adapter is the one that can hold a header.
        LRecyclerViewAdapter lRecyclerViewAdapter = LRecylerViewUtil.initRecylerView(getContext(), this.recyclerView, this.adapter, this, this);
        this.noDataLayout = findViewById(R.id.noDataLayout);
        this.loadingLayout = findViewById(R.id.loadingLayout);

        // The header is inflated without a parent because the wrapper adapter attaches it. Its
        // own-tribe container and empty text are looked up from the header, not from this view.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.tribe_listview_header, null);
        lRecyclerViewAdapter.addHeaderView(headerView);
        myTribesLayout = (LinearLayout) headerView.findViewById(R.id.myTribesLayout);
        noTribeTv = (TextView) headerView.findViewById(R.id.noTribeTv);
        // The first page of all tribes and the user's own tribes are requested independently of
        // each other.
        loadData(false);
        loadMyTribes();
    }


    /****
     * 数据 刷新
     */
    public void loadData(boolean isRefresh) {
        this.isInited = true;
        this.isLoading = true;
        // The page index is 0 when starting over or when nothing is loaded yet, otherwise one past
        // the last page received. For example, after page 2 the request asks for page 3.
        int nextPage = 0;
        if (isRefresh) {
            this.tribePage = null;
        }
        if (this.tribePage != null) {
            nextPage = this.tribePage.getNumber() + 1;
        }

        // Twenty items per page. The same count is passed to refreshComplete.
        ApiManager.getInstance(getContext()).getTribeList(nextPage, 20, new ApiObserver<Page<Tribe>>() {
            @Override
            public void onCompleted() {
                // The loading layout is also hidden in onError, so it clears whether the request
                // succeeds or fails.
                loadingLayout.setVisibility(GONE);
            }

            @Override
            public void onError(Throwable e) {
                isLoading = false;
                e.printStackTrace();
                recyclerView.refreshComplete(20);
                loadingLayout.setVisibility(GONE);
                ApiHandleUtil.httpException(e, getContext(), true);
            }

            @Override
            public void onNext(Page<Tribe> result) {
                recyclerView.refreshComplete(20);
                // The empty-state view follows the server's total count, not the size of this
                // page.
                if (result.getTotalElements() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                }
                tribePage = result;
                // A refresh drops the old rows only once the new page has arrived, so the list
                // stays filled while the request runs.
                if (isRefresh) {
                    tribeList.clear();
                }
                tribeList.addAll(result.getContent());
                // Notifies through recyclerView's adapter, the header wrapper, rather than the
                // inner adapter.
                recyclerView.getAdapter().notifyDataSetChanged();
                // Cleared last, so load-more cannot fire again before tribePage has advanced.
                isLoading = false;
            }
        });
    }

    /***
     * 加载我加入的部落
     */
    public void loadMyTribes() {
        ApiManager.getInstance(this.getContext()).getMyTribeList(new ApiObserver<List<Tribe>>() {
            @Override
            public void onCompleted() {

            }

            // On failure the header keeps whatever rows it already had.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<Tribe> result) {
                // The header is rebuilt on each response, so repeated calls from onRefresh do not
                // stack duplicate rows.
                myTribesLayout.removeAllViews();
                if(result != null && result.size() > 0)
                {
                    for (Tribe tribe : result) {

                        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.tribe_list_item, null);
                        // Reuses the list adapter's row holder, so header entries are bound the
                        // same way as list rows and share the listener.
                        TribeSelectListAdapter.TribeItemHolder helder = new TribeSelectListAdapter.TribeItemHolder(itemView, getContext());
                        helder.setData(tribe, listener);
                        myTribesLayout.addView(itemView);
                    }
                }
                else
                {
                    // A null or empty result shows the no-tribe text instead of rows.
                    myTribesLayout.addView(noTribeTv);
                }
            }
        });
    }

    /****
     * 数据加载更多
     */
    @Override
    public void onLoadMore() {
        if (this.isLoading) {
            return;
        }
        // Past the last page, the footer switches to no-more instead of sending a request.
        if (this.tribePage != null && this.tribePage.isLastPage()) {
            this.recyclerView.setNoMore(true);
            return;
        }
        // If no page has loaded yet, for example because the first request failed, this starts
        // over from page 0 as a refresh.
        this.loadData(this.tribePage == null);
    }

    /****
     * 数据刷新
     */
    @Override
    public void onRefresh() {

        // The header reload runs even while a page request is in flight. Only the list load is
        // skipped.
        loadMyTribes();
        if (this.isLoading) {
            return;
        }
        this.loadData(true);
    }

    /***
     * 部落选择 回调
     */
    public interface OnTribeSelectedListener {

        void onTribeSelected(Tribe tribe);
    }
}
