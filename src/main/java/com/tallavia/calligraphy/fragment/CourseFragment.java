/*
 * Shows the course screen: a toolbar with a search button and a tabbed pager filled from course
 * categories fetched through ApiManager. onCreateView looks up the views, then calls
 * loadCourseTypes. onNext builds a CoursePagerAdapter, picks a tab mode from the category count
 * and forwards page selections to the adapter. The search button opens SearchActivity with
 * searchType 1.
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

import rx.Subscriber;

import com.google.android.material.tabs.TabLayout;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.SearchActivity;
import com.tallavia.calligraphy.adapter.CoursePagerAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.TabCategory;
import com.garvorio.base.util.CommonUtil;

import java.util.List;

public class CourseFragment extends Fragment implements View.OnClickListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private CoursePagerAdapter coursePagerAdapter;

    private View searchBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_course, null);
        CommonUtil.setToolBarPaddingAndHeight(getActivity(), contentView.findViewById(R.id.toolbar));

        viewPager = (ViewPager) contentView.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) contentView.findViewById(R.id.sliding_tabs);

        searchBtn = contentView.findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(this);

        loadCourseTypes();
        return contentView;
    }

    /**
     * Needs viewPager and tabLayout to be assigned first, which onCreateView does before the call.
     * On failure the error goes to ApiHandleUtil.httpException and the pager stays without an
     * adapter.
     */
    public void loadCourseTypes() {
        ApiManager.getInstance(getActivity()).getCourseTypes(new Subscriber<List<TabCategory>>() {
            @Override
            public void onError(Throwable e) {
                ApiHandleUtil.httpException(e, getActivity(), true);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(List<TabCategory> list) {
                // The fragment may have left its activity before the categories came.
                if (getActivity() == null) {
                    return;
                }
                coursePagerAdapter = new CoursePagerAdapter(getActivity(), list);
                viewPager.setAdapter(coursePagerAdapter);
                tabLayout.setupWithViewPager(viewPager);
                // More than five categories get scrollable tabs, and five or fewer share the
                // width: 6 categories give MODE_SCROLLABLE, 5 give MODE_FIXED. The mode is set
                // after setupWithViewPager, once the tabs exist.
                if(list.size() > 5)
                {
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                }
                else
                {
                    tabLayout.setTabMode(TabLayout.MODE_FIXED);
                }
                // Reported by hand because the listener added below is not called for the page
                // shown at first.
                coursePagerAdapter.onPageSelected(0);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        coursePagerAdapter.onPageSelected(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == searchBtn) {
            // Started through the host activity; searchType 1 marks this screen, while the
            // copybook screen sends 0.
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            intent.putExtra("searchType", 1);
            getActivity().startActivity(intent);
        }
    }
}
