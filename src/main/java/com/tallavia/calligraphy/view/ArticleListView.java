/*
 * Paged list of articles for one type value, shown in an LRecyclerView with pull-to-refresh and
 * load-more. Only the (Context, Integer) constructor inflates and wires the views; the other
 * constructors leave those fields null. Loading is lazy: onSelected fetches the first page once,
 * then onRefresh and onLoadMore page through results, with blogPage remembering the last page
 * returned and isLoading blocking overlapping requests. Each page is appended to blogList, which
 * the adapter shares, so notifying the adapter is enough to show it.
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
import com.tallavia.calligraphy.adapter.ArticleListAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.api.Page;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.listener.SelectListener;
import com.garvorio.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ArticleListView extends LinearLayout implements OnLoadMoreListener,OnRefreshListener,SelectListener {



    private View noDataLayout;
    private View loadingLayout;

    private LRecyclerView recyclerView;
    private ArticleListAdapter adapter;
    /**
     * Shared by reference with the adapter, so its contents are replaced in place and the list
     * itself never is.
     */
    private List<Blog> blogList = new ArrayList<>();
    /**
     * Last page received; null means the next request starts at page 0.
     */
    private Page<Blog> blogPage;
    private boolean isLoading;
    /**
     * Passed unchanged to getArticleList to choose which articles are listed.
     */
    private Integer type = 0;
    /**
     * Set by the first loadData call, so onSelected triggers a load only once.
     */
    private boolean isInited = false;




    public ArticleListView(Context context, Integer type) {
        super(context);
        this.type = type;
        init();

    }

    public ArticleListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ArticleListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void onSelected() {
        // Selecting again after any load does nothing; later updates come from refresh and
        // load-more.
        if (!isInited) {
            loadData(false);
        }
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.article_listview, this);

        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);


        adapter = new ArticleListAdapter(getContext(), blogList);
        // This view acts as both the load-more and the refresh listener.
        LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);

        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);


    }

    public void loadData(final boolean isRefresh) {
        isInited = true;
        isLoading = true;
        if (isRefresh) {
            blogPage = null;
        }
        int pageIndex = 0;
        if (blogPage != null) {
            // Page numbers are zero-based: after page 2 arrives, the next call asks for page 3,
            // and a refresh resets to 0.
            pageIndex = blogPage.getNumber() + 1;
        }
        int pageSize = 20;

        ApiManager.getInstance(getContext()).getArticleList(pageIndex, pageSize,type, new ApiObserver<Page<Blog>>() {

            @Override
            public void onCompleted() {
                // Hides the spinner when the stream finishes successfully; onError hides it on its
                // own.
                loadingLayout.setVisibility(GONE);
            }

            @Override
            public void onError(Throwable e) {
                isLoading = false;
                e.printStackTrace();
                // Ends the refresh state with the page size of 20, so the list's header and footer
                // reset even when the request fails.
                recyclerView.refreshComplete(20);
                loadingLayout.setVisibility(GONE);
                ApiHandleUtil.httpException(e, getContext(), true);

            }

            @Override
            public void onNext(Page<Blog> page) {

                recyclerView.refreshComplete(20);
                // The empty layout depends on the total count across all pages, not on this page's
                // size.
                if(page.getTotalElements()==0){
                    noDataLayout.setVisibility(VISIBLE);
                }else{
                    noDataLayout.setVisibility(GONE);

                }

                blogPage = page;
                if (isRefresh) {
                    // Old items are cleared only once the new page has arrived, so a failed
                    // refresh keeps them on screen.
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

        // On the last page the footer shows no more, and no request is made.
        if (blogPage != null && blogPage.isLastPage()) {
            recyclerView.setNoMore(true);
            return;
        }

        // With no page loaded yet, this works as a refresh starting at page 0.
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
