/*
 * Serves three fixed pages to a ViewPager: a CopybookListView of TYPE_HOT, one of TYPE_LATEST, and
 * a WriterListView. The titles are added in the same order as the pages. Views are built once and
 * only attached or detached, so each keeps its state while off screen.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.tallavia.calligraphy.listener.SelectListener;
import com.tallavia.calligraphy.view.CopybookListView;
import com.tallavia.calligraphy.view.WriterListView;

import java.util.ArrayList;
import java.util.List;

public class CopybookPagerAdapter extends PagerAdapter {
	private List<SelectListener> pagerViews = new ArrayList<>();
	private List<String> titles = new ArrayList<>();
	/**
	 * The list type codes handed to CopybookListView for the first two pages.
	 */
	public static int TYPE_HOT = 1;
	public static int TYPE_LATEST = 0;

	public CopybookPagerAdapter(Context context) {
		titles.add("精品");
		titles.add("最新");
		titles.add("书法家");
		pagerViews.add(new CopybookListView(context, TYPE_HOT));
		pagerViews.add(new CopybookListView(context, TYPE_LATEST));
		pagerViews.add(new WriterListView(context));
	}

	/**
	 * The owner must call this on page changes; it forwards the selection to the page's
	 * SelectListener.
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
