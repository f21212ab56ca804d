/*
 * Opens another user's profile in PersonalActivity and checks its tabs, follow and unfollow, the
 * visitors list and the chat entry against the server's lists. profile waits until the profile's
 * answer has arrived, and fans reads the author's fan list as raw JSON text, so a nickname is
 * checked with contains and an empty list with "[]". failedPullOnTab runs one offline failure case
 * per tab on a user with 21 posts, collects and follows, built by the collect and follow helpers.
 * careRowNamesTheRelatedUser tests UserCareAdapter alone, hosted on a plain Activity.
 */
package com.tallavia.calligraphy.community;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garvorio.base.util.ConstantManager;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.ConversationActivity;
import com.tallavia.calligraphy.activity.LoginActivity;
import com.tallavia.calligraphy.activity.PersonalActivity;
import com.tallavia.calligraphy.activity.UserViewListActivity;
import com.tallavia.calligraphy.adapter.UserCareAdapter;
import com.tallavia.calligraphy.bean.UserSociality;
import com.tallavia.calligraphy.view.BlogListViewForUser;
import com.tallavia.calligraphy.view.BlogListViewForUserCollect;
import com.tallavia.calligraphy.view.UserSocialityListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.concurrent.Callable;

import cn.jpush.im.android.api.JMessageClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J17: another user's profile: tabs, follow and unfollow, visitors, chat. */
public class ProfileTest extends CommunityTest {

    private static String fans(JsonObject user) throws Exception {
        // Returns the fan list as JSON text, so callers test a nickname with contains and no fans
        // with "[]".
        return content("v1/sociality/list?relationType=FANS&userId=" + id(user), token(user)).toString();
    }

    /** The user's profile once its answer is in: only the answer shows the follow area. */
    private static PersonalActivity profile(JsonObject user) {
        PersonalActivity profile = start(PersonalActivity.class, new Intent().putExtra("userId", id(user)));
        waitFor(() -> profile.findViewById(R.id.careLayout).getVisibility() == View.VISIBLE);
        return profile;
    }

