/*
 * Shows the copybook screen: a toolbar with a search button and a tabbed pager whose adapter is
 * built directly from the activity, with no network load first. Every page selection, including
 * the first, is forwarded to the CopybookPagerAdapter. The search button opens SearchActivity with
 * searchType 0.
 */
package com.tallavia.calligraphy.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.SearchActivity;
import com.tallavia.calligraphy.adapter.CopybookPagerAdapter;
import com.garvorio.base.util.CommonUtil;

public class CopybookFragment extends Fragment implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private CopybookPagerAdapter copybookPagerAdapter;

    private View searchBtn;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_copybook, null);

        CommonUtil.setToolBarPaddingAndHeight(getActivity(), contentView.findViewById(R.id.toolbar));

        searchBtn = contentView.findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(this);

        tabLayout = (TabLayout) contentView.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) contentView.findViewById(R.id.viewPager);

        // Unlike the blog and course screens, the adapter is created synchronously, so the tabs
        // exist as soon as the view is returned.
        copybookPagerAdapter = new CopybookPagerAdapter(getActivity());

        viewPager.setAdapter(copybookPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // The page change listener below is not invoked for the page shown at start, so page 0 is
        // announced here first.
        copybookPagerAdapter.onPageSelected(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                copybookPagerAdapter.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return contentView;
    }

    @Override
    public void onClick(View view) {
        if (view == searchBtn) {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            // This screen sends 0, and the course screen sends 1 to the same activity.
            intent.putExtra("searchType", 0);
            startActivity(intent);
        }
    }
}
