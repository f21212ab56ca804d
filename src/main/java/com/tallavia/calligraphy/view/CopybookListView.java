/*
 * Shows a paged list of blogs of one type, 20 per page, in an LRecyclerView with pull-to-refresh
 * and load-more. Only the (Context, int) constructor inflates the layout; the other constructors
 * leave the views null. Nothing loads until onSelected is first called. blogPage tracks the last
 * page received: refresh resets it so page 0 is requested, and the list is cleared only when the
 * new first page arrives.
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

import rx.Subscriber;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.adapter.CopybookListAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.api.Page;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.listener.SelectListener;
import com.garvorio.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

public class CopybookListView extends LinearLayout implements OnLoadMoreListener, OnRefreshListener,SelectListener {

	private LRecyclerView recyclerView;
	private List<Blog> blogList = new ArrayList<Blog>();
	private Page<Blog> blogPage;
	private CopybookListAdapter adapter;
	private View noDataLayout;
	private boolean isLoading;
	private View loadingLayout;

	/**
	 * Category code passed through to the list request.
	 */
	private int type = 0;
	/**
	 * Set at the start of every load; it keeps onSelected from loading more than once.
	 */
	private boolean isInited = false;

	public CopybookListView(Context context,int type) {
		super(context);
		this.type = type;
		init();
	}

	public CopybookListView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public CopybookListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public CopybookListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	@Override
	public void onSelected() {
		// Only the first selection loads; later selections do nothing, even if that first load
		// failed.
		if(!isInited){
			loadData(false);
		}
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.copybook_listview, this);
		recyclerView = (LRecyclerView) this.findViewById(R.id.recyclerView);
		adapter = new CopybookListAdapter(getContext(), blogList);
		LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);
		noDataLayout = this.findViewById(R.id.noDataLayout);
		loadingLayout = this.findViewById(R.id.loadingLayout);
	}

	/**
	 * The next index is the last page's number plus one. For example, after page 0 arrives,
	 * load-more requests page 1; with isRefresh true, blogPage is cleared and page 0 is requested.
	 */
	public void loadData(final boolean isRefresh) {
		isInited = true;
		isLoading = true;
		if (isRefresh) {
			blogPage = null;
		}
		int pageIndex = 0;
		if (blogPage != null) {
			pageIndex = blogPage.getNumber() + 1;
		}
		ApiManager.getInstance(getContext()).getCopybookList(pageIndex, 20,type,new Subscriber<Page<Blog>>(){

			@Override
			public void onCompleted() {
				// The loading overlay is hidden here on success and in onError on failure.
				loadingLayout.setVisibility(GONE);
			}

			@Override
			public void onError(Throwable e) {
				isLoading = false;
				e.printStackTrace();
				// Ends the refresh or load-more indicator so the list can trigger again.
				recyclerView.refreshComplete(20);
				loadingLayout.setVisibility(GONE);
				ApiHandleUtil.httpException(e, getContext(), true);
			}

			@Override
			public void onNext(Page<Blog> page) {
				recyclerView.refreshComplete(20);
				// The empty-state view depends on the server's total count, not on the size of
				// this page.
				if (page.getTotalElements() == 0) {
					noDataLayout.setVisibility(View.VISIBLE);
				} else {
					noDataLayout.setVisibility(View.GONE);
				}
				blogPage = page;
				// The list is cleared only once the new data has arrived, so old rows stay visible
				// during a refresh.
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
		// Ignored while a request is in flight, which keeps pages from being requested twice.
		if (isLoading) {
			return;
		}
		// After the last page, the footer switches to no-more and no request is made.
		if (blogPage != null && blogPage.isLastPage()) {
			recyclerView.setNoMore(true);
			return;
		}
		// If nothing has loaded yet, this loads as a refresh so page 0 replaces the list.
		this.loadData(blogPage == null);
	}

	@Override
	public void onRefresh() {
		// A pull while loading is dropped rather than queued.
		if (isLoading) {
			return;
		}
		this.loadData(true);
	}

}
