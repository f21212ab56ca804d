/*
 * Creates one CourseListView page per TabCategory up front, keeps each tab title at the same
 * index, and hands those page views to a ViewPager. Pages are built once and reused:
 * instantiateItem adds the stored view and destroyItem removes it, so a page object outlives being
 * scrolled away. The host must call onPageSelected with the pager position so the chosen page can
 * react.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.tallavia.calligraphy.bean.TabCategory;
import com.tallavia.calligraphy.view.CourseListView;

import java.util.ArrayList;
import java.util.List;

public class CoursePagerAdapter extends PagerAdapter {
    private List<CourseListView> pagerViews = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public CoursePagerAdapter(Context context, List<TabCategory> tabCategoryList) {

        for(TabCategory tabCategory : tabCategoryList){
            titles.add(tabCategory.getTitle());
            // Titles and pages are filled in step, so index i in both lists refers to the same
            // tab.
            pagerViews.add(new CourseListView(context, tabCategory.getType()));
        }
    }

    /**
     * Not a PagerAdapter callback; the host has to call it itself, for example from a page change
     * listener.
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
        container.removeView(pagerViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pagerViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }
}
