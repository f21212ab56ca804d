/*
 * Shows a user's profile page: a header area with avatar, blurred background, name, level, sex,
 * last login, visit count and signature, above a four-tab pager whose pages come from
 * PersonalPagerAdapter for the same user id. onCreate wires the views, sets up the pager, selects
 * the starting tab from the "pageType" extra and starts loadUserDetail. The reply is stored in
 * userDetail, which the click handlers and onActivityResult later read and update. For another
 * user's profile it also offers follow or unfollow and a chat button that opens an IM
 * conversation, and tapping the top area opens EditInfoActivity, whose result is merged back into
 * userDetail.
 */
package com.tallavia.calligraphy.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import observer.ApiObserver;

import com.google.android.material.tabs.TabLayout;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.adapter.PersonalPagerAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.UserDetail;
import com.tallavia.calligraphy.core.Sex;
import com.tallavia.calligraphy.util.BitmapUtil2;
import com.tallavia.calligraphy.util.UrlConstants;
import com.tallavia.calligraphy.util.UserHeaderLoader;
import com.tallavia.calligraphy.service.UserSession;
import com.tallavia.calligraphy.view.LevelView;
import com.garvorio.base.im.jpush.entity.JpushImUser;
import com.garvorio.base.im.jpush.service.JpushImService;
import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.RelativeDateFormat;

/**
 * 个人中心
 */
public class PersonalActivity extends BaseAppCompatActivity implements View.OnClickListener {


    private View backImage;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView topBackImage;

    private TextView signTv;
    private View topLayout;
    private ImageView headerImage;
    private TextView viewCountTv;
    private View careLayout;
    private TextView careBtn;
    private TextView chatBtn;
    private View viewCountLayout;
    private LevelView levelView;
    private ImageView sexLabel;
    private TextView loginTime;
    private TextView userNameTv;

