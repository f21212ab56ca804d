/*
 * Shows a refreshable, paged list of the blogs a user has collected, fetched with
 * ApiManager.getUserCollectBlogs and unwrapped from BlogCollect records into the Blog rows the
 * adapter shows. The userId from the constructor selects the data and, in init, decides whether
 * the signed-in user owns the list, which is passed to the adapter. The first onSelected call,
 * refresh and load-more all go through loadData. isLoading blocks overlapping requests, and
 * blogPage keeps the last page of records for the next number and the end check.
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
import com.tallavia.calligraphy.bean.BlogCollect;
import com.tallavia.calligraphy.listener.SelectListener;
import com.tallavia.calligraphy.service.UserSession;
import com.garvorio.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

public class BlogListViewForUserCollect extends LinearLayout implements OnLoadMoreListener, OnRefreshListener, BlogListAdapter.OnBlogDeteteListener, SelectListener {
    private LRecyclerView recyclerView;
    private List<Blog> blogList = new ArrayList<>();
    private BlogListAdapter adapter;
    private View noDataLayout;
    private View loadingLayout;
    /**
     * Holds BlogCollect records while blogList holds the Blog taken from each, so page numbers
     * come from this field, not from the rows.
     */
    private Page<BlogCollect> blogPage;
    /**
     * init unboxes it when someone is signed in, so a null value would throw there.
     */
    private Long userId;
    private boolean isLoading;
    private boolean isInited = false;

    public BlogListViewForUserCollect(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BlogListViewForUserCollect(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BlogListViewForUserCollect(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public BlogListViewForUserCollect(Context context, Long userId) {
        super(context);
        this.userId = userId;
        init();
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
        // Owner only when someone is signed in and their id equals userId; longValue() compares
        // the numbers, where == on two Long objects would compare references.
        boolean isOwner = UserSession.getInstance(getContext()).getUser() != null &&
                UserSession.getInstance(getContext()).getUser().getId().longValue() == userId.longValue();
        // The isOwner flag goes to the adapter as its third argument, where the other list views
        // pass false.
        this.adapter = new BlogListAdapter(getContext(), blogList, isOwner, this);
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
        // Example: after page 0 arrives, load-more asks for page 1 with 20 records; a refresh goes
        // back to page 0.
        int pageNumber = blogPage == null ? 0 : blogPage.getNumber() + 1;
        ApiManager.getInstance(getContext())
                .getUserCollectBlogs(pageNumber, 20, userId, new ApiObserver<Page<BlogCollect>>() {
                    @Override
                    public void onCompleted() {
                        loadingLayout.setVisibility(GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        isLoading = false;
                        e.printStackTrace();
                        // Ends the list's refresh state on failure too, so it is not left waiting.
                        recyclerView.refreshComplete(20);
                        loadingLayout.setVisibility(GONE);
                        ApiHandleUtil.httpException(e, getContext(), true);
                    }

                    @Override
                    public void onNext(Page<BlogCollect> page) {
                        recyclerView.refreshComplete(20);
                        // Counts collect records over all pages, not the rows added here.
                        if (page.getTotalElements() == 0) {
                            noDataLayout.setVisibility(VISIBLE);
                        } else {
                            noDataLayout.setVisibility(GONE);
                        }
                        blogPage = page;
                        if (isRefresh) {
                            blogList.clear();
                        }
                        // Every record adds the blog it wraps, one row per record, in the order
                        // received.
                        for (BlogCollect blogCollect : page.getContent()) {
                            blogList.add(blogCollect.getBlog());
                        }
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
        if (blogPage != null && blogPage.isLastPage()) {
            // A null page means nothing has loaded yet, or a refresh failed, so page 0 is fetched
            // as a refresh.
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
        // Removes the first equal row from the shown list only; blogPage and its records are left
        // as they are.
        blogList.remove(blog);
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
