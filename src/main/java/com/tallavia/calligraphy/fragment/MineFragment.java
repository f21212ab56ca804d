/*
 * Shows the user's profile panel with counters, unread badges and a menu of entries, or a login
 * prompt when nobody is logged in. onCreateView binds the views, registers login and logout
 * receivers and a JPush unread-count listener, then draws the session user and requests fresh
 * details and the unread count. onDestroyView undoes each registration. A login broadcast or a
 * return from the personal page reloads the data, and a logout broadcast resets the panel. Clicks
 * route to other screens, most of them behind a login check.
 */
package com.tallavia.calligraphy.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import observer.ApiObserver;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.FeedbackActivity;
import com.tallavia.calligraphy.activity.LoginActivity;
import com.tallavia.calligraphy.activity.MessageListActivity;
import com.tallavia.calligraphy.activity.MyTribesActivity;
import com.tallavia.calligraphy.activity.PersonalActivity;
import com.tallavia.calligraphy.activity.SettingActivity;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.AppVersion;
import com.tallavia.calligraphy.bean.MessageNotRead;
import com.tallavia.calligraphy.bean.UserDetail;
import com.tallavia.calligraphy.util.AdChannelChecker;
import com.tallavia.calligraphy.util.UserHeaderLoader;
import com.tallavia.calligraphy.service.UserSession;
import com.tallavia.calligraphy.view.AddBlogPopWindow;
import com.tallavia.calligraphy.view.LevelView;
import com.garvorio.base.im.jpush.listener.OnJpushUnreadMessageCountChangeListener;
import com.garvorio.base.im.jpush.service.JpushImService;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ConstantManager;

/**
 * Acts as the click listener for every row, with rows told apart by reference in onClick, and as
 * the JPush unread-count listener.
 */
public class MineFragment extends Fragment implements View.OnClickListener, OnJpushUnreadMessageCountChangeListener {

    private ImageView headerImage;
    private View addBlog;
    private View headerLayout;
    private TextView nameTv;
    private TextView signTv;
    private TextView goToLoginTv;
    private LevelView levelView;
    private View userInfoLayout;
    private View careCountLayout;
    private View fansCountLayout;
    private TextView blogCountTv;
    private TextView careCountTv;
    private TextView fansCountTv;
    private View downloadLayout;
    private TextView connectionCountTv;
    private TextView messageNotReadCountTv;
    private View friendMessageLayout;
    private View messageLayout;
    private View shareLayout;
    private View settingLayout;
    private View collectionLayout;
    private View blogCountLayout;
    private View feedbackLayout;
    private TextView friendMessageCountTv;

