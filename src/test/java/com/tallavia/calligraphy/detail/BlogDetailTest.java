/*
 * Exercises a post's detail screen, its image viewers, video controller, praise, collect and
 * comment flows against a local server. Tests open a post by id, wait for loaded views, click
 * through the UI, and read results through started intents, toasts, dialogs and the shadow content
 * resolver. Several tests first write to the server with signIn, comment or the raw post helper,
 * then reopen the screen to check what was stored. Paging tests switch the network off and on to
 * check that a page that failed is asked for again on the next scroll.
 */
package com.tallavia.calligraphy.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.VideoView;

import com.garvorio.base.photobrowser.demo.ViewPagerActivity;
import com.garvorio.base.photobrowser.demo.ViewPagerActivityOld;
import com.garvorio.base.photobrowser.demo.ViewPagerForChatImageActivity;
import com.garvorio.base.view.MyMediaController;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.BlogDetailActivity;
import com.tallavia.calligraphy.activity.BlogPraiseUserActivity;
import com.tallavia.calligraphy.activity.LoginActivity;
import com.tallavia.calligraphy.adapter.BlogCommentListAdapter;
import com.tallavia.calligraphy.adapter.CourseItemHolder;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.bean.BlogComment;
import com.tallavia.calligraphy.bean.BlogPraise;
import com.tallavia.calligraphy.bean.Course;
import com.tallavia.calligraphy.view.CommentConversationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13: a post's detail screen against the backend stand-in. */
public class BlogDetailTest extends DetailTest {

    /**
     * Base of the files the server serves; image, video and audio assertions compare against names
     * under it.
     */
    static final String FILES = "http://127.0.0.1:18090/files/";
    /**
     * Server root that post() prefixes with the API path.
     */
    static final String ONLINE = "http://127.0.0.1:18090";

    /**
     * Answers null while the view has no drawable or a drawable that is not a bitmap, so waits can
     * poll it until the image has been decoded.
     */
    static Bitmap shown(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    @Test
    public void postShowsTextImageVideoAudioAndChildren() {
        BlogDetailActivity a = open(15);
        for (String text : Arrays.asList("书写示范", "图文、视频与讲解")) onScreen(a, text);
        // Scrolls by the bottom of the audio button so the text below it comes into view.
        list(a).scrollListBy(onScreen(a, "播放音频").getBottom());
        onScreen(a, "先看示范，再听讲解。");
        assertTrue(texts(header(a)).contains("示范续篇"));
        LinearLayout items = header(a).findViewById(R.id.itemLayout);
        List<ImageView> images = new ArrayList<>();
        // Only ImageView children are counted; text items in the same layout are skipped, and this
        // post must have exactly one image.
        for (int i = 0; i < items.getChildCount(); i++) if (items.getChildAt(i) instanceof ImageView) images.add((ImageView) items.getChildAt(i));
        assertEquals(1, images.size());
        images.get(0).performClick();
        Intent browser = nextStarted(a);
        assertEquals(ViewPagerActivity.class.getName(), browser.getComponent().getClassName());
        // The viewer is handed the large form of the image URL, the file name with a
        // -complete4000.jpg suffix, as a one-item list starting at index 0.
        assertEquals(Arrays.asList(FILES + "post-demo.png-complete4000.jpg"), browser.getStringArrayListExtra("urls"));
        assertEquals(0, browser.getIntExtra("index", -1));
        ViewPagerActivity viewer = start(ViewPagerActivity.class, browser);
        ViewGroup pager = viewer.findViewById(com.garvorio.base.R.id.viewPager);
        // Pages decode their images off the main thread, so the test polls until the first page
        // shows a bitmap.
        waitFor(() -> pager.getChildCount() > 0 && shown((ImageView) pager.getChildAt(0)) != null);
        assertEquals(160, shown((ImageView) pager.getChildAt(0)).getWidth());
        assertEquals(View.GONE, viewer.findViewById(com.garvorio.base.R.id.loading).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.videoLayout).getVisibility());
        // While the post has a video, the video layout is shown and the app bar is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.appbar).getVisibility());
        assertEquals(View.VISIBLE, header(a).findViewById(R.id.audioLayout).getVisibility());
        ((LinearLayout) header(a).findViewById(R.id.childrenContainer)).getChildAt(0).performClick();
        Intent child = nextStarted(a);
        assertEquals(BlogDetailActivity.class.getName(), child.getComponent().getClassName());
        // The first child in the children container opens post 16.
        assertEquals(16L, child.getLongExtra("blogId", -1));
    }

