/*
 * Shows paged user search results in a list that can be pulled to refresh and loads more at its
 * end. loadData requests a page of 20 for the inherited currentKeyword. A clean load starts again
 * at page 0 and replaces the rows; a load-more requests the page after the last one received and
 * appends. isLoading stops refresh and load-more from starting a second request while one is
 * running. The result callbacks switch the loading and empty layouts.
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
import com.tallavia.calligraphy.adapter.UserSearchListAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.api.Page;
import com.tallavia.calligraphy.bean.RelationType;
import com.tallavia.calligraphy.bean.UserDetail;
import com.tallavia.calligraphy.listener.SearchView;
import com.garvorio.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

public class UserListViewForSearch extends SearchView implements OnLoadMoreListener, OnRefreshListener {

    private LRecyclerView recyclerView;
    private UserSearchListAdapter adapter;
    private boolean isLoading;
    /**
     * Last page received; null means the next request is for page 0.
     */
    private Page<UserDetail> socialityPage;
    private List<UserDetail> socialityList = new ArrayList<>();
    private View noDataLayout;
    private View loadingLayout;
    private RelationType type;

    /**
     * Both constructors call init, because reloadData and the callbacks use the views it looks up.
     */
    public UserListViewForSearch(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Shows the loading layout and hides the empty layout before a clean load for the current
     * keyword.
     */
    @Override
    public void reloadData() {
        loadingLayout.setVisibility(VISIBLE);
        noDataLayout.setVisibility(GONE);
        loadData(true);
    }

    public UserListViewForSearch(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.usersociality_listview, this);
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new UserSearchListAdapter(getContext(), socialityList);
        LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
    }


    public void loadData(final boolean isClean) {
        isLoading = true;
        if (isClean) {
            socialityPage = null;
        }
        int pageNo = socialityPage != null ? socialityPage.getNumber() + 1 : 0;
        // Captured so onNext can tell whether the keyword changed while the request was running.
        final String keyword = currentKeyword;
        ApiManager.getInstance(getContext()).searchUsers(pageNo, 20, currentKeyword, new ApiObserver<Page<UserDetail>>() {
            @Override
            public void onError(Throwable e) {
                isLoading = false;
                e.printStackTrace();
                // After a failed load-more, socialityPage is unchanged, so the next load-more
                // requests the same page number again.
                recyclerView.refreshComplete(20);
                loadingLayout.setVisibility(GONE);
                ApiHandleUtil.httpException(e, getContext(), true);
            }

            @Override
            public void onNext(Page<UserDetail> socialities) {
                // A late answer for an earlier keyword is dropped; the newer search fills the list.
                if (!TextUtils.equals(keyword, currentKeyword)) {
                    return;
                }
                recyclerView.refreshComplete(20);
                // An empty total shows the empty layout; any other total hides it, even on a
                // load-more.
                if (socialities.getTotalElements() == 0) {
                    noDataLayout.setVisibility(VISIBLE);
                } else {
                    noDataLayout.setVisibility(GONE);
                }
                socialityPage = socialities;
                // Old rows are cleared only once the new page has arrived, so they stay on screen
                // until then.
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
        // With no page (a clean load failed), the first page is asked for again as a clean load.
        if (socialityPage != null && socialityPage.isLastPage()) {
            // After the last page, the list is marked as having no more and no request is sent.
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
        // Ignored while a request is running; otherwise restarts from page 0.
        loadData(true);
    }

}
