/*
 * Shows a paged list of the users who visited the profile whose id comes in the "userId" extra.
 * onCreate wires up the views and the list adapter, registers the activity as the load-more
 * listener, and asks for the first page. loadUserViewPage sends each request, and its observer
 * appends the results to userViewList, which the adapter displays. userViewPage keeps the last
 * page received and decides both which page to ask for next and whether more exist, while
 * isLoading keeps onLoadMore from starting overlapping requests.
 */
package com.tallavia.calligraphy.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import observer.ApiObserver;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.adapter.UserViewAdapter;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.api.Page;
import com.tallavia.calligraphy.bean.UserView;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 访问主页的用户列表
 */
public class UserViewListActivity extends BaseAppCompatActivity implements View.OnClickListener, OnLoadMoreListener {
    private View backBtn;
    private View noDataLayout;
    private LRecyclerView recyclerView;
    /**
     * Filled only in onNext: it is cleared for the first page, and each page's content is appended
     * after that.
     */
    private List<UserView> userViewList = new ArrayList<>();
    /**
     * Null until the first page succeeds, and after that always the most recent page received.
     */
    private Page<UserView> userViewPage;
    private UserViewAdapter userViewAdapter;
    private long userId;
    private View loadingLayout;
    private boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_view_list);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));
        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        userViewAdapter = new UserViewAdapter(this, userViewList);
        LRecylerViewUtil.initRecylerView(this, recyclerView, userViewAdapter,
                this, null);
        // The request gets -1 when the extra is missing.
        userId = getIntent().getLongExtra("userId", -1);
        loadUserViewPage();
    }

    /**
     * Requests the next page of visitors, 20 per page. isLoading stays true until a page or an
     * error arrives, so onLoadMore cannot start a second request in the meantime.
     */
    private void loadUserViewPage() {
        isLoading = true;
        // Page numbers start at 0, so the first request asks for page 0, and once page 2 has
        // arrived the next request asks for page 3.
        int page = this.userViewPage == null ? 0 : (userViewPage.getNumber() + 1);
        ApiManager.getInstance(this).getUserViewList(userId, page, 20, new ApiObserver<Page<UserView>>() {
            @Override
            public void onCompleted() {
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable ex) {
                Log.e("peace", "onNext");
                ex.printStackTrace();
                loadingLayout.setVisibility(View.GONE);
                // The page is kept, so the next load-more asks for the same page again.
                recyclerView.refreshComplete(20);
                isLoading = false;
            }

            @Override
            public void onNext(Page<UserView> userViewPage) {
                // The 20 matches the page size passed to the request. This runs before the data is
                // looked at, so the list leaves its loading state whatever the page holds.
                recyclerView.refreshComplete(20);
                if (userViewPage.getTotalElements() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                }
                // Only the first successful page starts from an empty list; later pages are
                // appended after what is already shown.
                if (UserViewListActivity.this.userViewPage == null) {
                    UserViewListActivity.this.userViewList.clear();
                }
                UserViewListActivity.this.userViewPage = userViewPage;
                UserViewListActivity.this.userViewList.addAll(userViewPage.getContent());
                recyclerView.getAdapter().notifyDataSetChanged();
                isLoading = false;
                // This is the same empty-result condition as above, checked again after the list
                // update, so an empty result shows both the no-data layout and a toast.
                if (userViewPage.getTotalElements() <= 0) {
                    Toast.makeText(UserViewListActivity.this, "还没有人访问该主页哦", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            finish();
        }
    }

    @Override
    public void onLoadMore() {
        if (isLoading) {
            return;
        }
        // userViewPage is still null after a failed first page, which is then asked for again.
        if (userViewPage != null && userViewPage.isLastPage()) {
            // On the last page no request is sent, and the list is told there is nothing more to
            // load.
            recyclerView.setNoMore(true);
        } else {
            loadUserViewPage();
        }
    }
}
