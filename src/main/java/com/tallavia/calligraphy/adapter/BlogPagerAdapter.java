/*
 * Builds one page per TabCategory, each a BlogListView for that category's type, and appends a
 * fixed tribe page last. A ViewPager is served these prebuilt views. Pages are created once, then
 * only added to or removed from the container, so each keeps its state off screen. Every element
 * of pagerViews must be both a SelectListener and a View, since pages are cast to View.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.tallavia.calligraphy.bean.TabCategory;
import com.tallavia.calligraphy.listener.SelectListener;
import com.tallavia.calligraphy.view.BlogListView;
import com.tallavia.calligraphy.view.TribeListView;

import java.util.ArrayList;
import java.util.List;

public class BlogPagerAdapter extends PagerAdapter {
	private List<SelectListener> pagerViews = new ArrayList<>();
	private List<String> titles = new ArrayList<>();

	public BlogPagerAdapter(Context context, List<TabCategory> categoryList) {
		for (TabCategory category : categoryList) {
			titles.add(category.getTitle());
			pagerViews.add(new BlogListView(context, category.getType()));
		}
		titles.add("部落");
		pagerViews.add(new TribeListView(context));
	}

	/**
	 * Not a PagerAdapter callback: the owner must call it on page changes to forward the selection
	 * to that page.
	 */
	public void onPageSelected(int position) {
		pagerViews.get(position).onSelected();
	}

	@Override
	public int getCount() {
		return pagerViews.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) pagerViews.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final View view = (View) pagerViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
