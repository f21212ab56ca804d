/*
 * Shows a refreshable, paged list of one user's blogs, fetched with ApiManager.getBlogsForUser for
 * the userId given to the constructor. The first onSelected call, pull-to-refresh and load-more
 * all lead to loadData, which asks for page 0 after a reset or the page after the last one
 * received. isLoading keeps refresh and load-more from starting a second request while one is
 * pending, and blogPage remembers the last page for numbering and the end check.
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
import com.tallavia.calligraphy.adapter.BlogListAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.api.Page;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.listener.SelectListener;
import com.garvorio.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

public class BlogListViewForUser extends LinearLayout implements OnLoadMoreListener, OnRefreshListener, BlogListAdapter.OnBlogDeteteListener, SelectListener {
    private LRecyclerView recyclerView;
    private List<Blog> blogList = new ArrayList<>();
    private BlogListAdapter adapter;
    private View noDataLayout;
    private View loadingLayout;
    /**
     * Null until a page arrives, and again once a refresh starts; decides the next page number.
     */
    private Page<Blog> blogPage;
    /**
     * Passed unchanged to getBlogsForUser; only the two-argument constructor sets it, otherwise it
     * stays null.
     */
    private Long userId;
    private boolean isLoading;
    /**
     * Turned on by loadData, so onSelected triggers at most one automatic first load.
     */
    private boolean isInited = false;

    public BlogListViewForUser(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BlogListViewForUser(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BlogListViewForUser(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public BlogListViewForUser(Context context, Long userId) {
        super(context);
        this.userId = userId;
        // Only this constructor builds the views; the layout constructors leave recyclerView and
        // the other views null.
        init();
    }

    @Override
    public void onSelected() {
        // Fetches page 0 without clearing rows, since no load has run yet and the list is still
        // empty.
        if (!isInited) {
            loadData(false);
        }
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
        isInited = true;
        isLoading = true;
        if (isRefresh) {
            blogPage = null;
        }
        // Example: if the last page received had number 4, the request asks for page 5 with size
        // 20.
        int pageNumber = blogPage == null ? 0 : blogPage.getNumber() + 1;
        ApiManager.getInstance(getContext())
                .getBlogsForUser(pageNumber, 20, userId, new ApiObserver<Page<Blog>>() {
                    @Override
                    public void onCompleted() {
                        loadingLayout.setVisibility(GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // isLoading is cleared so the user can retry by pulling or scrolling
                        // again.
                        isLoading = false;
                        e.printStackTrace();
                        recyclerView.refreshComplete(20);
                        loadingLayout.setVisibility(GONE);
                        ApiHandleUtil.httpException(e, getContext(), true);
                    }

                    @Override
                    public void onNext(Page<Blog> page) {
                        recyclerView.refreshComplete(20);
                        if (page.getTotalElements() == 0) {
                            noDataLayout.setVisibility(VISIBLE);
                        } else {
                            noDataLayout.setVisibility(GONE);
                        }
                        // Stored before the rows are added, so the next onLoadMore sees the new
                        // number and last-page flag.
                        blogPage = page;
                        // A refresh clears old rows only when the new page arrives; a failed
                        // refresh keeps them.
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
        // A null page means no load has happened yet, or a refresh failed, so the first page is
        // requested as a refresh, replacing the list instead of adding to it.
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
        // Removes the first element equal to blog, as decided by Blog.equals, then redraws every
        // row.
        blogList.remove(blog);
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
