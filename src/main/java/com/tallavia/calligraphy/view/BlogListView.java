/*
 * Shows a refreshable, paged list of blogs fetched with ApiManager.getFormBlogs for the type given
 * to the constructor. The list's refresh and load-more callbacks, and the first onSelected call,
 * all go through loadData. loadData asks for page 0 after a reset, or otherwise for the page after
 * the last one received. The isLoading flag turns away refresh and load-more while a request is
 * pending, and blogPage keeps the last page for the next number and the end check.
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

public class BlogListView extends LinearLayout implements OnLoadMoreListener, OnRefreshListener, BlogListAdapter.OnBlogDeteteListener, SelectListener {
    private LRecyclerView recyclerView;
    private List<Blog> blogList = new ArrayList<>();
    private BlogListAdapter adapter;
    private View noDataLayout;
    private View loadingLayout;
    /**
     * Last page received; null makes the next request ask for page 0.
     */
    private Page<Blog> blogPage;
    /**
     * Sent as the type argument of getFormBlogs; only the two-argument constructor sets it,
     * otherwise it stays 0.
     */
    private int type = 0;
    /**
     * True from the start of loadData until onNext or onError finishes; onRefresh and onLoadMore
     * return early while it is set.
     */
    private boolean isLoading;
    /**
     * Set by every loadData call, so onSelected fetches only if no refresh or load-more has run
     * before.
     */
    private boolean isInited = false;

    public BlogListView(Context context, int type) {
        super(context);
        this.type = type;
        init();
    }

    public BlogListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BlogListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BlogListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onSelected() {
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
        // Example: once page 2 has arrived, getNumber() is 2 and the request asks for page 3 of 20
        // items; after a reset it asks for page 0.
        int pageNumber = blogPage == null ? 0 : blogPage.getNumber() + 1;
        ApiManager.getInstance(getContext())
                .getFormBlogs(pageNumber, 20, type, new ApiObserver<Page<Blog>>() {
                    @Override
                    public void onCompleted() {
                        loadingLayout.setVisibility(GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        isLoading = false;
                        e.printStackTrace();
                        // The list's refresh state is ended on failure too, with the same page
                        // size of 20 as the request.
                        recyclerView.refreshComplete(20);
                        loadingLayout.setVisibility(GONE);
                        ApiHandleUtil.httpException(e, getContext(), true);
                    }

                    @Override
                    public void onNext(Page<Blog> page) {
                        recyclerView.refreshComplete(20);
                        // The empty view goes by the total count over all pages, not by the size
                        // of this page.
                        if (page.getTotalElements() == 0) {
                            noDataLayout.setVisibility(VISIBLE);
                        } else {
                            noDataLayout.setVisibility(GONE);
                        }
                        blogPage = page;
                        // Old rows are cleared only now that a page has arrived, so a failed
                        // refresh keeps them on screen.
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
        // A null page means nothing has loaded yet, or a refresh failed, so page 0 is fetched as a
        // refresh, replacing the list instead of adding to it.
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
        // List.remove takes out the first element equal to blog; the adapter is then told to
        // redraw everything.
        blogList.remove(blog);
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
