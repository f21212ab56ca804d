/*
 * Shows keyword search results as a paged article list. SearchView.onSelected stores the keyword
 * and calls reloadData, which shows the loading layout and starts a refresh from page 0; scrolling
 * then requests further pages for currentKeyword. Both layout constructors inflate and wire the
 * views, so instances created from XML are ready to use. As in the type-based list, blogPage
 * tracks the last page and isLoading blocks overlapping scroll requests, and each answer is also
 * checked against the keyword that was current when it was sent.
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
import com.tallavia.calligraphy.adapter.ArticleListAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.api.Page;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.listener.SearchView;
import com.garvorio.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ArticleListViewForSearch extends SearchView implements OnLoadMoreListener,OnRefreshListener {



    private View noDataLayout;
    private View loadingLayout;

    private LRecyclerView recyclerView;
    private ArticleListAdapter adapter;
    /**
     * Shared with the adapter, so it is cleared and refilled in place.
     */
    private List<Blog> blogList = new ArrayList<>();
    private Page<Blog> blogPage;
    private boolean isLoading;



    public ArticleListViewForSearch(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArticleListViewForSearch(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void reloadData() {
        // Shown before the request starts and hidden again in onCompleted or onError.
        loadingLayout.setVisibility(VISIBLE);
        noDataLayout.setVisibility(GONE);


        loadData(true);
    }


    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.article_listview, this);

        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);

        adapter = new ArticleListAdapter(getContext(), blogList);
        LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);

        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
    }

    public void loadData(final boolean isRefresh) {
        // Not checked here, so reloadData can start a new search while an older one is still
        // running.
        isLoading = true;
        if (isRefresh) {
            blogPage = null;
        }
        int pageIndex = 0;
        if (blogPage != null) {
            pageIndex = blogPage.getNumber() + 1;
        }
        int pageSize = 20;

        // Captured so onNext can tell which keyword this answer belongs to.
        final String keyword = currentKeyword;
        ApiManager.getInstance(getContext()).searchArticles(pageIndex, pageSize, currentKeyword,new ApiObserver<Page<Blog>>() {

            @Override
            public void onCompleted() {
                loadingLayout.setVisibility(GONE);
            }

            @Override
            public void onError(Throwable e) {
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
                    // isLoading keeps the value set by the newer request, which clears it when its
                    // own answer arrives.
                    return;
                }

                recyclerView.refreshComplete(20);
                if(page.getTotalElements()==0){
                    noDataLayout.setVisibility(VISIBLE);
                }else{
                    noDataLayout.setVisibility(GONE);

                }

                // Only answers for the current keyword replace blogPage, so page numbers never mix
                // two searches.
                blogPage = page;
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

        // Stops at the last page without making a request.
        if (blogPage != null && blogPage.isLastPage()) {
            recyclerView.setNoMore(true);
            return;
        }

        // With no page loaded yet, load-more starts from page 0 as a refresh.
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
