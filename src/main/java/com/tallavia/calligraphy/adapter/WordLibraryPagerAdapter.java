/*
 * Builds the word-library ViewPager. It holds at most one page, a WordLibraryCategoryView over all
 * the given types. The page views are made once in the constructor and are added or removed on
 * request. Page changes must be forwarded through onPageSelected to reach the page's onSelected.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.tallavia.calligraphy.bean.WordLibraryType;
import com.tallavia.calligraphy.listener.BlogLongClickListener;
import com.tallavia.calligraphy.listener.SelectListener;
import com.tallavia.calligraphy.view.WordLibraryCategoryView;

import java.util.ArrayList;
import java.util.List;

public class WordLibraryPagerAdapter extends PagerAdapter{

	private List<SelectListener> pagerViews = new ArrayList<SelectListener>();
	private List<String> titles = new ArrayList<String>();

	public WordLibraryPagerAdapter(Context context, List<WordLibraryType> wordLibraryTypeList, BlogLongClickListener onWordLibraryItemClickListener) {
		// The title is always added, but a page is added only for a non-null, non-empty type list.
		// A null or empty list leaves getCount at 0 while the title list still has one entry.
		titles.add("热门");
		if(wordLibraryTypeList != null && wordLibraryTypeList.size() > 0){
			pagerViews.add(new WordLibraryCategoryView(context,wordLibraryTypeList,onWordLibraryItemClickListener));
		}
	}

	public void onPageSelected(int position) {
		pagerViews.get(position).onSelected();
	}

	@Override
	public int getCount() {
		// This is 0 or 1, depending on whether the constructor added the category page.
		return pagerViews.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) pagerViews.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = (View) pagerViews.get(position);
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
