/*
 * Displays a list of typeface entries (Blog items) of one type, loaded twenty per request from
 * ApiManager.getTypefaceList, with refresh and load-more. The Activity constructor inflates and
 * wires the list at once but fetches nothing. The first onSelected call triggers the initial load,
 * and isInited stops any repeat. loadData, onLoadMore and onRefresh share blogList, blogPage and
 * isLoading as the page cursor and in-flight guard. The BlogCallback given at construction is
 * handed to the adapter.
 */
package com.tallavia.calligraphy.view;

import android.app.Activity;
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
import com.tallavia.calligraphy.adapter.TypefaceFontListAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.api.Page;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.listener.BlogCallback;
import com.tallavia.calligraphy.listener.SelectListener;
import com.garvorio.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

public class TypefaceFontListView extends LinearLayout implements OnLoadMoreListener, OnRefreshListener , SelectListener{

    private LRecyclerView recyclerView;

    private List<Blog> blogList = new ArrayList<>();
    private Page<Blog> blogPage;
    private TypefaceFontListAdapter adapter;
    private boolean isLoading;
    private View loadingLayout;
    private View noDataLayout;
    /**
     * Category value sent with every getTypefaceList request.
     */
    private int type = 0;
    /**
     * Becomes true on the first loadData call, whether it comes from onSelected or a gesture.
     * After that, onSelected does nothing.
     */
    private boolean isInited = false;
    private Activity activity;
    BlogCallback onTypefaceFontChangeListener;

    /**
     * Runs init immediately, so the list and its loading and empty layouts exist before any load.
     */
    public TypefaceFontListView(Activity activity, Context context, int type, BlogCallback onTypefaceFontChangeListener) {
        super(context);
        this.activity = activity;
        this.type = type;
        this.onTypefaceFontChangeListener = onTypefaceFontChangeListener;
        init();
    }

    public TypefaceFontListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TypefaceFontListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TypefaceFontListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onSelected() {
        // Lazy first load: a list that is never selected never hits the network, and selecting it
        // again does not reload.
        if(!isInited)
        {
            this.loadData(false);
        }
    }

    private void init() {

        LayoutInflater.from(getContext()).inflate(R.layout.article_listview, this);
        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        // The activity and callback are assigned in the constructor before init, so they are
        // already set when the adapter is built.
        this.adapter = new TypefaceFontListAdapter(activity, this.getContext(), this.blogList, onTypefaceFontChangeListener);
        LRecylerViewUtil.initRecylerView(this.getContext(), this.recyclerView, this.adapter, this, this);
        this.noDataLayout = findViewById(R.id.noDataLayout);
        this.loadingLayout = findViewById(R.id.loadingLayout);
    }


    /****
     * 数据 刷新
     */
    public void loadData(boolean isRefresh) {
        this.isInited = true;
        this.isLoading = true;
        // Page 0 after a refresh or before any page has arrived, otherwise the last page number
        // plus one. For example, after page 0 the request asks for page 1.
        int nextPage = 0;
        if (isRefresh) {
            this.blogPage = null;
        }
        if (this.blogPage != null) {
            nextPage = this.blogPage.getNumber() + 1;
        }
        // Requests twenty entries of the configured type. The same count is passed to
        // refreshComplete below.
        ApiManager.getInstance(this.getContext()).getTypefaceList(nextPage, 20, type, new ApiObserver<Page<Blog>>() {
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
                recyclerView.refreshComplete(20);
                // The empty-state view depends on the server's total count, so a non-empty later
                // page never shows it.
                if (page.getTotalElements() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                }
                blogPage = page;
                // Old entries are cleared only when the refreshed first page arrives, not when the
                // request starts.
                if (isRefresh) {
                    blogList.clear();
                }
                blogList.addAll(page.getContent());
                recyclerView.getAdapter().notifyDataSetChanged();
                // Cleared last, so load-more cannot request again before blogPage has advanced.
                isLoading = false;
            }
        });
    }

    /****
     * 数据加载更多
     */
    @Override
    public void onLoadMore() {
        if (this.isLoading) {
            return;
        }
        // Once the last page is reached, the footer shows no-more and no request is sent.
        if (this.blogPage != null && this.blogPage.isLastPage()) {
            this.recyclerView.setNoMore(true);
            return;
        }
        // With no page loaded yet, this restarts from page 0 as a refresh.
        this.loadData(this.blogPage == null);
    }

    /****
     * 数据刷新
     */
    @Override
    public void onRefresh() {
        // Ignored while a request is in flight. That request's refreshComplete call ends the
        // refresh indicator.
        if (this.isLoading) {
            return;
        }
        this.loadData(true);
    }
}
