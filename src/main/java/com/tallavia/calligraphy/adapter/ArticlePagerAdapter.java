/*
 * Builds one ArticleListView page per TabCategory up front, keeping pages and tab titles in two
 * parallel lists with matching indexes. instantiateItem adds the page's view to the ViewPager
 * container and destroyItem removes it. The same view objects are re-added rather than rebuilt.
 * The owner calls onPageSelected to forward a selection to that page's onSelected.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.tallavia.calligraphy.bean.TabCategory;
import com.tallavia.calligraphy.listener.SelectListener;
import com.tallavia.calligraphy.view.ArticleListView;

import java.util.ArrayList;
import java.util.List;

public class ArticlePagerAdapter extends PagerAdapter {

    /**
     * Typed as SelectListener, but every entry is an ArticleListView, which is what lets the
     * methods below cast entries to View.
     */
    private List<SelectListener> pagerViews=new ArrayList<>();
    private List<String> titles=new ArrayList<>();

    public ArticlePagerAdapter(Context context, List<TabCategory> tabCategoryList){

        for(TabCategory tabCategory:tabCategoryList){
            titles.add(tabCategory.getTitle());
            pagerViews.add(new ArticleListView(context,tabCategory.getType()));
        }
    }

    public void onPageSelected(int position){
        pagerViews.get(position).onSelected();
    }

    @Override
    public int getCount() {
        return pagerViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view==o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) pagerViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view=(View) pagerViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
