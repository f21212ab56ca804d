/*
 * Supplies four fixed profile pages to a ViewPager: the user's posts, collected posts, followed
 * users and fans, each built once for the given userId. Pages are stored as SelectListener so
 * onPageSelected can notify them, and cast to View when added to or removed from the container. So
 * every page object must be both a View and a SelectListener.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.tallavia.calligraphy.bean.RelationType;
import com.tallavia.calligraphy.listener.SelectListener;
import com.tallavia.calligraphy.view.BlogListViewForUser;
import com.tallavia.calligraphy.view.BlogListViewForUserCollect;
import com.tallavia.calligraphy.view.UserSocialityListView;

import java.util.ArrayList;
import java.util.List;

public class PersonalPagerAdapter extends PagerAdapter {
    private List<SelectListener> pagerViews = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public PersonalPagerAdapter(Context context, Long userId) {
        // The titles must stay in the same order as the pages added below: "帖子" at index 0 goes
        // with BlogListViewForUser.
        titles.add("帖子");
        titles.add("收藏");
        titles.add("关注");
        titles.add("粉丝");

        pagerViews.add(new BlogListViewForUser(context, userId));
        pagerViews.add(new BlogListViewForUserCollect(context, userId));
        // The follow and fan pages are the same view class, told apart only by RelationType.CARE
        // or RelationType.FANS.
        pagerViews.add(new UserSocialityListView(context, userId, RelationType.CARE));
        pagerViews.add(new UserSocialityListView(context, userId, RelationType.FANS));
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
        // The cast fails at runtime if a page added above is not a View.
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
