/*
 * Shows the list of writers, fetched in a single request with no paging. The first onSelected call
 * runs loadData, and pull-to-refresh runs it again; each result replaces the adapter's whole list
 * through setWritersDtoList. Load-more never makes a request and only tells the recycler there is
 * no more. Only the one-argument constructor runs init, so views built by the other constructors
 * keep null layout fields.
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
import com.tallavia.calligraphy.adapter.WriterListAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.WritersDto;
import com.tallavia.calligraphy.listener.SelectListener;
import com.garvorio.base.util.LRecylerViewUtil;

import java.util.List;

public class WriterListView extends LinearLayout implements OnLoadMoreListener, OnRefreshListener, SelectListener {
    private WriterListAdapter adapter;
    private LRecyclerView recyclerView;
    /**
     * Set by loadData, so onSelected fetches only on the first selection.
     */
    private boolean isInited = false;
    private View noDataLayout;
    private View loadingLayout;

    public WriterListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WriterListView(Context context) {
        super(context);
        init();
    }


    public WriterListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WriterListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Set while a request is open; onRefresh and onLoadMore return at once while it is true.
     */
    private boolean isLoading;

    @Override
    public void onSelected() {
        if(!isInited) {
            loadData(false);
        }
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.writer_listview, this);
        recyclerView = findViewById(R.id.recyclerView);
        // The adapter is built without a list; loadData gives it one through setWritersDtoList
        // once the request returns.
        adapter = new WriterListAdapter(getContext());
        LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
    }

    /**
     * isRefresh is never read: every call fetches the full list and replaces what is shown.
     */
    public void loadData(boolean isRefresh) {
        isInited = true;
        isLoading = true;

        ApiManager.getInstance(getContext()).getWritersList(new ApiObserver<List<WritersDto>>() {
            @Override
            public void onError(Throwable e) {
                isLoading = false;
                e.printStackTrace();
                // refreshComplete is called on failure as well as on success, so the refresh state
                // ends either way.
                recyclerView.refreshComplete(20);
                loadingLayout.setVisibility(GONE);
                ApiHandleUtil.httpException(e, getContext(), true);
            }

            @Override
            public void onCompleted() {
                loadingLayout.setVisibility(GONE);
            }

            @Override
            public void onNext(List<WritersDto> resultList) {
                recyclerView.refreshComplete(20);
                // The empty view shows when the server returns no writers, and hides again once a
                // later result has any.
                if(resultList.size() == 0){
                    noDataLayout.setVisibility(VISIBLE);
                }else {
                    noDataLayout.setVisibility(GONE);
                }
                adapter.setWritersDtoList(resultList);
                recyclerView.getAdapter().notifyDataSetChanged();
                isLoading = false;
            }
        });
    }

    @Override
    public void onLoadMore() {
        if(isLoading) {
            return;
        }

        // The whole list arrives in one response, so every load-more is answered with no more
        // rows.
        recyclerView.setNoMore(true);
    }

    @Override
    public void onRefresh() {
        if(isLoading) {
            return;
        }
        loadData(true);
    }
}