    /**
     * Taken from the "userId" extra, and -1 when the extra is absent. The same value goes to the
     * pager adapter, the detail request, both follow calls and the visitor list.
     */
    private Long userId;
    private PersonalPagerAdapter pagerAdapter;
    /**
     * Set by the detail reply, then updated in place by the follow actions and onActivityResult.
     * The top-area click refuses to open the editor while it is still null.
     */
    private UserDetail userDetail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //内容延伸到状态栏下方
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
        }

        setContentView(R.layout.activity_personal);

        backImage = findViewById(R.id.backImage);
        backImage.setOnClickListener(this);

        userId = getIntent().getLongExtra("userId", -1);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        signTv = (TextView) findViewById(R.id.signTv);
        topLayout = findViewById(R.id.topLayout);
        topLayout.setOnClickListener(this);
        topBackImage = (ImageView) findViewById(R.id.topBackImage);
        headerImage = (ImageView) findViewById(R.id.header);
        userNameTv = (TextView) findViewById(R.id.userNameTv);
        levelView = (LevelView) findViewById(R.id.levelView);
        sexLabel = (ImageView) findViewById(R.id.sexLabel);
        loginTime = (TextView) findViewById(R.id.loginTime);
        viewCountTv = (TextView) findViewById(R.id.viewCountTv);

        careLayout = findViewById(R.id.careLayout);
        careBtn = (TextView) findViewById(R.id.careBtn);
        careBtn.setOnClickListener(this);
        chatBtn = (TextView) findViewById(R.id.chatBtn);
        chatBtn.setOnClickListener(this);
        viewCountLayout = findViewById(R.id.viewCountLayout);
        viewCountLayout.setOnClickListener(this);

        // The adapter gets the same user id so its pages cover this user. It must be set on the
        // pager before setupWithViewPager so the tab layout can create one tab per page.
        pagerAdapter = new PersonalPagerAdapter(this, userId);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Page changes are forwarded to the adapter's onPageSelected. The listener has to be
        // registered before setCurrentItem below so that a non-zero start page is reported through
        // it.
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

        // Defaults to 0 and is used directly as the tab index, so 3 opens the fourth tab.
        int pageType = getIntent().getIntExtra("pageType", 0);

        //第一次调用还不会加载数据
        if(pageType == 0) {
            // The pager already sits on item 0, so setCurrentItem(0) reports no page change and
            // the listener never fires; the adapter is therefore told directly. For pageType 2,
            // setCurrentItem(2) moves the pager and the listener calls onPageSelected(2) instead.
            pagerAdapter.onPageSelected(0);
        }

        viewPager.setCurrentItem(pageType);

        // The header fills in asynchronously, and the tabs keep their initial labels until the
        // reply relabels them with counts.
        loadUserDetail();

    }


    @Override
    public void onClick(View v) {
        if (v == backImage) {
            finish();
        } else if (v == topLayout) {
            // Guards taps made before the detail reply arrives, because the editor needs the
            // loaded UserDetail as its "userDetail" extra.
            if (userDetail == null) {
                Toast.makeText(this, "还在加载用户资料，请稍候", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(this, EditInfoActivity.class);
            intent.putExtra("userDetail", userDetail);
            // Request code 200 is the one onActivityResult matches.
            startActivityForResult(intent, 200);

        } else if (v == chatBtn) {

            // The conversation is only opened when checkLoginOrRedirect returns true.
            if (UserSession.getInstance(this).checkLoginOrRedirect()) {
                JpushImUser imUser = new JpushImUser();
                // The chat account name is the manifest's IM prefix plus the user id, e.g. user 42
                // becomes "kuqiao_42", as UserSession logs users in.
                imUser.setUserName(ConstantManager.getInstance().getImUserIdprefix() + userDetail.getUserId());
                imUser.setNickName(userDetail.getNickname());
                // The IM app key depends on the profile's app type: 0 selects one UrlConstants key
                // and any other type selects the other.
                imUser.setAppKey(userDetail.getAppType() == 0 ? UrlConstants.accessKey : UrlConstants.secretKey);
                imUser.setHeaderUrl(userDetail.getHeaderUrl());
                JpushImService.getInstance(this).startConversationActivity(imUser);
            }

        } else if (v == careBtn) {
            // Taps on one's own profile are ignored here; careLayout is only made visible for
            // other users.
            if (!userDetail.getMine()) {
                // The held cared flag decides the direction: if not yet followed, createUserCare
                // is sent; if already followed, cancelUserCare is sent. Only the follow path
                // checks login first.
                if (!userDetail.getCared()) {
                    if (UserSession.getInstance(this).checkLoginOrRedirect()) {
                        ApiManager.getInstance(this).createUserCare(userId, new ApiObserver<String>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                ApiHandleUtil.httpException(e, PersonalActivity.this, true);
                            }

                            @Override
                            public void onNext(String s) {
                                // Flag and label change only after the server accepts the request.
                                // A failed call leaves both as they were, so the next tap retries
                                // the same action.
                                userDetail.setCared(true);
                                careBtn.setText("已关注");
                            }

                        });
                    }

                } else {
                    ApiManager.getInstance(this).cancelUserCare(userId, new ApiObserver<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ApiHandleUtil.httpException(e, PersonalActivity.this, true);
                        }

                        @Override
                        public void onNext(String s) {
                            // Mirrors the follow reply: the label returns to "+关注" and cared
                            // becomes false, so the next tap follows again.
                            careBtn.setText("+关注");
                            userDetail.setCared(false);
                        }

                    });
                }
            }

        } else if (v == viewCountLayout) {
            // Opens the visitor list for the same user id.
            Intent intent = new Intent(this, UserViewListActivity.class);
            intent.putExtra("userId", userId);
            startActivity(intent);

        }
    }

    private void loadUserDetail() {
        ApiManager.getInstance(this).getUserDetail(userId, new ApiObserver() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ApiHandleUtil.httpException(e, PersonalActivity.this, true);
            }

            @Override
            public void onNext(Object o) {
                UserDetail userDetail = (UserDetail) o;
                applyUserDetail(userDetail);

            }

            public void applyUserDetail(UserDetail userDetail) {
                // Stored before rendering so the click handlers and onActivityResult work from
                // this same object.
                PersonalActivity.this.userDetail = userDetail;
                UserHeaderLoader.getInstance(PersonalActivity.this).showHeader(userDetail, headerImage);
                loadBlurredBackground(userDetail);
                userNameTv.setText(userDetail.getNickname());
                levelView.setLevel(userDetail.getLevel(), userDetail.getLevelName());
                viewCountTv.setText("来访：" + userDetail.getViewCount());
                // Each tab gets a two-line label of count over name, so a blog count of 12 shows
                // "12" above "帖子". This needs at least four tabs from the adapter, because
                // getTabAt returns null past the last tab.
                tabLayout.getTabAt(0).setText(userDetail.getBlogCount() + "\n帖子");
                tabLayout.getTabAt(1).setText(userDetail.getCollectCount() + "\n收藏");
                tabLayout.getTabAt(2).setText(userDetail.getCareCount() + "\n关注");
                tabLayout.getTabAt(3).setText(userDetail.getFansCount() + "\n粉丝");

                // Login time, signature and the female sex icon are only written when present;
                // otherwise the layout's default text or image stays. The login line reads as
                // RelativeDateFormat's relative time followed by "登录".
                if(userDetail.getLoginTime() != null) {
                    loginTime.setText(RelativeDateFormat.format(userDetail.getLoginTime())+ "登录");
                }

                if(!TextUtils.isEmpty(userDetail.getDescription())) {
                    signTv.setText(userDetail.getDescription());
                }

                if(userDetail.getSex() == Sex.FEMALE) {
                    sexLabel.setImageResource(R.drawable.sex_women);
                }

                // Follow controls appear only on other users' profiles, with the label matching
                // the current cared flag.
                if (!userDetail.getMine()) {
                    careLayout.setVisibility(View.VISIBLE);
                    if (userDetail.getCared()) {
                        careBtn.setText("已关注");
                    } else {
                        careBtn.setText("+关注");
                    }
                }
            }
        });
    }

    /**
     * Picks the background source in the order cover, header, QQ header and builds a URL from it.
     * The image is then downloaded and blurred off the main thread before being shown in
     * topBackImage. With none of the three set, nothing happens and the current background stays.
     */
    void loadBlurredBackground(UserDetail userDetail) {
        String imageUrl = "";
        if (!TextUtils.isEmpty(userDetail.getCover())) {
            // A stored key becomes base URL + "/" + key + "-complete60.jpg", so a cover key of
            // "abc" yields the base followed by "/abc-complete60.jpg".
            imageUrl = ConstantManager.getInstance().getQiniuFileBaseUrl() + "/" +
                    userDetail.getCover()+"-complete60.jpg";
        } else if (!TextUtils.isEmpty(userDetail.getHeader())) {
            // A header that already starts with "http" is a full URL and is used as is; otherwise
            // it is treated as a stored key, like the cover.
            if (userDetail.getHeader().startsWith("http") || userDetail.getHeader().startsWith("https")) {
                imageUrl = userDetail.getHeader();
            } else {
                imageUrl = ConstantManager.getInstance().getQiniuFileBaseUrl() +"/" +
                        userDetail.getHeader()+"-complete60.jpg";
            }

        } else if (!TextUtils.isEmpty(userDetail.getQqHeader())) {
            imageUrl = userDetail.getQqHeader();
        }
        if (!TextUtils.isEmpty(imageUrl)) {

            // Copied into a variable that is never reassigned, because the anonymous Runnable may
            // only capture effectively final locals and imageUrl is assigned more than once.
            String finalImageUrl = imageUrl;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Download and blur run on a plain background thread so the network call stays
                    // off the main thread. A null bitmap leaves the background unchanged.
                    final Bitmap resource = BitmapUtil2.getBitMBitmap(finalImageUrl);
                    if (resource != null) {
                        final Bitmap blurredBitmap = BitmapUtil2.blurBitmap(PersonalActivity.this, resource, 3.0F);
                        // Views may only be touched on the UI thread, so the blurred bitmap is
                        // posted back through runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                topBackImage.setImageBitmap(blurredBitmap);
                            }
                        });
                    }
                }
            }).start();


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1 from the editor counts as a change; RESULT_OK (-1) or a cancel skips
        // the merge.
        if (requestCode == 200 && resultCode == 1) {
            // Seven edited fields are copied into the held object rather than replacing it, so
            // counts, follow state and ids from the original load are kept.
            UserDetail userDetail = (UserDetail) data.getSerializableExtra("reUser");
            this.userDetail.setHeader(userDetail.getHeader());
            this.userDetail.setNickname(userDetail.getNickname());
            this.userDetail.setAge(userDetail.getAge());
            this.userDetail.setSex(userDetail.getSex());
            this.userDetail.setCover(userDetail.getCover());
            this.userDetail.setStar(userDetail.getStar());
            this.userDetail.setDescription(userDetail.getDescription());

            UserHeaderLoader.getInstance(this).showHeader(this.userDetail, headerImage);
            loadBlurredBackground(this.userDetail);
            // The nickname is trimmed for display, and a null nickname shows as empty text.
            userNameTv.setText(this.userDetail.getNickname() == null ? "" : this.userDetail.getNickname().trim());
            signTv.setText(this.userDetail.getDescription());
        }
    }
}
