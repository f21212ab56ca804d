/*
 * Shows paged video search results for currentKeyword, a field that comes from the SearchView base
 * class. reloadData shows the loading view, hides the empty view and starts again from page 0.
 * onLoadMore and onRefresh page on from there. Each path goes through loadData, which requests 20
 * results per page and, in the observer, appends to or replaces blogList. Both constructors run
 * init, so the view works when it is built from XML. isLoading blocks overlapping refresh and
 * load-more calls, and blogPage keeps the last page so the next index can be worked out from it.
 */
package com.tallavia.calligraphy.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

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
import com.tallavia.calligraphy.listener.SearchView;
import com.garvorio.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoListViewForSearch extends SearchView implements OnLoadMoreListener, OnRefreshListener {
    private Page<Blog> blogPage;
    private VideoListAdapter adapter;
    private LRecyclerView recyclerView;
    private List<Blog> blogList = new ArrayList<>();
    private View noDataLayout;
    private View loadingLayout;

    public VideoListViewForSearch(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoListViewForSearch(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private boolean isLoading;

    @Override
    public void reloadData() {
        // The loading view is shown before the request and hidden again in onCompleted or onError.
        loadingLayout.setVisibility(VISIBLE);
        noDataLayout.setVisibility(GONE);
        loadData(true);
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
        isLoading = true;
        if(isRefresh) {
            blogPage = null;
        }

        // The first request is for page 0; once page n has arrived the next is n + 1, for example
        // 3 after 2.
        int pageIndex = blogPage == null ? 0 : blogPage.getNumber() + 1;
        // The keyword in use when the request starts is kept, so onNext can compare it with
        // currentKeyword when the answer comes back.
        final String keyword = currentKeyword;
        ApiManager.getInstance(getContext()).searchVideos(pageIndex,20, currentKeyword,new ApiObserver<Page<Blog>>() {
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
                // A late answer for an earlier keyword is dropped; the newer search fills the list.
                if(!TextUtils.equals(keyword, currentKeyword)) {
                    return;
                }
                recyclerView.refreshComplete(20);
                // The empty view follows the total match count across all pages.
                if(page.getTotalElements() == 0){
                    noDataLayout.setVisibility(VISIBLE);
                }else {
                    noDataLayout.setVisibility(GONE);
                }
                blogPage = page;
                // Old results are cleared only when the new page arrives, so they stay on screen
                // while the request is open.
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

        // After the last page, further load-more calls only mark the recycler as having no more
        // rows.
        if(blogPage != null && blogPage.isLastPage()) {
            recyclerView.setNoMore(true);
            return;
        }
        // blogPage is null before any page arrives, so load-more then starts over as a refresh.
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
