/*
 * Offers a keyword search across tabbed result pages, with hot keywords from the server and a
 * short local history of past searches. onCreate reads the starting tab and an optional
 * recommended keyword from the intent, sets the hint, wires the ViewPager to its tabs and fills
 * the two keyword areas. A search, started from the button, the keyboard's search action or a
 * keyword chip, saves the keyword, swaps the keyword area for the results and asks the pager
 * adapter to query the current tab. Switching tabs re-queries with the last searched keyword.
 */
package com.tallavia.calligraphy.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.google.android.material.tabs.TabLayout;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.adapter.SearchPagerAdapter;
import com.tallavia.calligraphy.api.ApiManager;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.InputMethodUtil;
import com.garvorio.base.view.FlowLayout;

import java.util.List;

public class SearchActivity extends BaseAppCompatActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    private View searchBtn;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private SearchPagerAdapter searchPagerAdapter;
    private EditText searchEdit;
    private String keyword;
    /**
     * Index of the selected tab, 0 to 5; it picks the hint in onCreate and is passed to the
     * adapter as the query type.
     */
    private int searchType = 0;
    private FlowLayout hotKeywordLayout;
    private FlowLayout historyKeywordLayout;
    /**
     * Shown as the hint and used as the search term when the box is left empty.
     */
    private String recommendKeyword;
    private View keywordLayout;
    private View resultLayout;
    private View backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Defaults to tab 0; a value outside 0–5 matches no case below and leaves the hint from
        // the layout.
        searchType = intent.getIntExtra("searchType", 0);
        recommendKeyword = intent.getStringExtra("recommendKeyword");
        setContentView(R.layout.activity_search);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));
        searchEdit = (EditText) findViewById(R.id.searchEdit);
        searchEdit.setOnEditorActionListener(this);
        if (!TextUtils.isEmpty(recommendKeyword)) {
            searchEdit.setHint(recommendKeyword);
        } else {
            switch (searchType) {
                case 0:
                    searchEdit.setHint("搜索字帖");
                    break;
                case 1:
                    searchEdit.setHint("搜索教程");
                    break;
                case 2:
                    searchEdit.setHint("搜索文章");
                    break;
                case 3:
                    searchEdit.setHint("搜索视频");
                    break;
                case 4:
                    searchEdit.setHint("搜索帖子");
                    break;
                case 5:
                    searchEdit.setHint("搜索用户");
                    break;
            }
        }
        searchBtn = findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(this);
        backBtn= findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);
        hotKeywordLayout = (FlowLayout) findViewById(R.id.hotKeywordLayout);
        historyKeywordLayout = (FlowLayout) findViewById(R.id.hisKeywordLayout);
        keywordLayout = findViewById(R.id.keywordLayout);
        resultLayout = findViewById(R.id.resultLayout);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        searchPagerAdapter = new SearchPagerAdapter(this);
        viewPager.setAdapter(searchPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tab swipes and taps go through selectPage, so the new tab is queried with the
                // current keyword, which is still null before the first search.
                selectPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // History is read only here, so keywords saved during this visit show up the next time the
        // screen opens.
        loadHistoryKeywords();
        loadHotKeywords();

    }

    /**
     * Sets the pager to the same page it reports when called from a page change, and moves it to
     * searchType when called after a search.
     */
    private void selectPage(int position) {
        searchType = position;
        viewPager.setCurrentItem(searchType);
        searchPagerAdapter.onPageSelected(searchType, keyword);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fetched on the io scheduler and delivered on the main thread, so onNext may add views
     * directly.
     */
    private void loadHotKeywords() {
        ApiManager.getInstance(this).getApiManagerService().getHotKeywords().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<String>>() {
            // Errors are only logged, and the hot keyword area stays empty.
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(List<String> hotKeywords) {
                for (final String hotKeyword : hotKeywords) {
                    ViewGroup v = (ViewGroup) LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_keyword, null);
                    TextView tv = (TextView) v.findViewById(R.id.tv);
                    tv.setText(hotKeyword);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            searchEdit.setText(hotKeyword);
                            // Clicking a chip fills the box and runs the same path as the search
                            // button.
                            SearchActivity.this.onClick(searchBtn);
                        }
                    });
                    hotKeywordLayout.addView(v);
                    // Runs once per keyword added, so the keyboard is shown after a non-empty list
                    // arrives.
                    toggleSoftInput(true);
                }
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * History is one preference string with entries joined by "_@_", newest first.
     */
    private void loadHistoryKeywords() {
        SharedPreferences sharedPreferences = this.getSharedPreferences("search_keyword", MODE_PRIVATE);
        String keywords = sharedPreferences.getString("keywords", "");
        String[] keywordArray = keywords.split("_@_");
        // An empty stored string still splits into one empty element, so the isEmpty check is what
        // keeps a blank chip from appearing.
        if (!TextUtils.isEmpty(keywords) && keywordArray.length > 0) {
            for (final String historyKeyword : keywordArray) {
                ViewGroup v = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.item_keyword, null);
                TextView tv = (TextView) v.findViewById(R.id.tv);
                tv.setText(historyKeyword);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchEdit.setText(historyKeyword);
                        SearchActivity.this.onClick(searchBtn);
                    }
                });
                historyKeywordLayout.addView(v);
            }
        }
    }

    /**
     * Puts the keyword first and keeps at most four older entries, five in all. Example: stored
     * "b_@_c_@_d_@_e_@_f" and saving "a" gives "a_@_b_@_c_@_d_@_e".
     */
    private void saveKeyword(String keyword) {
        SharedPreferences sharedPreferences = this.getSharedPreferences("search_keyword", MODE_PRIVATE);
        String keywords = sharedPreferences.getString("keywords", "");
        if (!TextUtils.isEmpty(keywords)) {
            String preKeywords[] = keywords.split("_@_");
            for (String preKeyword : preKeywords) {
                // A keyword already in the history returns at once, so its position is not
                // changed.
                if (keyword.equals(preKeyword)) {
                    return;
                }
            }
            int len = preKeywords.length;
            if (preKeywords.length > 4) {
                len = 4;
            }
            for (int i = 0; i < len; i++) {
                keyword += ("_@_" + preKeywords[i]);
            }
        }
        // commit writes synchronously, before the search results are requested.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("keywords", keyword);
        editor.commit();
    }

    @Override
    public void onClick(View view) {
        if(view==backBtn){
            InputMethodUtil.setSoftInputShow(this,false,searchEdit);
            finish();
        }else if (view == searchBtn) {
            // The keyboard is hidden first so the results are not covered.
            toggleSoftInput(false);
            keyword = searchEdit.getText().toString();
            //如果搜索关键字为空,则用推荐词替换

            if (keyword == null || keyword.equals("")) {
                // An empty box falls back to the recommended keyword; if that is also empty, the
                // prompt below is shown and no search runs.
                keyword=recommendKeyword;
            }
            if (TextUtils.isEmpty(keyword)) {
                Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
            } else {
                keywordLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
                //根据keyword和当前tab的type,查询新数据
                saveKeyword(keyword);
                // Passes the current searchType so the tab already selected is queried again with
                // the new keyword.
                selectPage(searchType);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            onClick(searchBtn);
        }
        // Returning false leaves the editor's default handling of the action in place after the
        // search has started.
        return false;
    }

    public void toggleSoftInput(boolean show) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (show) {
            // SHOW_FORCED asks the input method to show the keyboard even though no touch on the
            // field requested it.
            inputMethodManager.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
        } else {
            inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }
}
