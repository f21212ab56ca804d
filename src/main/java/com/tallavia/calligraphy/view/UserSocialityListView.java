/*
 * Shows one user's relations of a given type in a paged list that can be pulled to refresh and
 * loads more at its end. Only the constructor taking userId and type calls init; the attribute-set
 * constructors leave the list and layout fields null. Nothing loads until onSelected starts the
 * first request. After that, refresh and load-more page through the API 20 items at a time, and
 * isLoading stops two requests from overlapping.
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
import com.tallavia.calligraphy.adapter.UserSocialityListAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.api.Page;
import com.tallavia.calligraphy.bean.RelationType;
import com.tallavia.calligraphy.bean.UserSociality;
import com.tallavia.calligraphy.listener.SelectListener;
import com.garvorio.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

public class UserSocialityListView extends LinearLayout implements OnLoadMoreListener, OnRefreshListener, SelectListener {

    private LRecyclerView recyclerView;
    private UserSocialityListAdapter adapter;
    private boolean isLoading;
    private Page<UserSociality> socialityPage;
    private List<UserSociality> socialityList = new ArrayList<>();
    private View noDataLayout;
    private View loadingLayout;
    private RelationType type;
    private Long userId;
    /**
     * Set by the first loadData call of any kind, so onSelected starts at most one load.
     */
    private boolean isInited = false;//是否已开始加载数据

    public UserSocialityListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UserSocialityListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public UserSocialityListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * userId and type are stored before init, because init passes userId to the adapter and
     * loadData sends both with every request.
     */
    public UserSocialityListView(Context context, Long userId, RelationType type) {
        super(context);
        this.type = type;
        this.userId = userId;
        init();
    }

    @Override
    public void onSelected() {
        // The first load uses isClean false; with no page yet it still requests page 0 and appends
        // to the empty list.
        if (!isInited) {
            loadData(false);
        }
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.usersociality_listview, this);
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new UserSocialityListAdapter(getContext(), socialityList, userId);
        LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
    }


    public void loadData(final boolean isClean) {
        isInited = true;
        isLoading = true;
        if (isClean) {
            socialityPage = null;
        }
        // The next page number is one past the last page received: after page 2 it requests page
        // 3, and with no page it requests 0.
        int pageNo = socialityPage != null ? socialityPage.getNumber() + 1 : 0;
        ApiManager.getInstance(getContext()).getUserSocialityList(pageNo, 20, userId, type, new ApiObserver<Page<UserSociality>>() {
            @Override
            public void onError(Throwable e) {
                // A clean load already cleared socialityPage before the request; otherwise it
                // stays as it was, so the next load-more repeats the failed page.
                isLoading = false;
                e.printStackTrace();
                recyclerView.refreshComplete(20);
                loadingLayout.setVisibility(GONE);
                ApiHandleUtil.httpException(e, getContext(), true);
            }

            @Override
            public void onNext(Page<UserSociality> socialities) {
                // Every response is used here; unlike the search list, no changed query is checked
                // for.
                recyclerView.refreshComplete(20);
                if (socialities.getTotalElements() == 0) {
                    noDataLayout.setVisibility(VISIBLE);
                } else {
                    noDataLayout.setVisibility(GONE);
                }
                socialityPage = socialities;
                // A clean load clears the old rows only once its page arrives, so they stay
                // visible until then.
                if (isClean) {
                    socialityList.clear();
                }
                socialityList.addAll(socialities.getContent());
                recyclerView.getAdapter().notifyDataSetChanged();
                isLoading = false;
            }

            @Override
            public void onCompleted() {
                // Hides the loading layout after a successful request; onError hides it itself.
                loadingLayout.setVisibility(GONE);
            }

        });
    }


    @Override
    public void onLoadMore() {
        if (isLoading) {
            return;
        }
        // Without a page (the first or a clean load failed), page 0 is fetched as a clean load.
        if (socialityPage != null && socialityPage.isLastPage()) {
            // Past the last page, the list is marked as having no more and no request is sent.
            recyclerView.setNoMore(true);
            return;
        }
        loadData(socialityPage == null);
    }

    @Override
    public void onRefresh() {
        if (isLoading) {
            return;
        }
        // Restarts from page 0 unless a request is already running.
        loadData(true);
    }

}
