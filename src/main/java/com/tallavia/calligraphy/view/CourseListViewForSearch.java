/*
 * Lists courses matching the search keyword held by the SearchView base, fetching 20 per page with
 * pull-to-refresh and load-more. reloadData starts a new search: it shows the loading view, hides
 * the empty view and requests page 0. Each request captures the keyword it was sent with, and
 * onNext compares that with the current keyword so that only answers for the newest keyword reach
 * the list. blogPage and isLoading drive paging and block overlapping requests in the same way as
 * the other list views.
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
import com.tallavia.calligraphy.adapter.CourseListAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.api.Page;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.listener.SearchView;
import com.garvorio.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

public class CourseListViewForSearch extends SearchView implements OnLoadMoreListener, OnRefreshListener {

    private LRecyclerView recyclerView;
    /**
     * True while a request is pending; refresh and load-more return early while it is set.
     */
    private boolean isLoading;
    private List<Blog> blogList = new ArrayList<>();
    private CourseListAdapter adapter;
    /**
     * Last page received for the current search; null means the next request asks for page 0.
     */
    private Page<Blog> blogPage;
    private View noDataLayout;
    private View loadingLayout;

    public CourseListViewForSearch(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CourseListViewForSearch(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    @Override
    public void reloadData()
    {
        loadingLayout.setVisibility(VISIBLE);
        noDataLayout.setVisibility(GONE);
        loadData(true);
    }
    /**
     * Both constructors call this, so the child views exist before reloadData can use them.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.course_listview, this);

        recyclerView = findViewById(R.id.recyclerView);
        adapter = new CourseListAdapter(getContext(), blogList);
        LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
    }

    public void loadData(boolean isRefresh) {
        // Unlike the other list views, this one has no first-load flag, because searches are
        // started through reloadData.
        isLoading = true;

        if (isRefresh) {
            blogPage = null;
        }
        // Example: after page number 1 has arrived, load-more asks for page 2; a refresh asks for
        // page 0.
        int pageIndex = blogPage != null ? blogPage.getNumber() + 1 : 0;

        // Snapshot taken before the request is sent, so it equals the keyword the request carries.
        final String keyword = currentKeyword;
        ApiManager.getInstance(getContext()).searchCourses(pageIndex, 20,currentKeyword, new ApiObserver<Page<Blog>>() {
            @Override
            public void onCompleted() {
                loadingLayout.setVisibility(GONE);
            }

            @Override
            public void onError(Throwable e) {
                // Reset on any error, whichever keyword the failed request was sent with.
                isLoading = false;
                e.printStackTrace();
                recyclerView.refreshComplete(20);
                loadingLayout.setVisibility(GONE);
                ApiHandleUtil.httpException(e, getContext(), true);
            }

            @Override
            public void onNext(Page<Blog> page) {
                // A late answer for an earlier keyword is dropped; the newer search fills the list.
                if (!TextUtils.equals(keyword, currentKeyword)) {
                    return;
                }
                // Reached only when the answer belongs to the current keyword.
                recyclerView.refreshComplete(20);
                // Checks the total across all pages, so the empty view appears only when the
                // search matched nothing.
                if (page.getTotalElements() == 0) {
                    noDataLayout.setVisibility(VISIBLE);
                } else {
                    noDataLayout.setVisibility(GONE);
                }
                blogPage = page;
                // A new search clears the earlier results here, after its first page has arrived.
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
        // Nothing is requested past the final page; the footer switches to its no-more state
        // instead.
        if (blogPage != null && blogPage.isLastPage()) {
            // the end
            recyclerView.setNoMore(true);
            return;
        }
        // Without a received page the call runs as a refresh, clearing the list before page 0 is
        // added.
        loadData(blogPage == null);
    }

    @Override
    public void onRefresh() {
        // Ignored while a request is pending, so a pull during a search starts no second request.
        if (isLoading) {
            return;
        }
        loadData(true);
    }
}
