/*
 * Shows the system messages in an LRecyclerView that grows one server page at a time. onCreate
 * wires the list to messageList and starts the first request. Each answer appends its content to
 * that list, keeps the page as messagePage and clears isLoading. onLoadMore asks for the page
 * after messagePage unless a request is running or the last page has arrived. The loading panel is
 * hidden after the first answer or failure, and the empty panel follows the total count.
 */
package com.tallavia.calligraphy.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import observer.ApiObserver;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.adapter.MessageAdapter;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.api.Page;
import com.tallavia.calligraphy.bean.Message;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息列表
 */
public class MessageListActivity extends BaseAppCompatActivity implements View.OnClickListener, OnLoadMoreListener {
    private View backBtn;
    private View noDataLayout;
    private View loadingLayout;
    private LRecyclerView recyclerView;
    /**
     * Backing list shared with the adapter; it only grows, because each page is appended.
     */
    private List<Message> messageList = new ArrayList<>();
    /**
     * Last page received. It is null until the first answer, so loadMessagePage asks for page 0
     * and onLoadMore does nothing until then.
     */
    private Page<Message> messagePage;
    /**
     * Set while a request is out, so onLoadMore cannot start a second request for the same page.
     */
    private boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));
        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        LRecylerViewUtil.initRecylerView(this, recyclerView, new MessageAdapter(this, messageList), this, null);
        loadMessagePage();
    }

    /**
     * Requests the next page, 20 messages per page, starting at page 0.
     */
    private void loadMessagePage() {
        isLoading = true;
        // Example: after page 2 has arrived, this requests page 3.
        int page = messagePage == null ? 0 : (messagePage.getNumber() + 1);
        ApiManager.getInstance(this).getMessages(page, 20, new ApiObserver<Page<Message>>() {
            @Override
            public void onCompleted() {
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable ex) {
                Log.e("peace", "getMessages onError");
                ex.printStackTrace();
                loadingLayout.setVisibility(View.GONE);
                // Ends the list's loading state even on failure. messagePage is unchanged, so the
                // next load-more asks for the same page again.
                recyclerView.refreshComplete(20);
                isLoading = false;
            }

            @Override
            public void onNext(Page<Message> page) {
                recyclerView.refreshComplete(20);
                // Checks the count across all pages, not the size of this page.
                noDataLayout.setVisibility(page.getTotalElements() == 0 ? View.VISIBLE : View.GONE);
                messagePage = page;
                messageList.addAll(page.getContent());
                recyclerView.getAdapter().notifyDataSetChanged();
                isLoading = false;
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
        if (isLoading || messagePage == null) {
            return;
        }
        // Once the last page is in, the list is told there is no more instead of sending another
        // request.
        if (messagePage.isLastPage()) {
            recyclerView.setNoMore(true);
        } else {
            loadMessagePage();
        }
    }
}
