/*
 * Exercises each kind of server call of the app's ApiManager against the test backend, end to end,
 * with the same session token handling the app uses. Every call goes through ok, done or err,
 * which pass an ApiManagerTest.Probe as the observer and wait for it; they then return the value
 * delivered on the main thread or turn the HTTP error into a "status message" string. Accounts are
 * made with numbers from a shared counter, so they don't collide with each other or with the
 * backend's seeded accounts. signIn switches the session token between users, which is how one
 * test acts as author, reader or scorer in turn. Most state lives on the server and is checked by
 * calling back in.
 */
package com.tallavia.calligraphy.api;

import android.app.Application;

import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.NetUtils;
import com.qiniu.android.http.ResponseInfo;
import com.tallavia.calligraphy.AppTest;
import com.tallavia.calligraphy.bean.*;
import com.tallavia.calligraphy.core.*;
import com.tallavia.calligraphy.service.QiniuUploader;
import com.tallavia.calligraphy.service.UserSession;
import com.tallavia.calligraphy.util.UrlConstants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Function;

import observer.ApiObserver;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.adapter.rxjava.HttpException;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import stubs.server.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Each kind of server call, made through the app's ApiManager, against the backend stand-in. */
public class BackendTest extends AppTest {
    /**
     * The counter starts at a multiple of 1000 taken from the clock. For example, a remainder of
     * 437 starts it at 437000, and the first number handed out is 437001.
     */
    private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 1000) * 1000);
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The instance is fetched on each use rather than held, so whatever singleton is current gets
     * used.
     */
    private ApiManager api() {
        return ApiManager.getInstance(app);
    }

    /** The value a call hands its observer on the main thread; fails on an error answer. */
    private static <T> T ok(Consumer<ApiObserver<T>> call) {
        ApiManagerTest.Probe<T> probe = new ApiManagerTest.Probe<>();
        call.accept(probe);
        probe.await();
        // Fails with the described error and keeps the original as the cause, so a broken call
        // reads as its status and server message.
        if (probe.error != null) throw new AssertionError("call failed: " + describe(probe.error), probe.error);
        // Every answer must arrive on the main thread, as the app's screens expect.
        assertTrue(probe.onMain);
        return probe.value;
    }

    /** The same, for a call whose answer only has to arrive. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Object done(Consumer<ApiObserver> call) {
        // Casting to the raw Consumer lets a call of any answer type share ok when its value is
        // not needed.
        return ok((Consumer) call);
    }

    /** "status message" of a call that must fail. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static String err(Consumer<ApiObserver> call) {
        ApiManagerTest.Probe probe = new ApiManagerTest.Probe();
        call.accept(probe);
        probe.await();
        // A call that succeeds fails the test here.
        assertNotNull("expected an error answer", probe.error);
        return describe(probe.error);
    }

    private static String describe(Throwable e) {
        // Failures other than HTTP answers, such as a refused connection, are described by their
        // toString.
        if (!(e instanceof HttpException)) return e.toString();
        try {
            String body = ((HttpException) e).response().errorBody().string();
            ErrorCode code = new com.google.gson.Gson().fromJson(body, ErrorCode.class);
            // Retrofit's message has the form "HTTP 400 …", so the second space-separated word is
            // the status. The body is read as an ErrorCode and its message appended, giving for
            // example "400 该手机号已注册".
            return e.getMessage().split(" ")[1] + " " + code.getMessage();
        } catch (Exception x) {
            // An error body that can't be read or parsed fails the test.
            throw new AssertionError(x);
        }
    }

    private static List<Blog> blogs(Consumer<ApiObserver<Page<Blog>>> call) {
        return ok(call).getContent();
    }

    private static <T, R> List<R> map(List<T> list, Function<T, R> f) {
        List<R> out = new ArrayList<>();
        for (T t : list) out.add(f.apply(t));
        return out;
    }

    private static String newPhone() {
        // Eight zero-padded digits follow the 139 prefix; a counter value of 437001 gives
        // 13900437001.
        return "139" + String.format("%08d", SEQ.incrementAndGet());
    }

    private static SendCaptchaDto captcha(String phone) {
        SendCaptchaDto dto = new SendCaptchaDto();
        dto.setPhone(phone);
        return dto;
    }

    private static LoginDto loginDto(String phone, String password) {
        LoginDto dto = new LoginDto();
        dto.setLoginName(phone);
        dto.setPassword(password);
        dto.setLoginUserType(LoginUserType.APP);
        return dto;
    }

    /**
     * Registers with password pw1, using the captcha BackendServer recorded for this phone. The
     * session is not changed, so callers sign in separately.
     */
    private LoginResult register(String phone, String nickname) {
        done(o -> api().sendRegisterCaptcha(captcha(phone), o));
        LoginDto dto = loginDto(phone, "pw1");
        dto.setNickname(nickname);
        dto.setCaptcha(BackendServer.lastCaptcha(phone));
        return ok(o -> api().register(dto, o));
    }

    /** Signs in as the app does after a login answer: the session's token goes out on each call. */
    private void signIn(LoginResult result) {
        UserSession.getInstance(app).login2(result.getToken(), result.getUser(), false);
    }

    /**
     * Posts as the signed-in user with one text item and one item of type 1 named works.png. The
     * detail check later expects both contents in this order.
     */
    private Blog post(BlogType type, String title, Long tribeId) {
        Blog blog = new Blog();
        blog.setType(type);
        blog.setTitle(title);
        blog.setTribeId(tribeId);
        BlogItem text = new BlogItem();
        text.setContent("正文");
        BlogItem image = new BlogItem();
        image.setType(1);
        image.setContent("works.png");
        blog.setItemList(Arrays.asList(text, image));
        return ok(o -> api().createBlog(blog, o));
    }

    private static byte[] fetch(String url) throws Exception {
        // A bare OkHttp client, without the app's headers, fetches served files; only a 200 answer
        // is accepted.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, response.code());
            return response.body().bytes();
        }
    }

    @Test
    public void accountRegisterLoginProfileSettingsAndDeletion() {
        String phone = newPhone();
        // This number belongs to a seeded account, so sending it a registration captcha is
        // refused.
        assertEquals("400 该手机号已注册", err(o -> api().sendRegisterCaptcha(captcha("13800000012"), o)));
        done(o -> api().sendRegisterCaptcha(captcha(phone), o));
        LoginDto dto = loginDto(phone, "pw1");
        dto.setNickname("墨客");
        // A wrong captcha is tried first and refused, so the registration that follows succeeds
        // only with the recorded one.
        dto.setCaptcha("wrong");
        assertEquals("400 验证码错误或已过期", err(o -> api().register(dto, o)));
        dto.setCaptcha(BackendServer.lastCaptcha(phone));
        LoginResult reg = ok(o -> api().register(dto, o));
        assertEquals("墨客", reg.getUser().getUserDetail().getNickname());

        assertEquals("400 用户名或密码错误", err(o -> api().login(loginDto(phone, "bad"), o)));
        LoginResult login = ok(o -> api().login(loginDto(phone, "pw1"), o));
        Long id = reg.getUser().getId();
        assertEquals(id, login.getUser().getId());
        // Signing in is what makes getCurrentUser answer. updateUserLoginTime sets the login time
        // that is checked below.
        signIn(login);
        assertEquals(id, ok((ApiObserver<User> o) -> api().getCurrentUser(o)).getId());
        done(o -> api().updateUserLoginTime(o));

        UserEditDto edit = new UserEditDto();
        edit.setNickname("新昵称");
        edit.setSex(Sex.FEMALE);
        edit.setStar(Star.LEO);
        edit.setAge(20);
        // The edit answers with the caller's own detail, so getMine is true. After logout the same
        // user, read anonymously, has it false.
        assertTrue(ok((ApiObserver<UserDetail> o) -> api().editUserInfo(edit, o)).getMine());
        UserSession.getInstance(app).logout(app);
        UserDetail seen = ok(o -> api().getUserDetail(id, o));
        assertEquals("新昵称", seen.getNickname());
        assertEquals(Sex.FEMALE, seen.getSex());
        assertEquals(Star.LEO, seen.getStar());
        assertEquals(Integer.valueOf(20), seen.getAge());
        assertFalse(seen.getMine());
        // The login time set above must lie within the last minute.
        assertTrue(System.currentTimeMillis() - seen.getLoginTime().getTime() < 60000);

        signIn(login);
        UserSetting setting = ok(o -> api().myUserSetting(o));
        assertTrue(setting.getMessageCommentOn());
        UserSetting change = new UserSetting();
        change.setMessageCommentOn(false);
        // Only the comment flag is sent; praise staying on shows that the other settings are kept.
        done(o -> api().editUserSetting(setting.getId(), change, o));
        UserSetting after = ok(o -> api().myUserSetting(o));
        assertFalse(after.getMessageCommentOn());
        assertTrue(after.getMessagePraiseOn());

        // After deleteMe the old token is refused with 401, and the password no longer logs in.
        done(o -> api().deleteMe(o));
        assertEquals("401 请先登录", err(o -> api().getCurrentUser(o)));
        assertEquals("400 用户名或密码错误", err(o -> api().login(loginDto(phone, "pw1"), o)));
    }

    @Test
    public void passwordResetQqLoginFeedbackAndSignInRule() {
        String phone = newPhone();
        register(phone, "忘记密码的人");
        // A freshly made number has never been registered, so a reset captcha is refused for it.
        assertEquals("400 该手机号未注册", err(o -> api().sendForgetPwdCaptcha(captcha(newPhone()), o)));
        done(o -> api().sendForgetPwdCaptcha(captcha(phone), o));
        ForgetValidateRequestDto validate = new ForgetValidateRequestDto();
        validate.setPhone(phone);
        validate.setCaptcha("wrong");
        assertEquals("400 验证码错误或已过期", err(o -> api().validateForgetPwdCaptcha(validate, o)));
        validate.setCaptcha(BackendServer.lastCaptcha(phone));
        // Validation trades the recorded captcha for a resetId, which the reset call then uses.
        ForgetValidateReturnDto valid = ok(o -> api().validateForgetPwdCaptcha(validate, o));
        ForgetResetPasswordDto reset = new ForgetResetPasswordDto();
        reset.setResetId(valid.getResetId());
        reset.setPassword("pw2");
        done(o -> api().forgetRestPassword(reset, o));
        // The same resetId is refused the second time, so it works only once.
        assertTrue(err(o -> api().forgetRestPassword(reset, o)).startsWith("400 "));
        assertEquals("400 用户名或密码错误", err(o -> api().login(loginDto(phone, "pw1"), o)));
        done(o -> api().login(loginDto(phone, "pw2"), o));

        QQLoginDto qq = new QQLoginDto();
        qq.setLoginUserType(LoginUserType.APP);
        qq.setAccessToken("qq-" + phone);
        LoginResult first = ok(o -> api().loginByQq(qq, o));
        LoginResult again = ok(o -> api().loginByQq(qq, o));
        // The same access token signs into the same user both times instead of making a second
        // account.
        assertEquals(first.getUser().getId(), again.getUser().getId());

        Feedback feedback = new Feedback();
        feedback.setAppType(AppType.ANDROID);
        feedback.setAppVersion("1.0");
        // Content is required: the app type and version alone are refused.
        assertEquals("400 请填写反馈内容", err(o -> api().feedback(feedback, o)));
        feedback.setContent("希望增加隶书字体");
        assertEquals("感谢您的反馈", ok((ApiObserver<String> o) -> api().feedback(feedback, o)));

        // no session: a call that needs one is refused
        assertEquals("401 请先登录", err(o -> api().myUserSetting(o)));
        signIn(again);
        // A call that needs a session works once a token is set.
        assertNotNull(ok((ApiObserver<UserSetting> o) -> api().myUserSetting(o)).getId());
    }

    @Test
    public void editorListsCategoriesAndSearches() {
        // With 1, every copybook returned is hot and the first two follow the seeded order; with
        // 0, the list is checked only for containing a seeded title.
        List<Blog> hot = blogs(o -> api().getCopybookList(0, 20, 1, o));
        assertEquals(Arrays.asList("兰亭序", "多宝塔碑"), map(hot, Blog::getTitle).subList(0, 2));
        for (Blog b : hot) assertTrue(b.getHot());
        List<Blog> latest = blogs(o -> api().getCopybookList(0, 20, 0, o));
        assertTrue(map(latest, Blog::getTitle).contains("玄秘塔碑"));
        // Writer 2 has exactly one copybook, which matches the works count getWriterDetail reports
        // in writersAlbumKeywordsVersionAndConfigs.
        List<Blog> byWriter = blogs(o -> api().getCopybookListForWriter(0, 20, 2L, o));
        assertEquals(Collections.singletonList("多宝塔碑"), map(byWriter, Blog::getTitle));
        assertEquals("颜真卿", byWriter.get(0).getWriter().getName());
        List<Blog> found = blogs(o -> api().searchCopybooks(0, 20, "王羲之", o));
        assertEquals(Collections.singletonList("兰亭序"), map(found, Blog::getTitle));

        assertEquals(Arrays.asList("书法知识", "名家轶事"), map(ok(o -> api().getArticleTypes(o)), TabCategory::getTitle));
        List<Blog> articles = blogs(o -> api().getArticleList(0, 20, 2, o));
        assertTrue(map(articles, Blog::getTitle).contains("兰亭雅集"));
        // Filtering by tag 2 returns only entries carrying that tag.
        for (Blog b : articles) assertEquals(Integer.valueOf(2), b.getTag());

        Blog video = blogs(o -> api().getVideoList(0, 20, 1, o)).get(0);
        assertEquals(BlogType.VIDEO, video.getType());
        // The first item of a video entry is of type 2.
        assertEquals(2, video.getItemList().get(0).getType());

        Blog course = blogs(o -> api().getCourseList(0, 20, 1, o)).get(0);
        assertEquals("楷书入门", course.getTitle());
        assertEquals(2, course.getChildCount());
        assertEquals("第一课 横画", course.getChildList().get(0).getTitle());

        // The forum types are 3 and 4. Type 4 is the value getFormBlogs is called with in the next
        // test, where it returns FEELING posts.
        assertEquals(Arrays.asList(3, 4), map(ok(o -> api().getForumTypes(o)), TabCategory::getType));

        Song song = ok(o -> api().getSongByBlogId(1L, o));
        assertEquals("兰亭序", song.getName());
        assertEquals("王羲之", song.getSinger().getName());
        assertEquals(2, song.getBlogItemList().size());
        // Blog 4 has no song, so the lookup answers 404 with the server's message.
        assertEquals("404 暂无可下载的内容", err(o -> api().getSongByBlogId(4L, o)));
        // the song download log that BlogLogger sends as a plain URL
        assertEquals("ok", NetUtils.getUrlContent(UrlConstants.downloadHisUrl + "?id=" + song.getId()));
    }

    @Test
    public void postPagesPraisesCollectsCommentsLogsScoreAndDeletion() {
        // Two fresh accounts act as author and reader, and each action runs under the token of the
        // one who would perform it.
        LoginResult author = register(newPhone(), "作者");
        LoginResult reader = register(newPhone(), "读者");
        signIn(author);
        String title = "临帖" + SEQ.incrementAndGet();
        Blog works = post(BlogType.WORKS, title, 1L);
        assertEquals(author.getUser().getId(), works.getUserId());
        Blog feeling = post(BlogType.FEELING, "心得" + SEQ.incrementAndGet(), null);
        post(BlogType.FEELING, "心得" + SEQ.incrementAndGet(), null);
        Long authorId = author.getUser().getId();
        // Three posts with page size 2: page 0 holds two, reports a total of 3 and is not the
        // last. Page 1 holds the remaining one, which is the first post made, so the newest come
        // first.
        Page<Blog> first = ok(o -> api().getBlogsForUser(0, 2, authorId, o));
        assertEquals(3, first.getTotalElements());
        assertEquals(2, first.getContent().size());
        assertFalse(first.isLastPage());
        Page<Blog> second = ok(o -> api().getBlogsForUser(1, 2, authorId, o));
        assertEquals(Collections.singletonList(works.getId()), map(second.getContent(), Blog::getId));
        assertTrue(second.isLastPage());
        assertTrue(map(blogs(o -> api().getTribeBlogs(0, 20, 1L, o)), Blog::getId).contains(works.getId()));
        // The title carries a counter value, so searching for it finds only this post.
        assertEquals(Collections.singletonList(works.getId()),
                map(blogs(o -> api().searchForumBlogs(0, 20, title, o)), Blog::getId));
        // Forum type 4 lists the FEELING posts and leaves out the WORKS post.
        List<Long> feelings = map(blogs(o -> api().getFormBlogs(0, 20, 4, o)), Blog::getId);
        assertTrue(feelings.contains(feeling.getId()) && !feelings.contains(works.getId()));

        Long id = works.getId();
        signIn(reader);
        BlogPraise praise = ok(o -> api().createBlogPraise(id, o));
        assertEquals(reader.getUser().getId(), praise.getUserId());
        // A second praise by the same user is refused.
        assertEquals("400 已经赞过了", err(o -> api().createBlogPraise(id, o)));
        BlogPraise listed = ok((ApiObserver<Page<BlogPraise>> o) -> api().getBlogPraiseList(id, 0, 20, o)).getContent().get(0);
        assertEquals("读者", listed.getUserDetail().getNickname());
        done(o -> api().createBlogCollect(id, o));
        Long readerId = reader.getUser().getId();
        assertEquals(title, ok((ApiObserver<Page<BlogCollect>> o) -> api().getUserCollectBlogs(0, 20, readerId, o))
                .getContent().get(0).getBlog().getTitle());
        done(o -> api().cancelBlogCollect(id, o));
        // After cancelling, the reader's collection is empty again.
        assertEquals(0, ok((ApiObserver<Page<BlogCollect>> o) -> api().getUserCollectBlogs(0, 20, readerId, o)).getTotalElements());

        BlogComment comment = new BlogComment();
        comment.setBlogId(id);
        comment.setContent("好字");
        BlogComment base = ok(o -> api().createBlogComments(comment, o));
        signIn(author);
        BlogComment reply = new BlogComment();
        reply.setBlogId(id);
        reply.setContent("谢谢");
        // The reply names the base comment both as its thread and as the comment it answers.
        reply.setBaseCommentId(base.getId());
        reply.setReplyCommentId(base.getId());
        done(o -> api().createBlogComments(reply, o));
        BlogComment listedBase = ok((ApiObserver<Page<BlogComment>> o) -> api().getBlogComments(0, 20, id, o)).getContent().get(0);
        assertEquals("好字", listedBase.getContent());
        // The listed base comment counts its one reply and carries it as latest1; the reply-user
        // detail of that reply is the reader who wrote the base.
        assertEquals(Integer.valueOf(1), listedBase.getReplyCount());
        assertEquals("谢谢", listedBase.getLatest1().getContent());
        assertEquals("读者", listedBase.getLatest1().getReplyUserDetial().getNickname());
        assertEquals(Collections.singletonList("谢谢"),
                map(ok((ApiObserver<Page<BlogComment>> o) -> api().getCommentConversation(0, 20, base.getId(), o)).getContent(), BlogComment::getContent));

        done(o -> api().createBlogViewLog(id, o));
        done(o -> api().createBlogDownloadLog(id, o));
        signIn(reader);
        // Read as the reader: didPraise is true, and didCollect is false since the collect was
        // cancelled. The comment count of 2 covers both the base and the reply.
        Blog detail = ok(o -> api().getBlogDetail(id, o));
        assertTrue(detail.getDidPraise());
        assertFalse(detail.getDidCollect());
        assertEquals(1, detail.getPraiseCount());
        assertEquals(2, detail.getCommentCount());
        assertEquals(1, detail.getViewCount());
        assertEquals(1, detail.getDownloadCount());
        assertEquals("作者", detail.getUserDetail().getNickname());
        assertEquals(Arrays.asList("正文", "works.png"), map(detail.getItemList(), BlogItem::getContent));

        // The reader may neither score nor delete someone else's post.
        assertEquals("403 没有评分权限", err(o -> api().updateScore(id, 90, o)));
        assertEquals("403 只能删除自己的帖子", err(o -> api().deleteBlog(id, o)));
        // The seeded account with this number logs in with the password the backend holds for it
        // and is allowed to score.
        signIn(ok(o -> api().login(loginDto("13800000012", "123456"), o)));
        done(o -> api().updateScore(id, 90, o));
        assertEquals(Integer.valueOf(90), ok((ApiObserver<Blog> o) -> api().getBlogDetail(id, o)).getScore());
        signIn(author);
        done(o -> api().deleteBlog(id, o));
        // Once the author has deleted the post, its detail answers 404.
        assertEquals("404 帖子不存在", err(o -> api().getBlogDetail(id, o)));
    }

    @Test
    public void tribesFollowsVisitorsAndMessages() {
        // A counter-made nickname narrows the user search below to this one account.
        String name = "甲" + SEQ.incrementAndGet();
        LoginResult a = register(newPhone(), name);
        LoginResult b = register(newPhone(), "乙");
        Long aId = a.getUser().getId(), bId = b.getUser().getId();
        signIn(a);
        Tribe kai = ok((ApiObserver<Page<Tribe>> o) -> api().getTribeList(0, 20, o)).getContent().get(0);
        assertEquals("楷书部落", kai.getName());
        // The first tribe starts out not joined for a fresh user.
        assertFalse(kai.getIsJoined());
        done(o -> api().joinTribe(kai.getId(), o));
        assertEquals("400 已经加入该部落", err(o -> api().joinTribe(kai.getId(), o)));
        List<Tribe> mine = ok(o -> api().getMyTribeList(o));
        assertEquals(Collections.singletonList("楷书部落"), map(mine, Tribe::getName));
        assertTrue(mine.get(0).getIsJoined());
        // Joining adds one to the member count reported before the join.
        assertEquals(kai.getMemberCount() + 1, mine.get(0).getMemberCount());
        done(o -> api().quitTribe(kai.getId(), o));
        assertEquals(0, ok((ApiObserver<List<Tribe>> o) -> api().getMyTribeList(o)).size());

        done(o -> api().createUserCare(bId, o));
        assertEquals("400 不能关注自己", err(o -> api().createUserCare(aId, o)));
        // After a follows b, a appears in b's FANS list as CARE_ME.
        UserSociality fan = ok((ApiObserver<Page<UserSociality>> o) -> api().getUserSocialityList(0, 20, bId, RelationType.FANS, o)).getContent().get(0);
        assertEquals(aId, fan.getRelationUserId());
        assertEquals(RelationStatus.CARE_ME, fan.getRelationStatus());
        signIn(b);
        done(o -> api().createUserCare(aId, o));
        // Once b follows back, b appears in a's CARE list as CARE_BOTH.
        UserSociality care = ok((ApiObserver<Page<UserSociality>> o) -> api().getUserSocialityList(0, 20, aId, RelationType.CARE, o)).getContent().get(0);
        assertEquals(bId, care.getRelationUserId());
        assertEquals(RelationStatus.CARE_BOTH, care.getRelationStatus());
        done(o -> api().cancelUserCare(aId, o));
        // b's cancel leaves a with no fans.
        assertEquals(0, ok((ApiObserver<Page<UserSociality>> o) -> api().getUserSocialityList(0, 20, aId, RelationType.FANS, o)).getTotalElements());

        signIn(a);
        assertEquals(Collections.singletonList(aId),
                map(ok((ApiObserver<Page<UserDetail>> o) -> api().searchUsers(0, 20, name, o)).getContent(), UserDetail::getUserId));
        // a still follows b, so b's detail read by a is cared. That read also records a as the
        // first viewer in b's view list.
        assertTrue(ok((ApiObserver<UserDetail> o) -> api().getUserDetail(bId, o)).getCared());
        assertEquals(name, ok((ApiObserver<Page<UserView>> o) -> api().getUserViewList(bId, 0, 20, o))
                .getContent().get(0).getViewer().getNickname());

        signIn(b);
        // b has one unread message, from a's follow. Listing the messages returns it still unread
        // and marks it read, so the count then drops to 0.
        assertEquals(1, ok((ApiObserver<MessageNotRead> o) -> api().getMessageNotReadCount(o)).getCount());
        Message message = ok((ApiObserver<Page<Message>> o) -> api().getMessages(0, 20, o)).getContent().get(0);
        assertEquals(name + " 关注了你", message.getContent());
        assertEquals(MessageLinkType.USER, message.getLinkType());
        assertEquals(aId, message.getLinkId());
        assertFalse(message.getRead());
        assertEquals(0, ok((ApiObserver<MessageNotRead> o) -> api().getMessageNotReadCount(o)).getCount());
    }

    @Test
    public void homeTypefaceDataWordLibrariesAndFonts() throws Exception {
        HomePageData home = ok(o -> api().getHomePageData(o));
        assertEquals("兰亭序", home.getHotKeyword());
        // Banners come in BLOG, WRITER, LINK order, and the link banner points at the backend's
        // own address.
        assertEquals(Arrays.asList(BannerType.BLOG, BannerType.WRITER, BannerType.LINK), map(home.getBannerList(), Banner::getType));
        assertTrue(home.getBannerList().get(2).getHref().startsWith("http://127.0.0.1:18090/"));
        assertEquals(Arrays.asList("兰亭序", "多宝塔碑"), map(home.getCopybookList(), Blog::getTitle).subList(0, 2));
        assertEquals(BlogType.VIDEO, home.getVideoList().get(0).getType());

        TypefaceHomePageData typefaceHome = ok(o -> api().getTypefaceHomePageData(o));
        assertEquals(2, typefaceHome.getBgUrls().size());
        assertEquals("常用字", typefaceHome.getDefaultWordLibrary().getTitle());
        assertTrue(typefaceHome.getDefaultWordLibrary().getWordLibraryText().startsWith("一二三上下人大天日月"));
        // The first word-library type is -1, the value passed below to list the signed-in user's
        // own libraries.
        assertEquals(-1, typefaceHome.getWordlibTypes().get(0).getType());

        LoginResult owner = register(newPhone(), "字库主人");
        signIn(owner);
        WordLibraryEditDto create = new WordLibraryEditDto();
        create.setTitle("我的字库");
        create.setContent("春眠不觉晓\n处处闻啼鸟");
        // Created as private, so only its owner sees it.
        create.setBePublic(false);
        Blog library = ok(o -> api().editWordlibrary(create, o));
        assertEquals(BlogType.WORDLIBRARY, library.getType());
        assertEquals(Collections.singletonList(library.getId()),
                map(blogs(o -> api().getWordLibraryList(0, 20, -1, false, o)), Blog::getId));
        signIn(register(newPhone(), "旁人"));
        // For another user the -1 list is empty, and the hot list leaves the private library out
        // while ordering id 12 before 13. The library's detail is 404 for that user too.
        assertEquals(0, blogs(o -> api().getWordLibraryList(0, 20, -1, false, o)).size());
        List<Long> hot = map(blogs(o -> api().getWordLibraryList(0, 20, 0, true, o)), Blog::getId);
        assertFalse(hot.contains(library.getId()));
        assertTrue(hot.indexOf(12L) < hot.indexOf(13L));
        assertEquals(Collections.singletonList("静夜思"),
                map(blogs(o -> api().getWordLibraryList(0, 20, 2, false, o)), Blog::getTitle));
        assertEquals("404 帖子不存在", err(o -> api().getBlogDetail(library.getId(), o)));

        signIn(owner);
        WordLibraryEditDto edit = new WordLibraryEditDto();
        // Setting blogId turns the same call into an edit. The stored text comes back with a
        // trailing newline.
        edit.setBlogId(library.getId());
        edit.setTitle("改名字库");
        edit.setContent("白日依山尽");
        edit.setBePublic(true);
        done(o -> api().editWordlibrary(edit, o));
        Blog edited = ok(o -> api().getBlogDetail(library.getId(), o));
        assertEquals("改名字库", edited.getTitle());
        assertEquals("白日依山尽\n", edited.getWordLibraryText());
        done(o -> api().deleteBlog(library.getId(), o));
        assertEquals(0, blogs(o -> api().getWordLibraryList(0, 20, -1, false, o)).size());

        List<Blog> fonts = blogs(o -> api().getTypefaceList(0, 20, 0, o));
        assertEquals(Arrays.asList("行楷", "硬笔楷书"), map(fonts, Blog::getTitle).subList(0, 2));
        // The first outline item of the first font, of type 4, holds a key under the Qiniu file
        // base URL; its served bytes must match the app's df.jpg asset.
        BlogItem fontFile = fonts.get(0).getOutlineItemList().get(0);
        assertEquals(4, fontFile.getType());
        byte[] asset = Files.readAllBytes(new File("src/main/assets/df.jpg").toPath());
        assertArrayEquals(asset, fetch(ConstantManager.getInstance().getQiniuFileBaseUrl() + fontFile.getContent()));
    }

    @Test
    public void writersAlbumKeywordsVersionAndConfigs() {
        List<WritersDto> groups = ok(o -> api().getWritersList(o));
        assertEquals(Arrays.asList("王羲之"), map(groups.get(0).getWriters(), Writer::getName));
        assertEquals(Arrays.asList("颜真卿", "柳公权"), map(groups.get(1).getWriters(), Writer::getName));
        Writer yan = ok(o -> api().getWriterDetail(2L, o));
        assertEquals("唐", yan.getDynastyName());
        // A works count of 1 agrees with the single copybook for writer 2 in
        // editorListsCategoriesAndSearches.
        assertEquals(1, yan.getWorksCount());
        assertEquals("404 书法家不存在", err(o -> api().getWriterDetail(99L, o)));

        Album album = ok(o -> api().getAlbumDetail(1L, o));
        assertEquals("名家碑帖", album.getTitle());
        assertEquals("album-beitie.png", album.getImage().getPath());
        assertTrue(map(album.getBlogList(), Blog::getTitle).containsAll(Arrays.asList("多宝塔碑", "兰亭序")));

        // getHotKeywords has no wrapper that takes an observer. The test therefore uses the
        // service interface, subscribing on io and observing on the main thread itself, as ok
        // requires.
        assertEquals(Arrays.asList("兰亭序", "王羲之", "楷书"),
                ok((ApiObserver<List<String>> o) -> api().getApiManagerService().getHotKeywords()
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o)));
        // Version code 2 and the file calligraphy-1.1.apk are what the update tests in
        // ProfileSettingsTest compare against and download.
        AppVersion version = ok(o -> api().getLatestVersion(o));
        assertEquals(2, version.getVersionCode());
        assertEquals("calligraphy-1.1.apk", version.getFile());
        assertTrue(ok((ApiObserver<SystemConfig> o) ->
                api().getSystemConfigByNmae("video-compress-config", o)).getValue().contains("ffmpeg"));
        // An unknown config name answers 404, with the name in the message.
        assertEquals("404 配置不存在：nope", err(o -> api().getSystemConfigByNmae("nope", o)));
    }

    /** The upload goes at once, before the token that the uploader asks for at its start has come. */
    @Test
    public void uploadTokenFileUploadAndServedFile() throws Exception {
        QiniuUploader uploader = QiniuUploader.getInstance(app);
        File file = File.createTempFile("header", ".png");
        byte[] data = "一张头像".getBytes("UTF-8");
        Files.write(file.toPath(), data);
        // The key is generated from the temp file's name, with 0 as the second argument.
        String key = QiniuUploader.generateFileName(file.getName(), 0);
        ResponseInfo[] info = new ResponseInfo[1];
        // The completion handler only records the ResponseInfo; on failure, its error text becomes
        // the assertion message.
        uploader.uploadFile(file.getPath(), key, (k, i, response) -> info[0] = i, null);
        waitFor(() -> info[0] != null);
        assertTrue(info[0].error, info[0].isOK());
        // The file is then served under that key from the Qiniu file base URL, with the same
        // bytes.
        assertArrayEquals(data, fetch(ConstantManager.getInstance().getQiniuFileBaseUrl() + key));
    }
}
