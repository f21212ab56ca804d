/*
 * Pages font lists in a ViewPager, with every page built once in the constructor; each page is
 * used both as a View and as a SelectListener. instantiateItem and destroyItem add and remove the
 * same prebuilt view. onPageSelected is not called by the pager itself; the owner must call it so
 * the page learns it became current.
 */
package com.tallavia.calligraphy.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.tallavia.calligraphy.listener.BlogCallback;
import com.tallavia.calligraphy.listener.SelectListener;
import com.tallavia.calligraphy.view.TypefaceFontListView;

import java.util.ArrayList;
import java.util.List;

public class TypefaceFontPagerAdapter extends PagerAdapter {
    /**
     * Kept parallel to pagerViews: the title at index i belongs to page i.
     */
    private List<String> titles = new ArrayList<>();
    private List<SelectListener> pagerViews = new ArrayList<>();

    public TypefaceFontPagerAdapter(Activity activity, Context context,
                                    BlogCallback onTypefaceFontItemClickListener) {
        titles.add("热门");
        // The only page built here; the View casts in the methods below require
        // TypefaceFontListView to be a View.
        pagerViews.add(new TypefaceFontListView(activity,
                context, 0, onTypefaceFontItemClickListener));
    }

    /**
     * Not a PagerAdapter callback, so the caller forwards page selections here. A position past
     * the page count throws.
     */
    public void onPageSelected(int position) {
        pagerViews.get(position).onSelected();
    }

    @Override
    public int getCount() {
        return pagerViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the view itself, so identity decides the match.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object object) {
        viewGroup.removeView((View) pagerViews.get(i));
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        View view = (View) pagerViews.get(i);
        viewGroup.addView(view);
        return view;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}
