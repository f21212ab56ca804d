/*
 * Turns a list of tab categories into ViewPager pages. Each category adds a title and a
 * VideoListView built with its type, in the same order, so titles and pages share indexes. The
 * page views are created once in the constructor and are added to or removed from the container as
 * the pager asks. The owning screen must forward page changes to onPageSelected so the chosen page
 * hears onSelected.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.tallavia.calligraphy.bean.TabCategory;
import com.tallavia.calligraphy.listener.SelectListener;
import com.tallavia.calligraphy.view.VideoListView;

import java.util.ArrayList;
import java.util.List;

public class VideoPagerAdapter extends PagerAdapter{
	
	private List<SelectListener> pagerViews = new ArrayList<SelectListener>();
	private List<String> titles = new ArrayList<String>();

	public VideoPagerAdapter(Context context,List<TabCategory> tabList) {
		
		for(TabCategory tab : tabList){
			titles.add(tab.getTitle());
			pagerViews.add(new VideoListView(context, tab.getType()));
		}
	}
	
	public void onPageSelected(int position) {
		pagerViews.get(position).onSelected();
	}
	
	@Override
    public int getCount() {
        return pagerViews.size();
    }
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The same stored view is removed rather than discarded, so it is reused when the page is
		// instantiated again.
		container.removeView((View) pagerViews.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = (View) pagerViews.get(position);  
        container.addView(view);  
        // The view itself is the page key, which is why isViewFromObject compares by identity.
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
