/*
 * Shows one tribe's blogs as a paged list with pull-to-refresh and load-more, under a header row
 * that describes the tribe. The constructors build the recycler; onSelected stores the tribe and,
 * on its first useful call, adds the header and loads page 0. loadData requests pages of 20, and
 * its callback appends to blogList, which the adapter shares, then notifies the recycler.
 * isLoading keeps onLoadMore and onRefresh from starting a second request while one is running,
 * and onDelete removes an item from the same list.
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
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.adapter.BlogListAdapter;
import com.tallavia.calligraphy.adapter.TribeListAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.api.Page;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.bean.Tribe;
import com.garvorio.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

public class TribeBlogListView extends LinearLayout implements OnLoadMoreListener, OnRefreshListener, BlogListAdapter.OnBlogDeteteListener {
    private BlogListAdapter adapter;
    private LRecyclerView recyclerView;
    /**
     * The adapter is given this list, and every change happens in place followed by
     * notifyDataSetChanged.
     */
    private List<Blog> blogList = new ArrayList<>();
    private View noDataLayout;
    private View loadingLayout;
    /**
     * Holds the last page received; null means the next load asks for page 0.
     */
    private Page<Blog> blogPage;//分页
    private boolean isLoading;//是否正在加载
    private Tribe tribe;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    /**
     * Set by loadData and not by onSelected, so once any load has started, onSelected no longer
     * adds a header.
     */
    private boolean isInited=false;

    public TribeBlogListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TribeBlogListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Must run before any load, because loadData reads tribe.getId(). Only the first call adds the
     * tribe header and starts a load.
     */
    public void onSelected(Tribe tribe) {
        // The tribe is replaced on every call, even when the method returns early, so later loads
        // use the newest tribe while the header keeps showing the first one.
        this.tribe = tribe;
        if(isInited)
            return;

        View myView = LayoutInflater.from(getContext()).inflate(R.layout.tribe_list_item, null);
        TribeListAdapter.TribeItemHolder holder = new TribeListAdapter.TribeItemHolder(myView, getContext());
        holder.setData(tribe);
        lRecyclerViewAdapter.addHeaderView(myView);

        loadData(false);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.blog_listview, this);
        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        // Passing this as the listener routes blog deletions to onDelete.
        adapter = new BlogListAdapter(getContext(), blogList, false, this);
        // The helper returns the wrapping adapter, and header views must be added to that wrapper,
        // not to BlogListAdapter.
        lRecyclerViewAdapter = LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);

        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);

    }


    /**
     * 加载数据
     */
    public void loadData(boolean isRefresh) {
        isInited=true;
        isLoading = true;
        if (isRefresh) {
            blogPage = null;
        }
        // Continues from the last page received: after page 2 arrives, the next request asks for
        // page 3; a refresh clears blogPage, so it starts again at 0.
        final int pageNum = blogPage == null ? 0 : (blogPage.getNumber() + 1);
        ApiManager.getInstance(getContext()).getTribeBlogs(pageNum, 20, tribe.getId(),new ApiObserver<Page<Blog>>() {
            @Override
            public void onCompleted() {
                // Only the loading indicator is hidden here; isLoading is reset in onNext and
                // onError.
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                isLoading = false;
                e.printStackTrace();
                recyclerView.refreshComplete(20);
                loadingLayout.setVisibility(View.GONE);
                ApiHandleUtil.httpException(e, getContext(), true);

            }


            @Override
            public void onNext(Page<Blog> result) {
                recyclerView.refreshComplete(20);

                // Uses the total over all pages, not this page's size, to choose between the empty
                // layout and the list.
                if (result.getTotalElements() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                } else
                    noDataLayout.setVisibility(View.GONE);

                blogPage = result;

                // The old items are cleared only once the new first page arrives, so they stay on
                // screen during a refresh and remain if the request fails.
                if (isRefresh)
                    blogList.clear();
                blogList.addAll(result.getContent());
                // Notifies the recycler's wrapping adapter, which also holds the header.
                recyclerView.getAdapter().notifyDataSetChanged();
                isLoading = false;
            }
        });
    }

    @Override
    public void onLoadMore() {
        // 没有下一页的时候就直接调用setNoMore
        if (isLoading)
            return;
        // If nothing has loaded yet, blogPage is null, so load-more acts as a refresh from page 0.
        if (blogPage != null && blogPage.isLastPage()) {
            recyclerView.setNoMore(true);
        } else {
            loadData(blogPage == null);
        }
    }

    @Override
    public void onRefresh() {
        if (isLoading)
            return;
        loadData(true);
    }


    @Override
    public void onDelete(Blog blog) {
        // Removes the first element equal to blog under Blog's equals.
        blogList.remove(blog);
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
