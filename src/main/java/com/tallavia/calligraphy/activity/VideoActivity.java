/*
 * Builds a tabbed video screen whose tabs come from the server. onCreate finds the views and
 * starts loadVideoTypes, whose observer creates the pager adapter from the returned categories. It
 * then binds the TabLayout to the ViewPager and forwards page selections to the adapter. The back
 * button closes the screen, and the search button opens SearchActivity with a search type extra.
 */
package com.tallavia.calligraphy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import observer.ApiObserver;

import com.google.android.material.tabs.TabLayout;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.adapter.VideoPagerAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.TabCategory;
import com.garvorio.base.util.CommonUtil;

import java.util.List;

public class VideoActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private View backBtn;
    private View searchBtn;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private VideoPagerAdapter videoPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        CommonUtil.setToolBarPaddingAndHeight(this,findViewById(R.id.toolbar));
        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);
        searchBtn = findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(this);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        loadVideoTypes();
    }
    /**
     * The pager stays empty until this request returns. On error the failure is passed to
     * ApiHandleUtil and no adapter is ever set.
     */
    private void loadVideoTypes(){
        ApiManager.getInstance(this).getVideoTypes(new ApiObserver<List<TabCategory>>(){

            @Override
            public void onError(Throwable ex) {
                ApiHandleUtil.httpException(ex,VideoActivity.this,true);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(List<TabCategory> tabCategories) {
                videoPagerAdapter = new VideoPagerAdapter(VideoActivity.this,tabCategories);
                viewPager.setAdapter(videoPagerAdapter);
                // Called after setAdapter so that the tabs are created from the adapter's pages.
                tabLayout.setupWithViewPager(viewPager);
                // For example, 5 categories give fixed tabs that share the width, while 6 give a
                // scrollable strip.
                if(tabCategories.size()>5){
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                }else {
                    tabLayout.setTabMode(TabLayout.MODE_FIXED);

                }
                // ViewPager does not report the page it starts on, and the listener below is only
                // added now, so the first page is announced to the adapter by hand.
                videoPagerAdapter.onPageSelected(0);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Every later page change, by swipe or by tab tap, reaches the adapter
                        // through this call.
                        videoPagerAdapter.onPageSelected(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v==backBtn){
            finish();
        }else if(v==searchBtn){
            Intent intent = new Intent(this,SearchActivity.class);
            intent.putExtra("searchType",3);
            startActivity(intent);
        }

    }
}
