/*
 * Shows one writer's copybooks as a paged list fetched 20 at a time from the API manager, with
 * pull-to-refresh and load-more wired through the recycler helper. Paging state lives in blogPage:
 * while it is null the next request asks for page 0, otherwise it asks for the page after the last
 * one received. loadData raises isLoading before each request, and the error and success callbacks
 * lower it, so refresh and load-more gestures are ignored while a request is pending. onSelected
 * has to set writerId before the first load, because the request sends whatever writerId holds at
 * that moment.
 */
package com.tallavia.calligraphy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import observer.ApiObserver;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.adapter.CopybookListAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.api.Page;
import com.tallavia.calligraphy.bean.Blog;
import com.garvorio.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

public class CopybookListViewForWriter extends LinearLayout implements OnLoadMoreListener, OnRefreshListener {

    private LRecyclerView recyclerView;
    private boolean isLoading;
    /**
     * Passed to the adapter at construction; responses clear or extend it in place and then notify
     * the adapter.
     */
    private List<Blog> blogList = new ArrayList<>();
    private CopybookListAdapter adapter;
    /**
     * Last page received; null before the first answer and after a refresh resets it.
     */
    private Page<Blog> blogPage;
    private View noDataLayout;
    private View loadingLayout;
    private Long writerId;
    /**
     * Set by the first loadData call, so onSelected starts a load only once.
     */
    private boolean isInited = false;

    /**
     * A later selection with another id only stores it; nothing reloads until loadData or
     * onRefresh runs.
     */
    public void onSelected(Long writerId) {
        this.writerId = writerId;
        if (!isInited) {
            loadData(false);
        }
    }

    public CopybookListViewForWriter(Context context) {
        super(context);
        init();
    }

    public CopybookListViewForWriter(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CopybookListViewForWriter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.copybook_listview, this);

        recyclerView = findViewById(R.id.recyclerView);
        adapter = new CopybookListAdapter(getContext(), blogList);
        // Registers this view as both the refresh and the load-more listener of the recycler view.
        LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
    }

    public void loadData(boolean isRefresh) {
        isInited = true;
        isLoading = true;

        if (isRefresh) {
            blogPage = null;
        }
        // Example: after page number 2 has arrived, the next load asks for 3; after a refresh
        // reset it asks for 0.
        int pageIndex = blogPage != null ? blogPage.getNumber() + 1 : 0;

        ApiManager.getInstance(getContext()).getCopybookListForWriter(pageIndex, 20, writerId, new ApiObserver<Page<Blog>>() {
            @Override
            public void onCompleted() {
                loadingLayout.setVisibility(GONE);
            }

            @Override
            public void onError(Throwable e) {
                isLoading = false;
                e.printStackTrace();
                // Ends the refresh or load-more spinner on failure too, so the user can pull
                // again.
                recyclerView.refreshComplete(20);
                loadingLayout.setVisibility(GONE);
                ApiHandleUtil.httpException(e, getContext(), true);
            }

            @Override
            public void onNext(Page<Blog> page) {
                recyclerView.refreshComplete(20);
                // The empty view depends on the total count across all pages, not on the size of
                // this page.
                if (page.getTotalElements() == 0) {
                    noDataLayout.setVisibility(VISIBLE);
                } else {
                    noDataLayout.setVisibility(GONE);
                }
                blogPage = page;
                // isRefresh is captured from the enclosing call: a refresh replaces the list,
                // while a load-more appends to it.
                if (isRefresh) {
                    blogList.clear();
                }
                blogList.addAll(page.getContent());
                recyclerView.getAdapter().notifyDataSetChanged();

                isLoading = false;
            }
        });
    }

    @Override
    public void onLoadMore() {
        if (isLoading) {
            return;
        }
        // Once the last page received is the final one, the footer switches to its no-more state
        // and no request is sent.
        if (blogPage != null && blogPage.isLastPage()) {
            // the end
            recyclerView.setNoMore(true);
            return;
        }
        // With no page received yet, the load runs as a refresh, so the list is cleared before
        // page 0 is added.
        loadData(blogPage == null);
    }

    @Override
    public void onRefresh() {
        if (isLoading) {
            return;
        }
        loadData(true);
    }
}