    /**
     * Makes the next MediaStore image insert get id 1 and registers a stream supplier for that
     * row's uri, so a test receives the bytes of a saved image. The supplier spins until opened is
     * true, which lets a test choose the moment the save may start writing. Answers the buffer the
     * image will be written into.
     */
    static ByteArrayOutputStream savedImage(AtomicBoolean opened) {
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // Id 1 makes the inserted row's uri end in /1, the same uri the supplier is registered
        // for.
        resolver.setNextDatabaseIdForInserts(1);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        resolver.registerOutputStreamSupplier(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("1").build(), () -> {
            while (!opened.get()) Thread.yield();
            return saved;
        });
        return saved;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // as on a device, a recycled bitmap no longer compresses
    public void imageSavedRightBeforeLeavingTheViewerIsWhole() {
        savedRightBeforeLeavingIsWhole(ViewPagerActivity.class);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageSavedRightBeforeLeavingTheOlderViewerIsWhole() {
        savedRightBeforeLeavingIsWhole(ViewPagerActivityOld.class);
    }

    /**
     * Opens the given viewer on one image, waits for it to show, asks for a save and then destroys
     * the viewer before the save thread may write. The saved bytes must still decode to the 160 px
     * wide image once the viewer is gone.
     */
    private void savedRightBeforeLeavingIsWhole(Class<? extends Activity> type) {
        Intent intent = new Intent().putStringArrayListExtra("urls", new ArrayList<>(Arrays.asList(FILES + "post-demo.png")))
                .putExtra("songName", "");
        ActivityController<? extends Activity> viewer = Robolectric.buildActivity(type, intent).setup();
        ViewGroup pager = viewer.get().findViewById(com.garvorio.base.R.id.viewPager);
        waitFor(() -> pager.getChildCount() > 0 && shown((ImageView) pager.getChildAt(0)) != null);
        // the save thread gets its output only once the user has left
        AtomicBoolean left = new AtomicBoolean();
        ByteArrayOutputStream saved = savedImage(left);
        viewer.get().findViewById(com.garvorio.base.R.id.downBtn).performClick();
        // The whole lifecycle is torn down while the save is still held.
        viewer.pause().stop().destroy();
        // The save is released only after destroy, so its writing happens after the user has left.
        left.set(true);
        waitFor(() -> "已存入相册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(160, BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size()).getWidth());
    }

    @Test
    public void chatImageViewerSavesThePageShown() {
        // Passing true means the save is never held.
        ByteArrayOutputStream saved = savedImage(new AtomicBoolean(true));
        Intent intent = new Intent().putStringArrayListExtra("urls",
                new ArrayList<>(Arrays.asList(FILES + "article-zhibi.png", FILES + "course-kaishu.png")));
        ViewPagerForChatImageActivity viewer = start(ViewPagerForChatImageActivity.class, intent);
        ((ViewPager) viewer.findViewById(com.garvorio.base.R.id.viewPager)).setCurrentItem(1);
        viewer.findViewById(com.garvorio.base.R.id.downBtn).performClick();
        waitFor(() -> "已存入相册".equals(ShadowToast.getTextOfLatestToast()));
        // Pixel 80, 60 is sampled from the saved image to tell the two pictures apart by colour.
        int pixel = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size()).getPixel(80, 60);
        assertTrue(Color.green(pixel) > Color.red(pixel));   // the green course picture, not the orange article one
    }

    @Test
    public void videoGoesFullScreenAndSavesToTheAlbum() throws Exception {
        BlogDetailActivity a = open(15);
        VideoView video = a.findViewById(R.id.videoView);
        // The post's video URI is set straight from its file name.
        assertEquals(FILES + "post-demo.mp4", shadowOf(video).getVideoURIString());
        // A bare MediaPlayer is given a 640 by 360 video size in its shadow and passed to the
        // prepared listener, so the screen reacts as if a landscape video had loaded.
        MediaPlayer mp = new MediaPlayer();
        ReflectionHelpers.setField(shadowOf(mp), "videoWidth", 640);
        ReflectionHelpers.setField(shadowOf(mp), "videoHeight", 360);
        shadowOf(video).getOnPreparedListener().onPrepared(mp);
        // The controller is read from the activity's private videoController field.
        MyMediaController controller = ReflectionHelpers.getField(a, "videoController");

        controller.getFullScreenImage().performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertEquals(View.GONE, list(a).getVisibility());
        // In full screen, back returns to portrait and shows the list again instead of finishing
        // the activity.
        a.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertEquals(View.VISIBLE, list(a).getVisibility());
        assertFalse(a.isFinishing());

        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // The same id-1 arrangement as savedImage, but a plain stream is used because nothing
        // needs to be held.
        resolver.setNextDatabaseIdForInserts(1);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        resolver.registerOutputStream(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("1").build(), saved);
        controller.getDownloadImage().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("正在下载该视频,请稍候…", ShadowToast.getTextOfLatestToast());
        byte[] served;
        // The file is fetched directly from the server so the saved copy can be compared byte for
        // byte.
        try (InputStream in = new URL(FILES + "post-demo.mp4").openStream()) {
            served = in.readAllBytes();
        }
        // The download runs in the background, so the test waits until the saved size matches the
        // served size.
        waitFor(() -> saved.size() == served.length);
        assertArrayEquals(served, saved.toByteArray());
        // The MediaStore row is named after the file name at the end of the video URL.
        assertEquals("post-demo.mp4", resolver.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
    }

    @Test
    public void praiseAndCollectNeedSignInAndCountOnce() {
        BlogDetailActivity a = open(15);
        a.findViewById(R.id.praiseLayout).performClick();
        // A praise while signed out must open the login screen instead of counting.
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // Counts are read from the server before signing in, so the check works whatever earlier
        // tests left behind.
        Blog before = detail(15);
        signIn();
        a = open(15);
        a.findViewById(R.id.praiseLayout).performClick();
        a.findViewById(R.id.collectLayout).performClick();
        // The on-screen counts go up by one at once, before the server confirms.
        assertEquals(before.getPraiseCount() + 1 + "", text(a.getWindow().getDecorView(), R.id.praiseCountTv).getText().toString());
        assertEquals(before.getCollectCount() + 1 + "", text(a.getWindow().getDecorView(), R.id.collectCountTv).getText().toString());
        // The server writes finish asynchronously, so the test polls until both flags are set.
        waitFor(() -> detail(15).getDidPraise() && detail(15).getDidCollect());
        Blog after = detail(15);
        assertEquals(before.getPraiseCount() + 1, after.getPraiseCount());
        assertEquals(before.getCollectCount() + 1, after.getCollectCount());
        BlogDetailActivity again = open(15);
        // Reopened after a praise and a collect, both layouts are no longer clickable, so each can
        // only count once.
        assertFalse(again.findViewById(R.id.praiseLayout).isClickable());
        assertFalse(again.findViewById(R.id.collectLayout).isClickable());
        // the account's collects are left as other tests expect them
        DetailTest.<String>call(out -> ApiManager.getInstance(again).cancelBlogCollect(15L, out));
    }

    @Test
    public void commentThenReplyInItsThread() {
        signIn();
        BlogDetailActivity a = open(15);
        // Tapping the write-comment row opens the input layout, and a successful send hides it
        // again.
        a.findViewById(R.id.writeCommentLayout).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.insertLayout).getVisibility());
        ((EditText) a.findViewById(R.id.commentEdit)).setText("结字很稳");
        a.findViewById(R.id.sendTv).performClick();
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, a.findViewById(R.id.insertLayout).getVisibility());
        // Selects the first row after the headers, where the new comment is expected to appear.
        list(a).setSelection(list(a).getHeaderViewsCount());
        onScreen(a, "结字很稳");

        commentRow(list(a), "结字很稳").findViewById(R.id.layout1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The thread dialog loads its replies in the background; the reply is sent only once the
        // last page is in.
        waitFor(() -> lastPage(dialog.findViewById(R.id.listView)));
        dialog.findViewById(R.id.commentLayout).performClick();
        ((EditText) dialog.findViewById(R.id.commentEdit)).setText("谢谢指点");
        // The earlier success toast is cleared so that it cannot satisfy the next wait.
        ShadowToast.reset();
        dialog.findViewById(R.id.sendTv).performClick();
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // Row 1 of the thread list is expected to hold the new reply.
        assertTrue(texts(((ListView) dialog.findViewById(R.id.listView)).getAdapter().getView(1, null, null)).contains("谢谢指点"));
        // The preview line under the comment in the main list is updated to show the replier's
        // name, a colon and the reply.
        assertEquals("书法小编 : 谢谢指点", text(commentRow(list(a), "结字很稳"), R.id.latest1Tv).getText().toString());
        dialog.findViewById(R.id.closeBtn).performClick();
        assertFalse(dialog.isShowing());

        // Reopening the post checks that the server stored the reply and returns it as the
        // preview.
        View stored = commentRow(list(open(15)), "结字很稳");
        assertEquals("书法小编 : 谢谢指点", text(stored, R.id.latest1Tv).getText().toString());
    }

    @Test
    public void praiseUsersListsWhoPraised() {
        signIn();
        // The praise is made through the API as the signed-in account before the post is opened.
        DetailTest.<BlogPraise>call(out -> ApiManager.getInstance(RuntimeEnvironment.getApplication()).createBlogPraise(16L, out));
        BlogDetailActivity a = open(16);
        LinearLayout avatars = header(a).findViewById(R.id.praiseScrollViewLayout);
        // The avatar row fills in after loading, so the test waits for exactly one avatar.
        waitFor(() -> avatars.getChildCount() == 1);
        header(a).findViewById(R.id.praiseShowMore).performClick();
        Intent intent = nextStarted(a);
        assertEquals(BlogPraiseUserActivity.class.getName(), intent.getComponent().getClassName());
        BlogPraiseUserActivity users = start(BlogPraiseUserActivity.class, intent);
        RecyclerView rv = users.findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        List<String> row = texts(row(rv, 0));
        assertEquals("书法小编", row.get(0));
        // The last text in a row is the praise time, which starts with its label.
        assertTrue(row.toString(), row.get(row.size() - 1).startsWith("点赞时间："));
        assertEquals(View.GONE, users.findViewById(R.id.noDataLayout).getVisibility());
    }

    @Test
    public void praiseUsersPageThatFailedOfflineLoadsOnTheNextScroll() throws Exception {
        // A fresh author account and post keep this list free of praises made by other tests.
        String author = reader("praised-author");
        long blogId = JsonParser.parseString(post("v1/blog/create", author, "{\"title\":\"人人点赞\",\"type\":\"WORKS\"}"))
                .getAsJsonObject().get("id").getAsLong();
        // Each of the 21 praises comes from its own new account, since one account counts only
        // once.
        for (int i = 0; i < 21; i++) post("v1/blog/create-praise?blogId=" + blogId, reader("praiser-" + i), "{}");
        BlogPraiseUserActivity users = start(BlogPraiseUserActivity.class, new Intent().putExtra("blogId", blogId));
        RecyclerView rv = users.findViewById(R.id.recyclerView);
        failedPageLoadsOnTheNextScroll(users, rv);
    }

    @Test
    public void courseRowOpensThePostById() {
        // A bare Activity hosts the row so the intent its click starts can be read back.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CourseItemHolder holder = new CourseItemHolder(LayoutInflater.from(host).inflate(R.layout.blog_list_item, null), host);
        // An empty item list is enough for the click to open post 7.
        holder.setData(new Gson().fromJson("{\"id\": 7, \"title\": \"楷书入门\", \"blogItemList\": []}", Course.class));
        holder.itemView.performClick();
        assertEquals(7L, nextStarted(host).getLongExtra("blogId", -1));
    }

    @Test
    public void courseRowShowsItsImageItems() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        View row = LayoutInflater.from(host).inflate(R.layout.blog_list_item, null);
        // Items are one text followed by two images; the text item takes no image slot.
        new CourseItemHolder(row, host).setData(new Gson().fromJson("{\"id\": 15, \"title\": \"书写示范\", \"blogItemList\": [{\"type\": 0,"
                + " \"content\": \"说明\"}, {\"type\": 1, \"content\": \"post-demo.png\"}, {\"type\": 1, \"content\": \"copybook-lanting.png\"}]}", Course.class));
        // With two images, the image row and the second slot are shown and the third slot stays
        // hidden.
        assertEquals(View.VISIBLE, row.findViewById(R.id.imageRow1).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.imageList2).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.imageList3).getVisibility());
        // The first slot's image loads asynchronously.
        waitFor(() -> shown((ImageView) row.findViewById(R.id.imageList1)) != null);
    }

    @Test
    public void reusedCommentRowShowsOnlyItsOwnReplies() {
        BlogDetailActivity a = open(15);
        Gson gson = new Gson();
        BlogComment named = gson.fromJson("{\"id\": \"c1\", \"content\": \"请教起笔\", \"userDetail\": {\"nickname\": \"甲\"}, \"replyCount\": 2,"
                + " \"latest1\": {\"content\": \"藏锋\", \"replyCommentId\": \"c1\", \"userDetail\": {\"nickname\": \"乙\"}},"
                + " \"latest2\": {\"content\": \"逆入\", \"replyCommentId\": \"c1\", \"userDetail\": {\"nickname\": \"丙\"}}}", BlogComment.class);
        // In this comment the first reply has no userDetail and the second has an empty nickname.
        BlogComment unnamed = gson.fromJson("{\"id\": \"c2\", \"content\": \"请教收笔\", \"userDetail\": {\"nickname\": \"甲\"}, \"replyCount\": 2,"
                + " \"latest1\": {\"content\": \"回锋\", \"replyCommentId\": \"c2\"},"
                + " \"latest2\": {\"content\": \"驻笔\", \"replyCommentId\": \"c2\", \"userDetail\": {\"nickname\": \"\"}}}", BlogComment.class);
        BlogCommentListAdapter adapter = new BlogCommentListAdapter(a, Arrays.asList(named, unnamed), null);
        View row = adapter.getView(0, null, list(a));
        assertEquals("乙 : 藏锋", text(row, R.id.latest1Tv).getText().toString());
        assertEquals("丙 : 逆入", text(row, R.id.latest2Tv).getText().toString());
        // Passing the first row as convertView returns the same view, so the second comment is
        // drawn over the first comment's contents.
        assertEquals(row, adapter.getView(1, row, list(a)));
        // Without a nickname the line starts with " : ", so none of the previous row's names may
        // remain.
        assertEquals(" : 回锋", text(row, R.id.latest1Tv).getText().toString());
        assertEquals(" : 驻笔", text(row, R.id.latest2Tv).getText().toString());
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void commentsArePagedTwentyAtATimeAsTheListEnds() throws Exception {
        signIn();
        // 21 comments on post 16, one more than the 20 that fit on a page.
        for (int i = 1; i <= 21; i++) comment(16, null, "第" + i + "条");
        BlogDetailActivity a = open(16);
        ListView list = list(a);
        assertEquals(20, commentCount(list));
        assertFalse(lastPage(list));
        // offline the next page fails; back online the next scroll to the end asks for it again
        network(false);
        scrollToEnd(a, list);
        network(true);
        // The scroll is repeated on every poll because a single scroll may happen before the
        // network is back.
        waitFor(() -> {
            scrollToEnd(a, list);
            return commentCount(list) == 21;
        });
        // Comments arrive newest first, so the row at headers plus 20, the 21st, is the oldest
        // comment.
        assertEquals("第1条", text(list.getAdapter().getView(list.getHeaderViewsCount() + 20, null, list), R.id.contentTv).getText());
        assertTrue(lastPage(list));
    }

    /** A reply thread whose page failed to load offline loads it when scrolled again online, once. */
    @Test
    public void threadPageThatFailedLoadsWhenScrolledAgain() {
        signIn();
        // A base comment with one reply, so its thread has something to load.
        BlogComment base = comment(16, null, "断网时打开");
        comment(16, base, "联网后看到");
        View row = commentRow(list(open(16)), "断网时打开");
        // The network is switched off before the thread opens so that its first page fails.
        network(false);
        row.findViewById(R.id.layout1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        CommentConversationView conversation = dialog.findViewById(R.id.conversationView);
        ListView thread = dialog.findViewById(R.id.listView);
        network(true);
        waitFor(() -> {
            // Replays a user's scroll on the conversation view's listener: touch, a scroll that
            // shows every item, then idle, which is when another page can be asked for.
            conversation.onScrollStateChanged(thread, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            int total = thread.getAdapter().getCount();
            conversation.onScroll(thread, 0, total, total);
            conversation.onScrollStateChanged(thread, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            return lastPage(thread);
        });
        assertEquals(3, thread.getAdapter().getCount());
        assertTrue(texts(thread.getAdapter().getView(1, null, thread)).contains("联网后看到"));
    }

    @Test
    public void replyCountShowsTwoPreviewsThenMore() {
        signIn();
        // A base comment with exactly two replies, which fill both preview lines.
        BlogComment base = comment(15, null, "请教起笔");
        comment(15, base, "藏锋");
        comment(15, base, "逆入");
        BlogDetailActivity a = open(15);
        View row = commentRow(list(a), "请教起笔");
        assertEquals("书法小编 : 藏锋", text(row, R.id.latest1Tv).getText().toString());
        assertEquals("书法小编 : 逆入", text(row, R.id.latest2Tv).getText().toString());
        // With two replies, both fit in the previews and the more link stays hidden.
        assertEquals(View.GONE, row.findViewById(R.id.moreTv).getVisibility());

        row.findViewById(R.id.layout1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView thread = dialog.findViewById(R.id.listView);
        // The thread is expected to show four rows once both replies have loaded.
        waitFor(() -> thread.getAdapter().getCount() == 4);
        // Tapping reply row 1 makes the next send a reply to that reply.
        thread.getAdapter().getView(1, null, thread).findViewById(R.id.layout1).performClick();
        ((EditText) dialog.findViewById(R.id.commentEdit)).setText("再问藏锋");
        dialog.findViewById(R.id.sendTv).performClick();
        waitFor(() -> thread.getAdapter().getCount() == 5);
        // A reply to a reply is named as the sender, the reply word, then the person replied to.
        assertEquals("书法小编 回复 书法小编", text(thread.getAdapter().getView(3, null, thread), R.id.nameTv).getText().toString());
        // With three replies the main list row shows the more link with the count 3.
        assertEquals("更多3回复>>", text(commentRow(list(a), "请教起笔"), R.id.moreTv).getText().toString());

        View stored = commentRow(list(open(15)), "请教起笔");
        assertEquals("更多3回复>>", text(stored, R.id.moreTv).getText().toString());
        assertEquals("书法小编 : 藏锋", text(stored, R.id.latest1Tv).getText().toString());
    }

    /** A user's scroll that ends at the last comment. */
    static void scrollToEnd(BlogDetailActivity a, ListView list) {
        // Calls the activity's own scroll callbacks in the order a finger produces them; the fetch
        // for the next page is expected on the final idle.
        a.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        int total = list.getAdapter().getCount();
        // The last three items are reported visible, so the view ends at the last item; with 23
        // items, first visible 20 plus 3 visible reaches 23.
        a.onScroll(list, total - 3, 3, total);
        a.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** A new account, made through the backend's QQ login with that access token; answers its token. */
    static String reader(String qqToken) throws Exception {
        // The login answers JSON whose token field is the new account's token.
        return JsonParser.parseString(post("v1/user/login-qq", null, "{\"accessToken\":\"" + qqToken + "\"}"))
                .getAsJsonObject().get("token").getAsString();
    }

    /** A POST to the backend's API as the account with that token; answers the body. */
    static String post(String path, String token, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ONLINE + "/api/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // The token is sent as the whole Authorization header, with no scheme before it.
        if (token != null) c.setRequestProperty("Authorization", token);
        // Writing and closing the body sends the request before the response is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws an IOException from getInputStream on an error status, so a
        // failed call fails the test instead of returning a body.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
