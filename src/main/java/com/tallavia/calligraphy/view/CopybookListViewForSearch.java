/*
 * Shows paged copybook search results for the keyword held in SearchView's currentKeyword, 20 per
 * page, in an LRecyclerView with refresh and load-more. Every constructor inflates the layout.
 * reloadData shows the loading overlay, hides the empty state and starts again at page 0. Each
 * request remembers the keyword it was sent with, and onNext ignores results whose keyword no
 * longer matches.
 */
package com.tallavia.calligraphy.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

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
import com.tallavia.calligraphy.listener.SearchView;
import com.garvorio.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

public class CopybookListViewForSearch extends SearchView implements OnLoadMoreListener, OnRefreshListener {

	private LRecyclerView recyclerView;
	private List<Blog> blogList = new ArrayList<Blog>();
	private Page<Blog> blogPage;
	private CopybookListAdapter adapter;
	private View noDataLayout;
	private boolean isLoading;
	private View loadingLayout;


	/**
	 * Each constructor calls init, so the views exist however the view is created.
	 */
	public CopybookListViewForSearch(Context context) {
		super(context);
		init();
	}

	public CopybookListViewForSearch(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CopybookListViewForSearch(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Restarts the search from page 0 for the current keyword, with the loading overlay showing.
	 */
	@Override
	public void reloadData() {
		loadingLayout.setVisibility(VISIBLE);
		noDataLayout.setVisibility(GONE);
		this.loadData(true);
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
	 * The page index works as in a plain list: 0 after a reset, otherwise the last page's number
	 * plus one.
	 */
	public void loadData(final boolean isRefresh) {
		isLoading = true;
		if (isRefresh) {
			blogPage = null;
		}
		int pageIndex = 0;
		if (blogPage != null) {
			pageIndex = blogPage.getNumber() + 1;
		}
		// Captured now so onNext can compare it with currentKeyword when the answer arrives.
		final String keyword = currentKeyword;
		ApiManager.getInstance(getContext()).searchCopybooks(pageIndex, 20,currentKeyword,new Subscriber<Page<Blog>>(){

			@Override
			public void onCompleted() {
				loadingLayout.setVisibility(GONE);
			}

			@Override
			public void onError(Throwable e) {
				isLoading = false;
				e.printStackTrace();
				// Errors are not filtered by keyword; any failure ends the indicator and is
				// reported through ApiHandleUtil.
				recyclerView.refreshComplete(20);
				loadingLayout.setVisibility(GONE);
				ApiHandleUtil.httpException(e, getContext(), true);
			}

			@Override
			public void onNext(Page<Blog> page) {
				// A late answer for an earlier keyword is dropped; the newer search fills the list.
				if (!TextUtils.equals(keyword, currentKeyword)) {
					return;
				}
				recyclerView.refreshComplete(20);
				// The empty-state view depends on the total result count for the keyword.
				if (page.getTotalElements() == 0) {
					noDataLayout.setVisibility(View.VISIBLE);
				} else {
					noDataLayout.setVisibility(View.GONE);
				}
				blogPage = page;
				// Old results are cleared only when the new first page arrives.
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
		// Ignored while a request is in flight.
		if (isLoading) {
			return;
		}
		// Once the last page is reached, the footer shows no-more and no request is made.
		if (blogPage != null && blogPage.isLastPage()) {
			recyclerView.setNoMore(true);
			return;
		}
		// With nothing loaded yet, this loads as a refresh from page 0.
		this.loadData(blogPage == null);
	}

	@Override
	public void onRefresh() {
		// A pull while loading is dropped.
		if (isLoading) {
			return;
		}
		this.loadData(true);
	}

}
