/*
 * Shows a refreshable, paged list of blogs matching the search keyword held in the SearchView
 * superclass, fetched with ApiManager.searchForumBlogs. reloadData starts a new search at page 0,
 * and the list's refresh and load-more callbacks also go through loadData. Every loadData call
 * remembers the keyword it was made for, and a page arriving after the keyword has changed is
 * ignored. isLoading blocks overlapping refresh and load-more requests, and blogPage holds the
 * last page for the next number and the end check.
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
import com.tallavia.calligraphy.adapter.BlogListAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.api.Page;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.listener.SearchView;
import com.garvorio.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

public class BlogListViewForSearch extends SearchView implements OnLoadMoreListener, OnRefreshListener, BlogListAdapter.OnBlogDeteteListener {
    private LRecyclerView recyclerView;
    private List<Blog> blogList = new ArrayList<>();
    private BlogListAdapter adapter;
    private View noDataLayout;
    private View loadingLayout;
    /**
     * Last page received for the current keyword; null sends the next request to page 0.
     */
    private Page<Blog> blogPage;
    private boolean isLoading;

    public BlogListViewForSearch(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Both constructors inflate the layout right away, so reloadData can use the views at any
        // time after construction.
        init();
    }

    public BlogListViewForSearch(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void reloadData() {
        // The loading view is shown and the empty view hidden before the request, so the previous
        // result state does not stay visible during the new search.
        loadingLayout.setVisibility(VISIBLE);
        noDataLayout.setVisibility(GONE);
        loadData(true);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.blog_listview, this);
        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        this.adapter = new BlogListAdapter(getContext(), blogList, false, this);
        LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);
        this.noDataLayout = findViewById(R.id.noDataLayout);
        this.loadingLayout = findViewById(R.id.loadingLayout);
    }

    public void loadData(boolean isRefresh) {
        isLoading = true;
        if (isRefresh) {
            blogPage = null;
        }
        // Example: after page 1 arrives, the next load-more asks for page 2 of 20; a new search
        // resets to page 0.
        int pageNumber = blogPage == null ? 0 : blogPage.getNumber() + 1;
        // The keyword is captured per request and compared in onNext against the field, which may
        // have changed by then.
        final String keyword = currentKeyword;
        ApiManager.getInstance(getContext())
                .searchForumBlogs(pageNumber, 20, currentKeyword, new ApiObserver<Page<Blog>>() {
                    @Override
                    public void onCompleted() {
                        loadingLayout.setVisibility(GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are not checked against the keyword, so a failure from an older
                        // search also clears isLoading and ends the refresh state.
                        isLoading = false;
                        e.printStackTrace();
                        recyclerView.refreshComplete(20);
                        loadingLayout.setVisibility(GONE);
                        ApiHandleUtil.httpException(e, getContext(), true);
                    }

                    @Override
                    public void onNext(Page<Blog> page) {
                        // A late answer for an earlier keyword is dropped; the newer search fills
                        // the list.
                        if (!TextUtils.equals(keyword, currentKeyword)) {
                            return;
                        }
                        recyclerView.refreshComplete(20);
                        // The empty view follows the total count over all pages for this keyword.
                        if (page.getTotalElements() == 0) {
                            noDataLayout.setVisibility(VISIBLE);
                        } else {
                            noDataLayout.setVisibility(GONE);
                        }
                        blogPage = page;
                        // The previous keyword's rows are replaced only when a matching page
                        // arrives.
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
        // With no page (none loaded yet, or a refresh failed), this fetches page 0 as a refresh
        // does, so the old rows are replaced and not repeated.
        if (blogPage != null && blogPage.isLastPage()) {
            recyclerView.setNoMore(true);
            return;
        }
        loadData(blogPage == null);
    }

    @Override
    public void onRefresh() {
        if (isLoading) {
            return;
        }
        loadData(true);
    }

    @Override
    public void onDelete(Blog blog) {
        // Removes the first equal element and redraws the whole list.
        blogList.remove(blog);
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
