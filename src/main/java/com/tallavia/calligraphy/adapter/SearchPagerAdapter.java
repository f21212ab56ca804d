/*
 * Supplies a ViewPager with a fixed set of search result pages that are built once in the
 * constructor, each paired by index with a tab title. Four pages are always present. Two more are
 * added only when AdChannelChecker reports that ads are not closed for the current channel, so
 * titles and pagerViews both hold either four or six entries. onPageSelected passes the current
 * query to the page at that index. instantiateItem and destroyItem attach and detach the same
 * prebuilt views instead of creating new ones.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.tallavia.calligraphy.util.AdChannelChecker;
import com.tallavia.calligraphy.listener.SearchView;
import com.tallavia.calligraphy.view.ArticleListViewForSearch;
import com.tallavia.calligraphy.view.BlogListViewForSearch;
import com.tallavia.calligraphy.view.CopybookListViewForSearch;
import com.tallavia.calligraphy.view.CourseListViewForSearch;
import com.tallavia.calligraphy.view.UserListViewForSearch;
import com.tallavia.calligraphy.view.VideoListViewForSearch;

import java.util.ArrayList;
import java.util.List;

public class SearchPagerAdapter extends PagerAdapter {
    /**
     * Page views in tab order. Entry i must line up with titles entry i, so both lists are filled
     * in the same order under the same channel check.
     */
    private List<SearchView> pagerViews = new ArrayList<SearchView>();
    private List<String> titles = new ArrayList<String>();

    public SearchPagerAdapter(Context context) {
        titles.add("字帖");
        titles.add("教程");
        titles.add("阅读");
        titles.add("视频");

        if(!AdChannelChecker.isAdvCloseForChannel(context)) {
            titles.add("帖子");
            titles.add("用户");
        }

        pagerViews.add(new CopybookListViewForSearch(context, null));
        pagerViews.add(new CourseListViewForSearch(context, null));
        pagerViews.add(new ArticleListViewForSearch(context, null));
        pagerViews.add(new VideoListViewForSearch(context, null));

        if(!AdChannelChecker.isAdvCloseForChannel(context)) {
            pagerViews.add(new BlogListViewForSearch(context, null));
            pagerViews.add(new UserListViewForSearch(context, null));
        }

    }

    /**
     * position must be below getCount(), or get throws IndexOutOfBoundsException.
     */
    public void onPageSelected(int position, String condition){
        pagerViews.get(position).onSelected(condition);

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
        // instantiateItem returns the view itself as the page key, so an identity comparison is
        // enough.
        return view == object;
    }
}
