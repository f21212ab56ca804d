/*
 * Supplies a fixed three-page ViewPager whose titles are video, reading and tutorial. These are
 * matched by index to a VideoListView, an ArticleListView and a CourseListView. The three page
 * views are built once with a null type and are reused: instantiateItem adds them to the container
 * and destroyItem removes them. Page changes must be forwarded through onPageSelected to reach
 * each page's onSelected.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.tallavia.calligraphy.listener.SelectListener;
import com.tallavia.calligraphy.view.ArticleListView;
import com.tallavia.calligraphy.view.CourseListView;
import com.tallavia.calligraphy.view.VideoListView;

import java.util.ArrayList;
import java.util.List;

public class WatchPagerAdapter extends PagerAdapter{
	
	private List<SelectListener> pagerViews = new ArrayList<SelectListener>();
	private List<String> titles = new ArrayList<String>();

	public WatchPagerAdapter(Context context) {
		
		titles.add("视频");
		titles.add("阅读");
		titles.add("教程");
		
		// The cast gives the null argument the Integer type, which fixes which constructor is
		// picked. The order of these three lines must match the order of the titles above.
		pagerViews.add(new VideoListView(context, (Integer) null));
		pagerViews.add(new ArticleListView(context, (Integer) null));
		pagerViews.add(new CourseListView(context, (Integer) null));
		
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
