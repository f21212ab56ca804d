/*
 * Shows a paged list of video blogs of one type in a recycler view with pull-to-refresh and
 * load-more. The list is filled on the first onSelected call, then grows through load-more or
 * starts over through refresh. All three paths go through loadData, which asks the API for a page
 * of 20 and, in the observer, appends to or replaces blogList, the list the adapter reads. The
 * isLoading flag stops refresh and load-more from starting a second request while one is open, and
 * blogPage keeps the last page so the next page index follows from it. Only the (Context, Integer)
 * constructor runs init, so views built by the other constructors keep null layout fields.
 */
package com.tallavia.calligraphy.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import observer.ApiObserver;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.adapter.VideoListAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.api.Page;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.listener.SelectListener;
import com.garvorio.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoListView extends LinearLayout implements OnLoadMoreListener, OnRefreshListener, SelectListener {
    /**
     * Last page received; null means the next request asks for page 0.
     */
    private Page<Blog> blogPage;
    private VideoListAdapter adapter;
    private LRecyclerView recyclerView;
    /**
     * The adapter was built with this same list object, so it is changed in place and never
     * reassigned.
     */
    private List<Blog> blogList = new ArrayList<>();
    private Integer type = 0;
    /**
     * Set by loadData, so onSelected fetches only the first time the view is selected.
     */
    private boolean isInited = false;
    private View noDataLayout;
    private View loadingLayout;

    public VideoListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VideoListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * True from the start of loadData until onNext or onError for that request.
     */
    private boolean isLoading;

    public VideoListView(Context context, Integer type) {
        super(context);
        this.type = type;
        init();
    }

    @Override
    public void onSelected() {
        if(!isInited) {
            loadData(false);
        }
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.article_listview, this);
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new VideoListAdapter(getContext(), blogList);
        LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
    }

    public void loadData(boolean isRefresh) {
        isInited = true;
        isLoading = true;
        if(isRefresh) {
            blogPage = null;
        }

        // Page numbers start at 0: with no page held the request is for page 0, and after page 2
        // it is for page 3.
        int pageIndex = blogPage == null ? 0 : blogPage.getNumber() + 1;
        ApiManager.getInstance(getContext()).getVideoList(pageIndex, 20, type, new ApiObserver<Page<Blog>>() {
            @Override
            public void onError(Throwable e) {
                isLoading = false;
                e.printStackTrace();
                recyclerView.refreshComplete(20);
                loadingLayout.setVisibility(GONE);
                ApiHandleUtil.httpException(e, getContext(), true);
            }

            @Override
            public void onCompleted() {
                loadingLayout.setVisibility(GONE);
            }

            @Override
            public void onNext(Page<Blog> page) {
                recyclerView.refreshComplete(20);
                // The empty view follows the server's total count across all pages, not the size
                // of this one page.
                if(page.getTotalElements() == 0){
                    noDataLayout.setVisibility(VISIBLE);
                }else {
                    noDataLayout.setVisibility(GONE);
                }
                blogPage = page;
                // isRefresh is the loadData argument captured by the observer, so on refresh the
                // old rows are dropped only once the new page has arrived.
                if(isRefresh){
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
        if(isLoading) {
            return;
        }

        // Once the last page has arrived, load-more makes no request and only marks the recycler
        // as having no more rows.
        if(blogPage != null && blogPage.isLastPage()) {
            recyclerView.setNoMore(true);
            return;
        }
        // With no page held yet, load-more acts as a refresh from page 0.
        loadData(blogPage == null);
    }

    @Override
    public void onRefresh() {
        if(isLoading) {
            return;
        }
        loadData(true);
    }
}
