/*
 * Shows articles as tabs over a ViewPager. After the layout is set, the activity fetches the
 * article categories. When they arrive, an ArticlePagerAdapter is built over them and bound to the
 * pager and the TabLayout. Every later page selection is forwarded to the adapter's
 * onPageSelected. Until the categories load, the pager has no adapter. The search button opens
 * SearchActivity.
 */
package com.tallavia.calligraphy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import rx.Subscriber;

import com.google.android.material.tabs.TabLayout;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.adapter.ArticlePagerAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.TabCategory;
import com.garvorio.base.util.CommonUtil;

import java.util.List;

public class ArticleActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private View backBtn;
    private View searchBtn;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ArticlePagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));
        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);
        searchBtn = findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(this);

        tabLayout = findViewById(R.id.tabLayout);

        viewPager = findViewById(R.id.viewPager);
        loadArticleTypes();
    }

    private void loadArticleTypes() {
        ApiManager.getInstance(this).getArticleTypes(new Subscriber<List<TabCategory>>() {
            @Override
            public void onNext(List<TabCategory> t) {
                // The adapter exists only from here on, so pagerAdapter is null before the
                // categories arrive.
                pagerAdapter = new ArticlePagerAdapter(ArticleActivity.this, t);
                viewPager.setAdapter(pagerAdapter);
                // Must follow setAdapter, since the tabs are built from the adapter's pages.
                tabLayout.setupWithViewPager(viewPager);

                // For example, 6 categories give scrollable tabs, while 5 or fewer share the width
                // in fixed mode.
                if(t.size()>5){
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                }else{
                    tabLayout.setTabMode(TabLayout.MODE_FIXED);
                }

                // The first page is announced by hand because the change listener is only added
                // below and the pager does not report its starting page as a selection.
                pagerAdapter.onPageSelected(0);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        pagerAdapter.onPageSelected(position);

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure no adapter is set, so the tabs and pager stay empty.
                ApiHandleUtil.httpException(e, ArticleActivity.this, true);
            }

        });
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            this.finish();
        } else if (v == searchBtn) {
            Intent intent = new Intent(this, SearchActivity.class);
            // Passed as the int extra "searchType" for SearchActivity to read.
            intent.putExtra("searchType", 2);
            startActivity(intent);
        }

    }
}
