/*
 * Shows a search button and a TabLayout tied to a ViewPager that is backed by WatchPagerAdapter.
 * Page selections are forwarded to the adapter, and search opens SearchActivity.
 */
package com.tallavia.calligraphy.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.SearchActivity;
import com.tallavia.calligraphy.adapter.WatchPagerAdapter;
import com.garvorio.base.util.CommonUtil;

public class WatchFragment extends Fragment implements View.OnClickListener {
    private View searchBtn;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private WatchPagerAdapter pagerAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_watch, null);
        CommonUtil.setToolBarPaddingAndHeight(getActivity(), v.findViewById(R.id.toolbar));
        searchBtn = v.findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(this);
        tabLayout = (TabLayout) v.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) v.findViewById(R.id.viewPager);
        initPager();
        return v;
    }

    /**
     * The tabs take their titles from the adapter through setupWithViewPager, in fixed mode.
     */
    private void initPager() {
        pagerAdapter = new WatchPagerAdapter(getActivity());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Called by hand for the first page, because the listener added below is not notified of
        // the pager's initial item.
        pagerAdapter.onPageSelected(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each later selection is passed on to the adapter by position.
                pagerAdapter.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onClick(View view) {
        if (view == searchBtn) {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            intent.putExtra("searchType", 3);
            startActivity(intent);
        }
    }
}
