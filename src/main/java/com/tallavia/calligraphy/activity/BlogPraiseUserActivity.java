/*
 * Lists the users who praised one blog, 20 per page, with load-more paging. onCreate reads the
 * "blogId" extra and requests page 0. Each onLoadMore requests the page after praisePage unless a
 * request is still running or the last page has been reached. The fields isLoading and praisePage
 * are the state shared between the scroll callback and the request callbacks. Each result is
 * appended to praiseList, which backs the adapter.
 */
package com.tallavia.calligraphy.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import rx.Subscriber;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.adapter.PraiseUserAdapter;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.api.Page;
import com.tallavia.calligraphy.bean.BlogPraise;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

public class BlogPraiseUserActivity extends BaseAppCompatActivity implements View.OnClickListener, OnLoadMoreListener {
    private long blogId;

    private View backBtn;
    private PraiseUserAdapter praiseAdapter;
    private List<BlogPraise> praiseList = new ArrayList<>();
    /**
     * The last page received, or null before the first success. Null also means the next request
     * is for page 0.
     */
    private Page<BlogPraise> praisePage;
    private LRecyclerView recyclerView;
    /**
     * Set before each request and cleared in both onNext and onError, so a second scroll event
     * cannot start an overlapping request.
     */
    private boolean isLoading;
    private View loadingLayout;
    private View noDataLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_praise_user);
        CommonUtil.setToolBarPaddingAndHeight(this,findViewById(R.id.toolbar));
        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
        recyclerView = findViewById(R.id.recyclerView);
        praiseAdapter = new PraiseUserAdapter(this, praiseList);
        LRecylerViewUtil.initRecylerView(this, recyclerView, praiseAdapter, this, null);
        blogId = getIntent().getLongExtra("blogId", -1);
        loadPraises();
    }

    private void loadPraises() {
        isLoading = true;
        int pageNum = 0;
        // For example, after page 0 has arrived getNumber() is 0, so the next request is for page
        // 1.
        if (praisePage != null) {
            pageNum = praisePage.getNumber() + 1;
        }
        ApiManager.getInstance(this).getBlogPraiseList(blogId, pageNum, 20, new Subscriber<Page<BlogPraise>>() {
            @Override
            public void onCompleted() {
                // Runs after a successful onNext, while onError hides the overlay itself.
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable throwable) {
                Log.e("peace", "onNext");
                throwable.printStackTrace();
                loadingLayout.setVisibility(View.GONE);
                // The page is kept, so the next load-more asks for the same page again.
                recyclerView.refreshComplete(20);
                isLoading = false;
            }

            @Override
            public void onNext(Page<BlogPraise> blogPraisePage) {
                // Ends the footer's loading state. The count matches the page size used in the
                // request.
                recyclerView.refreshComplete(20);
                // Uses the total across all pages, so the empty view shows only when the blog has
                // no praises at all.
                if (blogPraisePage.getTotalElements() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                }

                // Clears the list only before the first page arrives, so later pages append to it.
                if (praisePage == null) {
                    praiseList.clear();
                }
                praisePage = blogPraisePage;
                praiseList.addAll(blogPraisePage.getContent());
                // Notifies through the recycler's own adapter rather than praiseAdapter.
                recyclerView.getAdapter().notifyDataSetChanged();
                isLoading = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            this.finish();
        }

    }

    @Override
    public void onLoadMore() {
        if (isLoading) {
            return;
        }
        // praisePage is still null after a failed first page, which is then asked for again.
        if (praisePage != null && praisePage.isLastPage()) {
            recyclerView.setNoMore(true);
            return;
        }
        loadPraises();
    }
}
