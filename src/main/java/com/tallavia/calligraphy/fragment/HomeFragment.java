/*
 * Builds the home screen. It inflates the layout, requests the home page data, and fills a looping
 * banner pager, the search hint and three lists of rows from the answer. The load callback, the
 * banner timer and the pager adapter all share the fragment's fields. The viewDestroyed flag and
 * the timer cancel in onDestroyView stop late callbacks and ticks from touching a view that is
 * gone. Banners loop through a huge page count mapped onto a few reused ImageViews; they advance
 * every five seconds and pause while the pager is touched.
 */
package com.tallavia.calligraphy.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import observer.ApiObserver;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.ArticleActivity;
import com.tallavia.calligraphy.activity.BlogDetailActivity;
import com.tallavia.calligraphy.activity.CopybookActivity;
import com.tallavia.calligraphy.activity.CopybookForWriterActivity;
import com.tallavia.calligraphy.activity.SearchActivity;
import com.tallavia.calligraphy.activity.VideoActivity;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.Banner;
import com.tallavia.calligraphy.bean.HomePageData;
import com.tallavia.calligraphy.core.BannerType;
import com.tallavia.calligraphy.view.HomeFragmentRowArticleView;
import com.tallavia.calligraphy.view.HomeFragmentRowCopybookView;
import com.tallavia.calligraphy.view.HomeFragmentRowVideoView;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ImageHelper;
import com.garvorio.base.view.MyPageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Its view is rebuilt in onCreateView and torn down in onDestroyView. The fragment is also the
 * single click listener for its fixed views, and onClick tells them apart by reference.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * One ImageView per banner slot, holding two copies of the banner list (four of a single
     * banner). The pager maps every page position into this list with a modulo.
     */
    private List<ImageView> bannerViews = new ArrayList<ImageView>();

    /**
     * Set from the home data and passed to the search screen as the recommendKeyword extra; it
     * stays empty until a load succeeds.
     */
    private String hotKeyword = "";
    private boolean bannerReady = false;

    /**
     * Created by startBannerAutoScroll and set to null wherever it is cancelled, except on
     * restart, so null means no auto-scroll is running.
     */
    private Timer bannerTimer;
    private TimerTask bannerTask;

    /**
     * Cleared in each onCreateView and set in onDestroyView; the load callback checks it so that a
     * reply arriving after the view is gone is dropped.
     */
    private boolean viewDestroyed;
    private boolean isLoading;

    private View loadingLayout;
    private View offLineLayout;
    private View refreshBtn;
    private View gotoDownloadBtn;

    private View searchLayout;
    private TextView searchHintTv;
    private ViewPager bannerPager;
    private MyPageIndicator bannerPageIndicator;
    private View copybookTitle;
    private View articleTitle;
    private View videoTitle;
    private LinearLayout copybookContainer;
    private LinearLayout articleContainer;
    private LinearLayout videoContainer;
    private View moreCopybookView;
    private View moreArticleView;
    private View copybookLayout;
    private View articleLayout;
    private View videoLayout;
    private View moreBtn;

    private LayoutInflater inflater;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        viewDestroyed = false;
        // Inflated with no parent; the fragment framework attaches the returned view after
        // onCreateView returns.
        View view=inflater.inflate(R.layout.fragment_home,null);

        CommonUtil.setToolBarPaddingAndHeight(getActivity(), view.findViewById(R.id.toolbar));

        loadingLayout = view.findViewById(R.id.loadingLayout);
        offLineLayout = view.findViewById(R.id.offLineLayout);
        refreshBtn = view.findViewById(R.id.refreshBtn);
        gotoDownloadBtn = view.findViewById(R.id.gotoDownloadBtn);
        refreshBtn.setOnClickListener(this);
        gotoDownloadBtn.setOnClickListener(this);

        searchLayout = view.findViewById(R.id.searchLayout);
        searchLayout.setOnClickListener(this);
        searchHintTv = (TextView) view.findViewById(R.id.searchHintTv);

        bannerPager = (ViewPager) view.findViewById(R.id.bannerPager);
        bannerPageIndicator = (MyPageIndicator) view.findViewById(R.id.bannerPageIndicator);

        copybookContainer = (LinearLayout) view.findViewById(R.id.copybookContainer);
        articleContainer = (LinearLayout) view.findViewById(R.id.articleContainer);
        videoContainer = (LinearLayout) view.findViewById(R.id.videoContainer);

        copybookTitle = view.findViewById(R.id.copybookTitle);
        articleTitle = view.findViewById(R.id.articleTitle);
        videoTitle = view.findViewById(R.id.videoTitle);
        copybookTitle.setOnClickListener(this);
        articleTitle.setOnClickListener(this);
        videoTitle.setOnClickListener(this);

        copybookLayout = view.findViewById(R.id.copybookLayout);
        articleLayout = view.findViewById(R.id.articleLayout);
        videoLayout = view.findViewById(R.id.videoLayout);
        copybookLayout.setOnClickListener(this);
        articleLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        moreBtn = view.findViewById(R.id.moreBtn);
        moreBtn.setOnClickListener(this);

        moreCopybookView = view.findViewById(R.id.moreCopybookView);
        moreCopybookView.setOnClickListener(this);
        moreArticleView = view.findViewById(R.id.moreArticleView);
        moreArticleView.setOnClickListener(this);

        // The request starts only after every view field is bound, because its callbacks write to
        // loadingLayout, offLineLayout and the containers.
        loadData();
        return view;
    }

    /**
     * Sends one home-page request. Success fills the screen, completion hides the loading layout,
     * and failure swaps the loading layout for the offline one so the refresh button can retry.
     */
    private void loadData() {

        isLoading = true;

        ApiManager.getInstance(getActivity()).getHomePageData(new ApiObserver() {
            @Override
            public void onNext(Object o) {
                // An answer that comes after the view is gone has nothing to fill.
                if (viewDestroyed) {
                    return;
                }
                showHomePageData((HomePageData) o);
            }

            public void showHomePageData(HomePageData homePageData) {
                hotKeyword = homePageData.getHotKeyword();
                populateContent(homePageData);

                isLoading = false;
                // Hides the offline layout in case this load is a retry started from the refresh
                // button.
                offLineLayout.setVisibility(View.GONE);
            }

            @Override
            public void onCompleted() {
                // With an RxJava-style observer this follows the last onNext, so the spinner goes
                // once the content is in place.
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                Log.e("peace", "onError");
                e.printStackTrace();
                // Both layouts are switched here because an RxJava-style observer does not get
                // onCompleted after onError.
                loadingLayout.setVisibility(View.GONE);
                offLineLayout.setVisibility(View.VISIBLE);
                // The toast needs a context, and getActivity is null once the fragment is
                // detached; the layout changes above do not need one.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "加载数据失败，请检查网络是否连接", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Appends banner views to bannerViews and rows to the three containers; it runs once for each
     * successful load.
     */
    private void populateContent(HomePageData data) {

        setupBanners(data);
        searchHintTv.setText(data.getHotKeyword());

        // Copybooks go two to a row. i steps by 2, and each row gets item i plus item i+1, or null
        // when i is the last index. Five items give rows (0,1), (2,3) and (4,null).
        int i = 0;
        while (i < data.getCopybookList().size()) {
            HomeFragmentRowCopybookView rowView = new HomeFragmentRowCopybookView(getActivity());
            rowView.initWithData(data.getCopybookList().get(i), i < data.getCopybookList().size() - 1 ? data.getCopybookList().get(i + 1) : null);
            copybookContainer.addView(rowView);
            i = i + 2;
        }

        // Articles take one row each, in list order.
        for (int j = 0; j < data.getArticleList().size(); j++) {
            HomeFragmentRowArticleView rowView = new HomeFragmentRowArticleView(getActivity());
            rowView.initWithData(data.getArticleList().get(j));
            articleContainer.addView(rowView);
        }


        // Videos use the same pairing; four videos give rows (0,1) and (2,3), with no null slot.
        i = 0;
        while (i < data.getVideoList().size()) {
            HomeFragmentRowVideoView rowView = new HomeFragmentRowVideoView(getActivity());
            rowView.initWithData(data.getVideoList().get(i), i < data.getVideoList().size() - 1 ? data.getVideoList().get(i + 1) : null);
            videoContainer.addView(rowView);
            i = i + 2;
        }
    }

    /**
     * Dispatches by view identity. Each section's title, layout and more view open the same
     * full-list activity.
     */
    @Override
    public void onClick(View v) {
        if (v == searchLayout) {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            intent.putExtra("recommendKeyword", hotKeyword);
            startActivity(intent);
        } else if (v == refreshBtn) {
            // Shows the spinner again before retrying, since the error path hid it.
            loadingLayout.setVisibility(View.VISIBLE);
            offLineLayout.setVisibility(View.GONE);
            loadData();
        } else if (v == gotoDownloadBtn) {
        } else if (v == copybookTitle || v == copybookLayout || v == moreCopybookView) {
            Intent intent = new Intent(getActivity(), CopybookActivity.class);
            getActivity().startActivity(intent);
        } else if (v == videoTitle || v == videoLayout || v == moreBtn) {
            Intent intent = new Intent(getActivity(), VideoActivity.class);
            getActivity().startActivity(intent);
        } else if (v == articleTitle || v == articleLayout || v == moreArticleView) {
            Intent intent = new Intent(getActivity(), ArticleActivity.class);
            getActivity().startActivity(intent);

        }
    }

    @Override
    public void onDestroyView() {
        // Set before super so that any load answer still in flight is ignored from now on.
        this.viewDestroyed = true;
        // Stops the banner ticks, because the pager they drive belongs to the view being
        // destroyed.
        if (bannerTimer != null) {
            bannerTimer.cancel();
            bannerTimer = null;
        }
        super.onDestroyView();
    }

    /**
     * Starts or restarts a timer that moves the banner pager one page forward every five seconds,
     * after a first delay of five seconds.
     */
    private void startBannerAutoScroll() {
        // A timer that is still running is replaced, not left firing beside the new one.
        if (bannerTimer != null) {
            bannerTimer.cancel();
        }
        // A daemon timer, so its background thread does not keep the process alive.
        bannerTimer = new Timer(true);
        bannerTask = new TimerTask() {
            @Override
            public void run() {
                // Null once the fragment is detached. That tick is skipped; the timer itself is
                // cancelled when the view is destroyed.
                Activity activity = getActivity();
                if (activity != null) {
                    // TimerTask runs on the timer's own thread, while ViewPager must be changed on
                    // the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // getCount is Integer.MAX_VALUE, so adding one keeps moving forward
                            // while the adapter's modulo wraps the views. With six views, page 6
                            // after page 5 shows view 0 again.
                            bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1);
                        }
                    });
                }
            }
        };
        bannerTimer.schedule(bannerTask, 5000, 5000);
    }

    /**
     * Builds 2n views for n banners, and four for a single banner, so neighbouring pages never
     * need the same ImageView. ViewPager keeps the current page and one page on each side
     * attached, which is 3 pages, fewer than the 4 or more views.
     */
    private void setupBanners(HomePageData data) {
        List<Banner> dataList = new ArrayList<>();
        dataList.addAll(data.getBannerList());
        dataList.addAll(data.getBannerList());
        // A size of 2 here means one banner; adding the list to itself gives four. An empty banner
        // list stays empty, and the pager then has no pages.
        if (dataList.size() == 2) {
            dataList.addAll(dataList);
        }
        final int length = dataList.size();
        for (int i = 0; i < dataList.size(); i++) {
            final Banner banner;
            if (i >= length) {
                banner = dataList.get(i - length);
            } else {
                banner = dataList.get(i);
            }
            // Each view is built once and reused for every page position that maps to its index.
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageHelper.getInstance(getActivity())
                    .disPlayQiniuImageFitView(banner.getImage(), imageView);
            bannerViews.add(imageView);
            // The listener captures this slot's banner, so every copy of a banner opens the same
            // target.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blog and writer banners open detail screens keyed by the target id, and a
                    // link banner opens its href in a browser. Any other type does nothing.
                    if (banner.getType() == BannerType.BLOG) {
                        Intent intent = new Intent(getActivity(), BlogDetailActivity.class);
                        intent.putExtra("blogId", banner.getTargetId().longValue());
                        getActivity().startActivity(intent);
                    } else if (banner.getType() == BannerType.LINK) {
                        try {
                            // Any exception from opening the browser is caught and dropped, and
                            // the screen stays as it was.
                            CommonUtil.startNativeBrowserSafe(getActivity(), banner.getHref());
                        } catch (Exception e) {
                        }
                    } else if (banner.getType() == BannerType.WRITER) {
                        Intent intent = new Intent(getActivity(), CopybookForWriterActivity.class);
                        intent.putExtra("writerId", banner.getTargetId());
                        getActivity().startActivity(intent);
                    }
                }
            });
        }

        BannerPagerAdapter adapter = new BannerPagerAdapter();
        bannerPager.setAdapter(adapter);
        // The indicator gets the count of the original banners, not the doubled views, plus two
        // dip sizes of 7 and 5 converted to pixels.
        bannerPageIndicator.init(bannerPager, data.getBannerList().size(), CommonUtil.dip2px(getActivity(), 7), CommonUtil.dip2px(getActivity(), 5),
                R.drawable.shape_pageindicator_light, R.drawable.shape_pageindicator_gray);

        startBannerAutoScroll();
        // Any touch event other than ACTION_UP stops the timer, and ACTION_UP starts a fresh one,
        // so the pager does not auto-advance while a finger is down.
        bannerPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    startBannerAutoScroll();
                    Log.e("peace", "<<<<<<<<<<<<<<<<<<<<<<<<ACTION_UP");
                } else {
                    if (bannerTimer != null) {
                        bannerTimer.cancel();
                        bannerTimer = null;
                    }
                }
                // Returning false leaves the event to ViewPager, so swipes and banner clicks still
                // work.
                return false;
            }
        });
    }

    /**
     * A non-static inner adapter that reads the fragment's bannerViews directly and serves the
     * same few ImageViews for an endless run of positions.
     */
    class BannerPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Log.e("peace", "destroyItem  " + position);
            // Uses the same modulo as instantiateItem, so the removed view is the one that page
            // showed.
            container.removeView(bannerViews.get(position % bannerViews.size())); //删除页卡
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.e("peace", "instantiateItem>>>>>  " + position);
            // Position 9 with six views gives index 3, the fourth view.
            ImageView imageView = bannerViews.get(position % bannerViews.size());
            ViewGroup parent = (ViewGroup) imageView.getParent();
            // A view can have only one parent. If this ImageView is still attached for another
            // position, it is detached first, or addView would throw.
            if (parent != null) {
                parent.removeView(imageView);
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public int getCount() {
            // Endless paging only when there is at least one banner to cycle through
            return bannerViews.isEmpty() ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so a match is by
            // identity.
            return view == object;
        }

    }
}