    /**
     * Created in registerReceivers and unregistered in onDestroyView, so both must be set before
     * the view is destroyed.
     */
    private BroadcastReceiver loginReceiver;
    private BroadcastReceiver logoutReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.fragment_mine,null);

        CommonUtil.setToolBarPaddingAndHeight(getActivity(), view.findViewById(R.id.toolbar));

        headerImage = (ImageView) view.findViewById(R.id.header);
        addBlog=view.findViewById(R.id.addBlog);
        addBlog.setOnClickListener(this);
        headerLayout = view.findViewById(R.id.headerLayout);
        headerLayout.setOnClickListener(this);
        nameTv = (TextView)view.findViewById(R.id.nameTv);
        levelView = (LevelView) view.findViewById(R.id.levelView);
        signTv = (TextView)view.findViewById(R.id.signTv);
        goToLoginTv = (TextView)view.findViewById(R.id.goToLoginTv);
        userInfoLayout = view.findViewById(R.id.userInfoLayout);

        blogCountTv = (TextView)view.findViewById(R.id.blogCountTv);
        careCountTv = (TextView)view.findViewById(R.id.careCountTv);
        fansCountTv = (TextView)view.findViewById(R.id.fansCountTv);
        fansCountLayout = view.findViewById(R.id.fansCountLayout);
        fansCountLayout.setOnClickListener(this);

        blogCountLayout = view.findViewById(R.id.blogCountLayout);
        blogCountLayout.setOnClickListener(this);
        careCountLayout = view.findViewById(R.id.careCountLayout);
        careCountLayout.setOnClickListener(this);

        friendMessageLayout = view.findViewById(R.id.friendMessageLayout);
        friendMessageLayout.setOnClickListener(this);
        messageLayout = view.findViewById(R.id.messageLayout);
        messageLayout.setOnClickListener(this);

        downloadLayout = view.findViewById(R.id.downloadLayout);
        downloadLayout.setOnClickListener(this);
        collectionLayout = view.findViewById(R.id.collectionLayout);
        collectionLayout.setOnClickListener(this);

        connectionCountTv = (TextView)view.findViewById(R.id.connectionCountTv);

        shareLayout = view.findViewById(R.id.shareLayout);
        shareLayout.setOnClickListener(this);
        settingLayout = view.findViewById(R.id.settingLayout);
        settingLayout.setOnClickListener(this);

        friendMessageCountTv = (TextView)view.findViewById(R.id.friendMessageCountTv);
        messageNotReadCountTv = (TextView)view.findViewById(R.id.messageNotReadCountTv);

        feedbackLayout = view.findViewById(R.id.feedbackLayout);
        feedbackLayout.setOnClickListener(this);

        // Receivers and the listener are registered after every view is bound, because their
        // callbacks write straight to these views.
        registerReceivers();
        // refreshUserInfo paints at once from the user stored in the session, then loadData
        // fetches fresh details and counts from the server.
        refreshUserInfo();
        loadData();
        JpushImService.getInstance(getActivity()).addOnJpushUnreadMessageCountChangeListener(this);

        // When the channel check returns true, this hides the compose button, the header, both
        // message entries, the download row and several dividers. The views stay bound and keep
        // their listeners.
        if (AdChannelChecker.isAdvCloseForChannel(getActivity())) {
            addBlog.setVisibility(View.GONE);
            headerLayout.setVisibility(View.GONE);
            messageLayout.setVisibility(View.GONE);
            view.findViewById(R.id.topLayout).setVisibility(View.GONE);
            friendMessageLayout.setVisibility(View.GONE);
            view.findViewById(R.id.right).setVisibility(View.GONE);
            view.findViewById(R.id.downloadLayout).setVisibility(View.GONE);
            view.findViewById(R.id.line1).setVisibility(View.GONE);
            view.findViewById(R.id.divider).setVisibility(View.GONE);
            view.findViewById(R.id.divider1).setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Toggles between the login prompt and the user panel from the session state. It does not set
     * the counters; only loadUserDetail and the logout receiver write those.
     */
    private void refreshUserInfo() {
        if (UserSession.getInstance(getActivity()).isLogin()) {
            goToLoginTv.setVisibility(View.GONE);
            userInfoLayout.setVisibility(View.VISIBLE);

            UserDetail user = UserSession.getInstance(getActivity()).getUser().getUserDetail();
            UserHeaderLoader.getInstance(getActivity()).showHeader(user, headerImage);
            nameTv.setText(user.getNickname());
            levelView.setLevel(user.getLevel(), user.getLevelName());
            // An empty description leaves whatever text signTv already holds.
            if (!TextUtils.isEmpty(user.getDescription())) {
                signTv.setText(user.getDescription());
            }
        } else {
            goToLoginTv.setVisibility(View.VISIBLE);
            userInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Both receivers are registered on the host activity, so getActivity must be non-null here;
     * onDestroyView unregisters them from the same activity.
     */
    private void registerReceivers() {
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A login redraws from the session and then fetches details and counts again.
                refreshUserInfo();
                loadData();
            }
        };
        logoutReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Resets to the logged-out look with the default header and zero counts. Name,
                // level and sign text are not cleared but are hidden along with the user panel.
                userInfoLayout.setVisibility(View.GONE);
                goToLoginTv.setVisibility(View.VISIBLE);
                headerImage.setImageResource(R.drawable.header_default);
                blogCountTv.setText("0");
                careCountTv.setText("0");
                fansCountTv.setText("0");
                connectionCountTv.setText("0");
            }
        };
        getActivity().registerReceiver(loginReceiver, new IntentFilter("action_login_success"));
        getActivity().registerReceiver(logoutReceiver, new IntentFilter("action_logout"));
    }

    /**
     * Does nothing when logged out. Otherwise it starts two separate requests, user details and
     * the unread message count, whose answers can arrive in either order.
     */
    private void loadData() {
        if (UserSession.getInstance(getActivity()).isLogin()) {
            loadUserDetail(UserSession.getInstance(getActivity()).getUser().getUserDetail().getUserId());

            ApiManager.getInstance(getActivity()).getMessageNotReadCount(new ApiObserver() {
                @Override
                public void onNext(Object o) {
                    showMessageNotRead((MessageNotRead) o);
                }

                public void showMessageNotRead(MessageNotRead messageNotRead) {
                    // The badge is only turned on here. A count of zero leaves it as it was, and
                    // opening the message list hides it.
                    if (messageNotRead.getCount() > 0) {
                        messageNotReadCountTv.setVisibility(View.VISIBLE);
                        messageNotReadCountTv.setText(messageNotRead.getCount() + "");
                    }
                }

                @Override
                public void onCompleted() {

                }

                // Failures of this request are ignored, and the badge stays unchanged.
                @Override
                public void onError(Throwable e) {

                }
            });
        }
    }

    /**
     * pageType picks the tab of the personal page. onClick passes 0 for the header and blog count,
     * 1 for collection, 2 for the care count and 3 for fans.
     */
    private void openPersonalPage(int pageType) {
        // Opens nothing unless checkLoginOrRedirect returns true.
        if (UserSession.getInstance(getActivity()).checkLoginOrRedirect()) {
            Intent intent = new Intent(getActivity(), PersonalActivity.class);
            intent.putExtra("userId", UserSession.getInstance(getActivity()).getUser().getId());
            intent.putExtra("pageType", pageType);
            // Started for a result with request code 200, so onActivityResult can refresh the
            // counts on return.
            startActivityForResult(intent, 200);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the request or result code, since counts may have changed on the opened
        // screen.
        loadData();
    }

    @Override
    public void onClick(View v) {
        if (v == headerLayout) {
            // The header is the only entry that opens LoginActivity directly when logged out.
            if (!UserSession.getInstance(getActivity()).isLogin()) {
                getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
            } else {
                openPersonalPage(0);
            }
        } else if (v == blogCountLayout) {
            openPersonalPage(0);
        } else if (v == careCountLayout) {
            openPersonalPage(2);
        } else if (v == fansCountLayout) {
            openPersonalPage(3);
        } else if (v == friendMessageLayout) {
            if (UserSession.getInstance(getActivity()).checkLoginOrRedirect()) {
                JpushImService.getInstance(getActivity()).startConversationListActivity();
            }
        } else if (v == messageLayout) {
            if (UserSession.getInstance(getActivity()).checkLoginOrRedirect()) {
                // Hides the badge as the list opens; INVISIBLE keeps the space it took in the
                // layout.
                messageNotReadCountTv.setVisibility(View.INVISIBLE);
                startActivity(new Intent(getActivity(), MessageListActivity.class));
            }
        } else if (v == collectionLayout) {
            openPersonalPage(1);
        } else if (v == downloadLayout) {
            startActivity(new Intent(getActivity(), MyTribesActivity.class));
        } else if (v == shareLayout) {
            // Sharing needs the latest version's file, so the share sheet opens only after this
            // request succeeds. Errors go to the shared HTTP error handler.
            ApiManager.getInstance(getActivity()).getLatestVersion(new ApiObserver() {
                @Override
                public void onNext(Object o) {
                    shareApp((AppVersion) o);
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    ApiHandleUtil.httpException(e, getActivity(), true);
                }

            });
        } else if (v == feedbackLayout) {
            startActivity(new Intent(getActivity(), FeedbackActivity.class));
        } else if (v == settingLayout) {
            startActivity(new Intent(getActivity(), SettingActivity.class));
        } else if (v == addBlog) {
            // A new popup is built on each click and shown as a drop-down anchored to the button.
            AddBlogPopWindow window = new AddBlogPopWindow(getActivity());
            window.init();
            window.showAsDropDown(addBlog);
        }
    }

    /**
     * Builds a plain-text ACTION_SEND whose body holds the app name and a download address:
     * ConstantManager's file base URL joined with version.getFile(). The intent is wrapped in a
     * chooser.
     */
    private void shareApp(AppVersion version) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "我正在使用【" + CommonUtil.getAppName(getActivity())
                + "】，真的是一款非常优秀的应用，你也一起来试试吧^_^。 "
                + ConstantManager.getInstance().getQiniuFileBaseUrl() + version.getFile());
        startActivity(Intent.createChooser(shareIntent, "分享书法社"));
    }

    /**
     * Fetches the user by id and fills the panel, including the four counters that refreshUserInfo
     * leaves alone; errors are ignored.
     */
    private void loadUserDetail(Long userId) {
        ApiManager.getInstance(getActivity()).getUserDetail(userId, new ApiObserver() {
            @Override
            public void onNext(Object o) {
                showUserDetail((UserDetail) o);
            }

            private void showUserDetail(UserDetail user) {
                UserHeaderLoader.getInstance(getActivity()).showHeader(user, headerImage);
                nameTv.setText(user.getNickname());
                levelView.setLevel(user.getLevel(), user.getLevelName());
                if (!TextUtils.isEmpty(user.getDescription())) {
                    signTv.setText(user.getDescription());
                }
                blogCountTv.setText(user.getBlogCount() + "");
                careCountTv.setText(user.getCareCount() + "");
                fansCountTv.setText(user.getFansCount() + "");
                // connectionCountTv shows the collect count.
                connectionCountTv.setText(user.getCollectCount() + "");
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        // Unregisters from the same activity the receivers were registered on. This runs each time
        // the view goes, matching the registration in each onCreateView.
        getActivity().unregisterReceiver(loginReceiver);
        getActivity().unregisterReceiver(logoutReceiver);
        // The listener added in onCreateView goes with the view, so the service keeps no old one.
        JpushImService.getInstance(getActivity()).removeOnJpushUnreadMessageCountChangeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * May be called off the UI thread, so the badge is updated through runOnUiThread. A count
     * above zero shows the number, and zero or less hides the badge.
     */
    @Override
    public void onJpushUnreadMessageCountChange(final int unreadCount) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (unreadCount > 0) {
                    friendMessageCountTv.setVisibility(View.VISIBLE);
                    friendMessageCountTv.setText(unreadCount + "");
                } else {
                    friendMessageCountTv.setVisibility(View.GONE);
                }
            }
        });
    }
}