    @Test
    public void profileTabsFollowAndUnfollow() throws Exception {
        JsonObject author = register("被关注的人");
        post(author, "他的帖子", null);
        JsonObject me = register("关注者");
        signIn(me);
        PersonalActivity profile = profile(author);
        TextView care = profile.findViewById(R.id.careBtn);
        // A signed-in user who does not yet follow the author sees +关注.
        assertEquals("+关注", care.getText().toString());
        TabLayout tabs = profile.findViewById(R.id.tabLayout);
        // The first tab's text joins the post count and its label with a newline: 1 post here.
        assertEquals("1\n帖子", tabs.getTabAt(0).getText().toString());
        ViewPager pager = profile.findViewById(R.id.viewPager);
        row(find(find(pager, BlogListViewForUser.class), RecyclerView.class), "他的帖子");

        care.performClick();
        waitFor(() -> "已关注".equals(care.getText().toString()));
        assertTrue(fans(author).contains("关注者"));
        // Page 3 is shown, and the poll scans every UserSocialityListView among the pager's
        // children, as the pager keeps neighbouring pages too, until one row names 关注者.
        pager.setCurrentItem(3);
        waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (!(pager.getChildAt(i) instanceof UserSocialityListView)) continue;
                RecyclerView list = find(pager.getChildAt(i), RecyclerView.class);
                for (int j = 0; j < list.getAdapter().getItemCount(); j++) {
                    if (texts(row(list, j)).contains("关注者")) return true;
                }
            }
            return false;
        });

        care.performClick();
        waitFor(() -> "+关注".equals(care.getText().toString()));
        // After the unfollow the author's fan list is the empty JSON array.
        assertEquals("[]", fans(author));
    }

    /** A failed pull leaves a profile list no page: its end then loads the first page again, once, not a crash. */
    @Test
    public void listEndsAfterAFailedPullLoadTheFirstPageOnce() throws Exception {
        JsonObject me = register("关注很多的人");
        for (int i = 1; i <= 21; i++) {
            // Each round adds one followed user and one post that me also collects, which gives 21
            // entries on each of tabs 0, 1 and 2.
            follow(me, "被关注" + i);
            collect(me, post(me, "帖子" + i, null));
        }
        failedPullOnTab(me, 0, BlogListViewForUser.class, () -> post(me, "帖子22", null), "帖子22");
        failedPullOnTab(me, 1, BlogListViewForUserCollect.class, () -> collect(me, post(me, "收藏22", null)), "收藏22");
        failedPullOnTab(me, 2, UserSocialityListView.class, () -> follow(me, "被关注22"), "被关注22");
    }

    /**
     * Opens me's profile on the given tab and waits for the page of the given type that holds 20
     * rows. It then runs the failed pull and the list end, with added changing the server between
     * them, and newest must top the list afterwards.
     */
    private static void failedPullOnTab(JsonObject me, int tab, Class<? extends View> type, Callable<?> added, String newest) throws Exception {
        PersonalActivity profile = start(PersonalActivity.class, new Intent().putExtra("userId", id(me)).putExtra("pageType", tab));
        ViewPager pager = profile.findViewById(R.id.viewPager);
        // Holds the page found by the poll, since the lambda can only assign into such an array.
        View[] shown = new View[1];
        waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View child = pager.getChildAt(i);
                // Both the type and a full page of 20 rows are required, so a neighbouring page or
                // one still loading is not taken.
                if (type.isInstance(child) && find(child, RecyclerView.class).getAdapter().getItemCount() == 20) shown[0] = child;
            }
            return shown[0] != null;
        });
        RecyclerView list = find(shown[0], RecyclerView.class);
        failedPullThenListEnd(profile.getWindow().getDecorView(), shown[0], added);
        // 20 rows with newest at row 0 means the first page was loaded again, once.
        assertEquals(20, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, 0)).contains(newest));
    }

    private static Object collect(JsonObject me, long blogId) throws Exception {
        // Returns the server's answer as Object so the helper fits a Callable.
        return call("POST", "v1/blog/create-collect?blogId=" + blogId, token(me), "{}");
    }

    private static Object follow(JsonObject me, String nickname) throws Exception {
        // Registers a new user under nickname, then makes me follow them.
        return call("POST", "v1/sociality/create?relationUserId=" + id(register(nickname)), token(me), "{}");
    }

    @Test
    public void careRowNamesTheRelatedUser() throws Exception {
        JsonObject author = register("被关注的作者");
        JsonObject fan = register("新来的粉丝");
        call("POST", "v1/sociality/create?relationUserId=" + id(author), token(fan), "{}");
        // Gson is given the yyyy-MM-dd HH:mm:ss date format to read the fan relation's dates into
        // UserSociality.
        UserSociality relation = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                .fromJson(content("v1/sociality/list?relationType=FANS&userId=" + id(author), token(author)).get(0), UserSociality.class);
        // A bare Activity hosts the adapter, so UserCareAdapter is checked apart from any app
        // screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setAdapter(new UserCareAdapter(host, Collections.singletonList(relation), 0));
        // The fan relation's row must name the fan, 新来的粉丝, and not the author whose list it is.
        assertEquals("新来的粉丝", ((TextView) row(list, 0).findViewById(R.id.nameTv)).getText().toString());
    }

    @Test
    public void visitorsListAndChatOpensConversation() throws Exception {
        JsonObject author = register("主页主人");
        JsonObject me = register("来访者");
        signIn(me);
        // Signing in logs into the IM service as ConstantManager's IM prefix followed by the user
        // id.
        assertEquals(ConstantManager.getInstance().getImUserIdprefix() + id(me), JMessageClient.getMyUserName());
        PersonalActivity profile = profile(author);

        profile.findViewById(R.id.viewCountLayout).performClick();
        Intent visitors = nextStarted(profile);
        assertEquals(UserViewListActivity.class.getName(), visitors.getComponent().getClassName());
        UserViewListActivity list = start(UserViewListActivity.class, visitors);
        // Opening the profile recorded me as a visitor, so my nickname appears as a row.
        row((RecyclerView) list.findViewById(R.id.recyclerView), "来访者");

        profile.findViewById(R.id.chatBtn).performClick();
        Intent chat = nextStarted(profile);
        Uri uri = chat.getData();
        // The chat intent carries the author's id as the targetId query parameter of its data Uri.
        assertEquals(String.valueOf(id(author)), uri.getQueryParameter("targetId"));
        ResolveInfo screen = profile.getPackageManager().resolveActivity(chat, 0);
        assertEquals(ConversationActivity.class.getName(), screen.activityInfo.name);
        ConversationActivity conversation = start(ConversationActivity.class, chat);
        // The conversation's title shows the author's nickname.
        assertEquals("主页主人", ((TextView) conversation.findViewById(R.id.titleTv)).getText().toString());
    }

    @Test
    public void visitorsPageThatFailedOfflineLoadsOnTheNextScroll() throws Exception {
        JsonObject author = register("常被访问的人");
        // Each of 21 fresh users reads the author's info, which records a visit; 21 visits are
        // more than one page.
        for (int i = 0; i < 21; i++) call("GET", "v1/user/user-info?userId=" + id(author), token(register("访客" + i)), null);
        UserViewListActivity visitors = start(UserViewListActivity.class, new Intent().putExtra("userId", id(author)));
        RecyclerView list = visitors.findViewById(R.id.recyclerView);
        failedPageLoadsOnTheNextScroll(visitors, list);
    }

    @Test
    public void signedOutFollowAndChatLeadToLogin() throws Exception {
        JsonObject author = register("没登录看的人");
        PersonalActivity profile = profile(author);
        TextView care = profile.findViewById(R.id.careBtn);
        while (nextStarted(profile) != null) continue;
        care.performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(profile).getComponent().getClassName());
        profile.findViewById(R.id.chatBtn).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(profile).getComponent().getClassName());
        // idle lets any request from the clicks finish, so the empty fan list proves no follow was
        // sent.
        idle();
        assertEquals("[]", fans(author));
    }
}
