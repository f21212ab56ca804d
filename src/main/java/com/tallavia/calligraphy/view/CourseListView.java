/*
 * Shows a paged list of courses filtered by an integer type, fetched 20 at a time, with
 * pull-to-refresh and load-more handled by this view. The constructor taking a type is the only
 * one that inflates the layout and sets up the recycler view. The other constructors leave the
 * child views null. The first onSelected call triggers the initial load. After that, blogPage
 * decides which page comes next, and isLoading blocks overlapping requests until a callback clears
 * it.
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
import com.tallavia.calligraphy.adapter.CourseListAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.api.Page;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.listener.SelectListener;
import com.garvorio.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

public class CourseListView extends LinearLayout implements OnLoadMoreListener, OnRefreshListener, SelectListener {

    private LRecyclerView recyclerView;
    private boolean isLoading;
    private List<Blog> blogList = new ArrayList<>();
    private CourseListAdapter adapter;
    private Page<Blog> blogPage;
    private View noDataLayout;
    private View loadingLayout;
    /**
     * Sent with every request as the course filter; it defaults to 0 and is set only by the
     * two-argument constructor.
     */
    private Integer type = 0;
    /**
     * Turned on by loadData, so a repeated selection does not fetch the first page again.
     */
    private boolean isInited = false;

    @Override
    public void onSelected() {
        if (!isInited) {
            loadData(false);
        }
    }

    /**
     * Stores the type before init, because init leads to requests that read it.
     */
    public CourseListView(Context context, Integer type) {
        super(context);
        this.type = type;
        init();
    }

    public CourseListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CourseListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CourseListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.course_listview, this);

        recyclerView = findViewById(R.id.recyclerView);
        adapter = new CourseListAdapter(getContext(), blogList);
        // Registers this view for both the pull-to-refresh and the load-more callbacks.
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
        // Example: if the last received page has number 0, the next load requests page 1; after a
        // refresh it requests page 0.
        int pageIndex = blogPage != null ? blogPage.getNumber() + 1 : 0;

        ApiManager.getInstance(getContext()).getCourseList(pageIndex, 20, type, new ApiObserver<Page<Blog>>() {
            @Override
            public void onCompleted() {
                loadingLayout.setVisibility(GONE);
            }

            @Override
            public void onError(Throwable e) {
                // Cleared before the error is reported, so a later gesture can retry.
                isLoading = false;
                e.printStackTrace();
                // Stops the spinner on failure too, leaving the existing items in place.
                recyclerView.refreshComplete(20);
                loadingLayout.setVisibility(GONE);
                ApiHandleUtil.httpException(e, getContext(), true);
            }

            @Override
            public void onNext(Page<Blog> page) {
                recyclerView.refreshComplete(20);
                // Uses the total across all pages, so a later page that comes back short does not
                // show the empty view.
                if (page.getTotalElements() == 0) {
                    noDataLayout.setVisibility(VISIBLE);
                } else {
                    noDataLayout.setVisibility(GONE);
                }
                blogPage = page;
                // A refresh clears the old items only once the new page has arrived, so the list
                // stays filled while the request is pending.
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
        // The last page has already arrived, so the footer is set to its no-more state instead of
        // sending a request.
        if (blogPage != null && blogPage.isLastPage()) {
            // the end
            recyclerView.setNoMore(true);
            return;
        }
        // If no page has arrived yet, the load runs as a refresh, so page 0 replaces whatever the
        // list holds.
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
