package com.tallavia.calligraphy.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import b.a.a.e;
import b.b.a.a_2;
import b.b.b.c_2;
import b.l;

import c.b_2;
import c.g.d;
import c.h_2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.tallavia.calligraphy.activity.LoginActivity;
import com.garvorio.base.bean.AdvConfig;
import com.tallavia.calligraphy.bean.Album;
import com.tallavia.calligraphy.bean.AppVersion;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.bean.BlogCollect;
import com.tallavia.calligraphy.bean.BlogComment;
import com.tallavia.calligraphy.bean.BlogPraise;
import com.tallavia.calligraphy.bean.Feedback;
import com.tallavia.calligraphy.bean.ForgetResetPasswordDto;
import com.tallavia.calligraphy.bean.ForgetValidateRequestDto;
import com.tallavia.calligraphy.bean.ForgetValidateReturnDto;
import com.tallavia.calligraphy.bean.HomePageData;
import com.tallavia.calligraphy.bean.LoginDto;
import com.tallavia.calligraphy.bean.LoginResult;
import com.tallavia.calligraphy.bean.Message;
import com.tallavia.calligraphy.bean.MessageNotRead;
import com.tallavia.calligraphy.bean.Product;
import com.tallavia.calligraphy.bean.QQLoginDto;
import com.tallavia.calligraphy.bean.RelationType;
import com.tallavia.calligraphy.bean.SendCaptchaDto;
import com.tallavia.calligraphy.bean.ShoppingModule;
import com.tallavia.calligraphy.bean.Song;
import com.tallavia.calligraphy.bean.SystemConfig;
import com.tallavia.calligraphy.bean.TabCategory;
import com.tallavia.calligraphy.bean.Tribe;
import com.tallavia.calligraphy.bean.TribeUser;
import com.tallavia.calligraphy.bean.Typeface;
import com.tallavia.calligraphy.bean.TypefaceHomePageData;
import com.tallavia.calligraphy.bean.User;
import com.tallavia.calligraphy.bean.UserDetail;
import com.tallavia.calligraphy.bean.UserEditDto;
import com.tallavia.calligraphy.bean.UserSetting;
import com.tallavia.calligraphy.bean.UserSociality;
import com.tallavia.calligraphy.bean.UserView;
import com.tallavia.calligraphy.bean.WordLibrary;
import com.tallavia.calligraphy.bean.WordLibraryEditDto;
import com.tallavia.calligraphy.bean.Writer;
import com.tallavia.calligraphy.bean.WritersDto;
import com.tallavia.calligraphy.service.UserSession;
import com.garvorio.base.bean.FunctionSwitch;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.IdEncryptUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Single shared holder of the service used for every API call. Each wrapper below hands the
 * caller's observer to one ApiManagerService method and returns without waiting for the result.
 */
public class ApiManager {
    /**
     * Built once in the constructor and never replaced, so the base address and client settings
     * stay fixed for the life of the instance.
     */
    private ApiManagerService apiManagerService;

    /**
     * Holds whichever context was given when the instance was first created. The interceptor uses
     * it to read the session token and device data, and to launch LoginActivity.
     */
    public Context context;

    private static ApiManager instance;

    /**
     * Private, so getInstance is the only way to build one.
     */
    private ApiManager(Context context) {
        this.context = context;

        new GsonBuilder()
                .registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
                    @Override
                    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                        return new Date(json.getAsJsonPrimitive().getAsLong());
                    }
                });

        // This Gson reads and writes dates as text in the pattern yyyy-MM-dd HH:mm:ss. It is the
        // one passed to the service builder below.
        Gson gson1 = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        // Connect and write give up after 30 seconds. Reads get 40 seconds, leaving extra room for
        // slow server responses.
        okHttpClientBuilder.connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS);

        // Added as an application interceptor, so it runs once for each call, ahead of OkHttp's
        // own handling of redirects and retries.
        okHttpClientBuilder.interceptors().add(new CommonInterceptor());

        // The base address is read from ConstantManager only here, so a later change there does
        // not reach this instance.
        apiManagerService = new l.a_2()
                .aN(ConstantManager.getInstance().getBaseWebUrl() + "/api/")
                .a(okHttpClientBuilder.build())
                .a(c_2.qe())
                .a(a_2.a(gson1))
                .a(e.qd())
                .pW()
                .x(ApiManagerService.class);
    }

    /**
     * Returns the same service object the wrappers use, for callers that need a method with no
     * wrapper here.
     */
    public ApiManagerService getApiManagerService() {
        return this.apiManagerService;
    }

    /**
     * Creates the instance lazily on the first call. The context given then is kept, and contexts
     * passed to later calls are ignored.
     */
    public static ApiManager getInstance(Context context) {
        if (instance == null) {
            instance = new ApiManager(context);
        }
        return instance;
    }

    /**
     * An inner rather than static class, so it can reach the outer context. It stamps every
     * outgoing request with the session and device headers.
     */
    private class CommonInterceptor implements Interceptor {

        /**
         * Runs on the thread executing the call, which need not be the main thread.
         */
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();

            // The token is read afresh for each request, so logging in or out takes effect on the
            // next call without rebuilding the client.
            String userToken = UserSession.getInstance(context).getToken();

            // header() replaces any value of the same name already on the request, so these values
            // win over headers set by the service methods. When no token is stored, a fixed
            // placeholder is sent, which keeps Authorization present on every request. Method and
            // body are carried over unchanged.
            Request request = originalRequest.newBuilder()
                    .header("Authorization", userToken == null ? "xxx" : userToken)
                    .header("version", CommonUtil.getVersion(context) + "")
                    .header("channel", CommonUtil.getUmengChanel(context))
                    .header("validate", IdEncryptUtil.encrypt(CommonUtil.getVersion(context)))
                    .header("brand", CommonUtil.getDeviceBrand())
                    .header("phone", CommonUtil.getSystemModel())
                    .header("sysversion", CommonUtil.getSystemVersion())
                    .header("packageName", context.getPackageName())
                    .method(originalRequest.method(), originalRequest.body())
                    .build();

            Response response = null;
            try {
                response = chain.proceed(request);
                // A 401 still reaches the caller's observer as a normal response, and opening the
                // login screen is only an extra side effect. Each 401 posts its own launch, so
                // several calls failing at once open the screen several times.
                if (response.code() == 401) {
                    // The launch is posted to the main looper because this method can run on a
                    // network thread.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        public void run() {
                            Intent intent = new Intent(context, LoginActivity.class);
                            // Needed because the stored context need not be an Activity, and
                            // starting an activity from any other kind of context requires a new
                            // task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }

            return response;
        }

    }

    /**
     * 获取首页页市数据
     * @param observer
     * @return
     */
    public b_2<HomePageData> getHomePageData(h_2<HomePageData> observer) {
        // Every wrapper follows this shape. The observer is attached here, at once, and the value
        // returned is the service's own rather than the result of the d and c chain. Anything a
        // caller attaches to the returned value therefore starts from the unchained value.
        b_2<HomePageData> observable = getApiManagerService().getHomePageData();
        observable.d(d.qR())
                .c(c.a.b.a_2.qo())
                .d(observer);
        return observable;
    }

    /**
     * 获取访问控制配置
     * @param observer
     * @return
     */
    public b_2<List<FunctionSwitch>> getFunctionSwitch(String channel, Long version, h_2<List<FunctionSwitch>> observer) {
        // channel and version are passed on unchanged. version is boxed, so null is accepted here.
        b_2<List<FunctionSwitch>> observable = getApiManagerService().getFunctionSwitch(channel, version);
        observable.d(d.qR())
                .c(c.a.b.a_2.qo())
                .d(observer);
        return observable;
    }

    /**
     * 用户登录
     * @param loginDto
     * @param observer
     * @return
     */
    public b_2<LoginResult> login(LoginDto loginDto, h_2<LoginResult> observer) {
        // The DTO goes to the service as given, and none of its fields is checked on the client.
        b_2<LoginResult> observable = getApiManagerService().login(loginDto);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * qq登录
     * @param qqLoginDto
     * @param observer
     * @return
     */
    public b_2<LoginResult> loginByQq(QQLoginDto qqLoginDto, h_2<LoginResult> observer) {
        b_2<LoginResult> observable = getApiManagerService().loginByQq(qqLoginDto);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 用户注册
     * @param registerDto
     * @param observer
     * @return
     */
    public b_2<LoginResult> register(LoginDto registerDto, h_2<LoginResult> observer) {
        b_2<LoginResult> observable = getApiManagerService().register(registerDto);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 发送注册验证码
     * @param dto
     * @param observer
     * @return
     */
    public b_2<String> sendRegisterCaptcha(SendCaptchaDto dto, h_2<String> observer) {
        b_2<String> observable = getApiManagerService().sendRegisterCaptcha(dto);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 发送忘记登录密码验证码
     * @param dto
     * @param observer
     * @return
     */
    public b_2<String> sendForgetPwdCaptcha(SendCaptchaDto dto, h_2<String> observer) {
        b_2<String> observable = getApiManagerService().sendForgetPwdCaptcha(dto);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 忘记登录密码点击提交时验证验证码是否正确
     * @param dto
     * @param observer
     * @return
     */
    public b_2<ForgetValidateReturnDto> validateForgetPwdCaptcha(ForgetValidateRequestDto dto, h_2<ForgetValidateReturnDto> observer){
        b_2<ForgetValidateReturnDto> observable = getApiManagerService().validateForgetPwdCaptcha(dto);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 忘记密码重设密码
     * @param dto
     * @param observer
     * @return
     */
    public b_2<String> forgetRestPassword(ForgetResetPasswordDto dto, h_2<String> observer){
        b_2<String> observable = getApiManagerService().forgetRestPassword(dto);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 用户信息编辑
     * @param dto
     * @param observer
     * @return
     */
    public b_2<UserDetail> editUserInfo(UserEditDto dto, h_2<UserDetail> observer) {
        b_2<UserDetail> observable = getApiManagerService().editUserInfo(dto);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 获取用户信息
     * @param id
     * @param observer
     * @return
     */
    public b_2<UserDetail> getUserDetail(Long id, h_2<UserDetail> observer) {
        // id may be null; it is passed on unchanged.
        b_2<UserDetail> observable = getApiManagerService().getUserDetail(id);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 用户搜索
     * @param num
     * @param size
     * @param search
     * @param observer
     * @return
     */
    public b_2<Page<UserDetail>> searchUsers(int num, int size, String search, h_2<Page<UserDetail>> observer) {
        // num, size and search pass through with no bounds or empty-string check here.
        b_2<Page<UserDetail>> observable = getApiManagerService().searchUsers(num, size, search);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 获取论坛分类
     * @param observer
     * @return
     */
    public b_2<List<TabCategory>> getForumTypes(h_2<List<TabCategory>> observer) {
        b_2<List<TabCategory>> observable = getApiManagerService().getForumTypes();
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 获取论坛分类列表
     * @param num
     * @param size
     * @param category
     * @param observer
     * @return
     */
    public b_2<Page<Blog>> getFormBlogs(int num, int size, Integer category, h_2<Page<Blog>> observer) {
        // category is boxed, so callers may pass null. num and size pass through with no bounds
        // check.
        b_2<Page<Blog>> observable = getApiManagerService().getFormBlogs(num, size, category);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 搜索论坛文章
     * @param num
     * @param size
     * @param search
     * @param observer
     * @return
     */
    public b_2<Page<Blog>> searchForumBlogs(int num, int size, String search, h_2<Page<Blog>> observer) {
        b_2<Page<Blog>> observable = getApiManagerService().searchForumBlogs(num, size, search);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 获取字帖列表
     * @param num
     * @param size
     * @param category
     * @param observer
     * @return
     */
    public b_2<Page<Blog>> getCopybookList(int num, int size, Integer category, h_2<Page<Blog>> observer) {
        b_2<Page<Blog>> observable = getApiManagerService().getCopybookList(num, size, category);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 根据书法家获取字帖列表
     * @param num
     * @param size
     * @param writerId
     * @param observer
     * @return
     */
    public b_2<Page<Blog>> getCopybookListForWriter(int num, int size, Long writerId, h_2<Page<Blog>> observer) {
        b_2<Page<Blog>> observable = getApiManagerService().getCopybookListForWriter(num, size, writerId);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 字帖搜索
     * @param num
     * @param size
     * @param search
     * @param observer
     * @return
     */
    public b_2<Page<Blog>> searchCopybooks(int num, int size, String search, h_2<Page<Blog>> observer) {
        b_2<Page<Blog>> observable = getApiManagerService().searchCopybooks(num, size, search);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 获取部落日志
     * @param num
     * @param size
     * @param tribeId
     * @param observer
     * @return
     */
    public b_2<Page<Blog>> getTribeBlogs(int num, int size, Long tribeId, h_2<Page<Blog>> observer) {
        b_2<Page<Blog>> observable = getApiManagerService().getTribeBlogs(num, size, tribeId);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 获取部落列表
     * @param num
     * @param size
     * @param observer
     * @return
     */
    public b_2<Page<Tribe>> getTribeList(int num, int size, h_2<Page<Tribe>> observer) {
        b_2<Page<Tribe>> observable = getApiManagerService().getTribeList(num, size);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 加入部落
     * @param tribeId
     * @param observer
     * @return
     */
    public b_2<TribeUser> joinTribe(Long tribeId, h_2<TribeUser> observer) {
        b_2<TribeUser> observable = getApiManagerService().joinTribe(tribeId);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 用户部落
     * @param observer
     * @return
     */
    public b_2<List<Tribe>> getMyTribeList(h_2<List<Tribe>> observer) {
        b_2<List<Tribe>> observable = getApiManagerService().getMyTribeList();
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 退出部落
     * @param tribeId
     * @param observer
     * @return
     */
    public b_2<String> quitTribe(Long tribeId, h_2<String> observer) {
        b_2<String> observable = getApiManagerService().quitTribe(tribeId);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 获取书法家列表
     * @param observer
     * @return
     */
    public b_2<List<WritersDto>> getWritersList(h_2<List<WritersDto>> observer) {
        b_2<List<WritersDto>> observable = getApiManagerService().getWritersList();
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 获取书法家详情
     * @param id
     * @param observer
     * @return
     */
    public b_2<Writer> getWriterDetail(Long id, h_2<Writer> observer) {
        b_2<Writer> observable = getApiManagerService().getWriterDetail(id);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 获取推荐文章分类
     * @param observer
     * @return
     */
    public b_2<List<TabCategory>> getArticleTypes(h_2<List<TabCategory>> observer) {
        b_2<List<TabCategory>> observable = getApiManagerService().getArticleTypes();
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 获取推荐文章
     * @param num
     * @param size
     * @param categoryId
     * @param observer
     * @return
     */
    public b_2<Page<Blog>> getArticleList(int num, int size, Integer categoryId, h_2<Page<Blog>> observer) {
        b_2<Page<Blog>> observable = getApiManagerService().getArticleList(num, size, categoryId);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 推荐文章内搜索
     * @param num
     * @param size
     * @param search
     * @param observer
     * @return
     */
    public b_2<Page<Blog>> searchArticles(int num, int size, String search, h_2<Page<Blog>> observer) {
        b_2<Page<Blog>> observable = getApiManagerService().searchArticles(num, size, search);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 获取视频分类
     * @param observer
     * @return
     */
    public b_2<List<TabCategory>> getVideoTypes(h_2<List<TabCategory>> observer) {
        b_2<List<TabCategory>> observable = getApiManagerService().getVideoTypes();
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 获取视频列表
     * @param num
     * @param size
     * @param categoryId
     * @param observer
     * @return
     */
    public b_2<Page<Blog>> getVideoList(int num, int size, Integer categoryId, h_2<Page<Blog>> observer) {
        b_2<Page<Blog>> observable = getApiManagerService().getVideoList(num, size, categoryId);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 视频内搜索
     * @param num
     * @param size
     * @param search
     * @param observer
     * @return
     */
    public b_2<Page<Blog>> searchVideos(int num, int size, String search, h_2<Page<Blog>> observer) {
        b_2<Page<Blog>> observable = getApiManagerService().searchVideos(num, size, search);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 获取课程分类
     * @param observer
     * @return
     */
    public b_2<List<TabCategory>> getCourseTypes(h_2<List<TabCategory>> observer) {
        b_2<List<TabCategory>> observable = getApiManagerService().getCourseTypes();
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 获取课程列表
     * @param num
     * @param size
     * @param categoryId
     * @param observer
     * @return
     */
    public b_2<Page<Blog>> getCourseList(int num, int size, Integer categoryId, h_2<Page<Blog>> observer) {
        b_2<Page<Blog>> observable = getApiManagerService().getCourseList(num, size, categoryId);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 课程内搜索
     * @param num
     * @param size
     * @param search
     * @param observer
     * @return
     */
    public b_2<Page<Blog>> searchCourses(int num, int size, String search, h_2<Page<Blog>> observer) {
        b_2<Page<Blog>> observable = getApiManagerService().searchCourses(num, size, search);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 获取用户收藏的文章、字帖、课程、音乐等
     * @param num
     * @param size
     * @param userId
     * @param observer
     * @return
     */
    public b_2<Page<BlogCollect>> getUserCollectBlogs(int num, int size, Long userId, h_2<Page<BlogCollect>> observer) {
        // The service takes userId first, then page number and size, which differs from this
        // wrapper's parameter order. Keep the two in step when editing either.
        b_2<Page<BlogCollect>> observable = getApiManagerService().getUserCollectBlogs(userId, num, size);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 获取当前用户及用户关注的图文
     * @param num
     * @param size
     * @param userId
     * @param observer
     * @return
     */
    public b_2<Page<Blog>> getBlogsForUser(int num, int size, Long userId, h_2<Page<Blog>> observer) {
        b_2<Page<Blog>> observable = getApiManagerService().getBlogsForUser(num, size, userId);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 获取文章评论列表
     * @param num
     * @param size
     * @param blogId
     * @param observer
     * @return
     */
    public b_2<Page<BlogComment>> getBlogComments(int num, int size, Long blogId, h_2<Page<BlogComment>> observer) {
        b_2<Page<BlogComment>> observable = getApiManagerService().getBlogComments(num, size, blogId);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 获取评论回复列表
     * @param num
     * @param size
     * @param conversationId
     * @param observer
     * @return
     */
    public b_2<Page<BlogComment>> getCommentConversation(int num, int size, String conversationId, h_2<Page<BlogComment>> observer) {
        b_2<Page<BlogComment>> observable = getApiManagerService().getCommentConversation(num, size, conversationId);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 创建文章评论
     * @param comment
     * @param observer
     * @return
     */
    public b_2<BlogComment> createBlogComments(BlogComment comment, h_2<BlogComment> observer) {
        b_2<BlogComment> observable = getApiManagerService().createBlogComments(comment);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 文章点赞
     * @param blogId
     * @param observer
     * @return
     */
    public b_2<BlogPraise> createBlogPraise(Long blogId, h_2<BlogPraise> observer) {
        b_2<BlogPraise> observable = getApiManagerService().createBlogPraise(blogId);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 获取文章点赞记录列表
     * @param blogId
     * @param num
     * @param size
     * @param observer
     * @return
     */
    public b_2<Page<BlogPraise>> getBlogPraiseList(Long blogId, int num, int size, h_2<Page<BlogPraise>> observer) {
        // Here blogId comes first, and the service method is named blogPraiseList, not
        // getBlogPraiseList.
        b_2<Page<BlogPraise>> observable = getApiManagerService().blogPraiseList(blogId, num, size);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 查看帖子的用户列表
     * @param blogId
     * @param num
     * @param size
     * @param observer
     * @return
     */
    public b_2<Page<UserView>> getUserViewList(Long blogId, int num, int size, h_2<Page<UserView>> observer) {
        // blogId comes first here as well, ahead of the page number and size.
        b_2<Page<UserView>> observable = getApiManagerService().getUserViewList(blogId, num, size);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 文章收藏
     * @param blogId
     * @param observer
     * @return
     */
    public b_2<BlogCollect> createBlogCollect(Long blogId, h_2<BlogCollect> observer) {
        b_2<BlogCollect> observable = getApiManagerService().createBlogCollect(blogId);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 取消文章收藏
     * @param blogId
     * @param observer
     * @return
     */
    public b_2<String> cancelBlogCollect(Long blogId, h_2<String> observer) {
        b_2<String> observable = getApiManagerService().cancelBlogCollect(blogId);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 获取文件上传token
     * @param observer
     * @return
     */
    public b_2<QiniuToken> getQiniuToken(h_2<QiniuToken> observer) {
        // The service method behind this wrapper is qiniuUptoken, not getQiniuToken.
        b_2<QiniuToken> observable = getApiManagerService().qiniuUptoken();
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 创建文章
     * @param blog
     * @param observer
     * @return
     */
    public b_2<Blog> createBlog(Blog blog, h_2<Blog> observer) {
        b_2<Blog> observable = getApiManagerService().createBlog(blog);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 删除文章
     * @param blogId
     * @param observer
     * @return
     */
    public b_2<String> deleteBlog(Long blogId, h_2<String> observer) {
        b_2<String> observable = getApiManagerService().deleteBlog(blogId);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 关注用户
     * @param userId
     * @param observer
     * @return
     */
    public b_2<String> createUserCare(Long userId, h_2<String> observer) {
        b_2<String> observable = getApiManagerService().createUserCare(userId);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 取消关注用户
     * @param userId
     * @param observer
     * @return
     */
    public b_2<String> cancelUserCare(Long userId, h_2<String> observer) {
        b_2<String> observable = getApiManagerService().cancelUserCare(userId);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 获取关注或粉丝列表
     * @param num
     * @param size
     * @param userId
     * @param type
     * @param observer
     * @return
     */
    public b_2<Page<UserSociality>> getUserSocialityList(int num, int size, Long userId, RelationType type, h_2<Page<UserSociality>> observer) {
        // type is passed as the RelationType value itself; how it is encoded on the wire is
        // decided by ApiManagerService.
        b_2<Page<UserSociality>> observable = getApiManagerService().getUserSocialityList(num, size, userId, type);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 获取app最新版本
     * @param observer
     * @return
     */
    public b_2<AppVersion> getLatestVersion(h_2<AppVersion> observer) {
        b_2<AppVersion> observable = getApiManagerService().getLatestVersion();
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(observer);
        return observable;
    }

    /**
     * 获取文章详情
     * @param blogId
     * @param ob
     * @return
     */
    public b_2<Blog> getBlogDetail(Long blogId, h_2<Blog> ob) {
        b_2<Blog> observable = getApiManagerService().getBlogDetail(blogId);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(ob);
        return observable;
    }

    /**
     * 点击播放日志
     * @param blogId
     * @param ob
     * @return
     */
    public b_2<String> createBlogViewLog(Long blogId, h_2<String> ob) {
        b_2<String> observable = getApiManagerService().createBlogViewLog(blogId);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(ob);
        return observable;
    }

    /**
     * 点击下载日志
     * @param blogId
     * @param ob
     * @return
     */
    public b_2<String> createBlogDownloadLog(Long blogId, h_2<String> ob) {
        b_2<String> observable = getApiManagerService().createBlogDownloadLog(blogId);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(ob);
        return observable;
    }

    /**
     * 获取文章对应的音乐
     * @param blogId
     * @param ob
     * @return
     */
    public b_2<Song> getSongByBlogId(Long blogId, h_2<Song> ob) {
        b_2<Song> observable = getApiManagerService().getSongByBlogId(blogId);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(ob);
        return observable;
    }

    /**
     * 获取专辑详情
     * @param blogId
     * @param ob
     * @return
     */
    public b_2<Album> getAlbumDetail(Long blogId, h_2<Album> ob) {
        b_2<Album> observable = getApiManagerService().getAlbumDetail(blogId);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(ob);
        return observable;
    }

    /**
     * 获取站内推送消息
     * @param num
     * @param size
     * @param ob
     * @return
     */
    public b_2<Page<Message>> getMessages(int num, int size, h_2<Page<Message>> ob) {
        b_2<Page<Message>> observable = getApiManagerService().getMessages(num, size);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(ob);
        return observable;
    }

    /**
     * 获取站内未读消息数量
     * @param ob
     * @return
     */
    public b_2<MessageNotRead> getMessageNotReadCount(h_2<MessageNotRead> ob) {
        b_2<MessageNotRead> observable = getApiManagerService().getMessageNotReadCount();
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(ob);
        return observable;
    }

    /**
     * 意见反馈
     * @param feedback
     * @param ob
     * @return
     */
    public b_2<String> feedback(Feedback feedback, h_2<String> ob) {
        b_2<String> observable = getApiManagerService().feedback(feedback);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(ob);
        return observable;
    }

    /**
     * 获取消息通知设置
     * @param ob
     * @return
     */
    public b_2<UserSetting> myUserSetting(h_2<UserSetting> ob) {
        b_2<UserSetting> observable = getApiManagerService().myUserSetting();
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(ob);
        return observable;
    }

    /**
     * 修改消息通知设置
     * @param userSetting
     * @param ob
     * @return
     */
    public b_2<UserSetting> editUserSetting(Long id, UserSetting userSetting, h_2<UserSetting> ob) {
        // id travels separately from the settings body and is not read from userSetting here.
        b_2<UserSetting> observable = getApiManagerService().editUserSetting(id, userSetting);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(ob);
        return observable;
    }

    /**
     * 获取商品信息
     * @param num
     * @param size
     * @param keyword
     * @param ob
     * @return
     */
    public b_2<Page<Product>> getProducts(int num, int size, String keyword, h_2<Page<Product>> ob) {
        b_2<Page<Product>> observable = getApiManagerService().getProducts(num, size, keyword);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(ob);
        return observable;
    }

    /**
     * 获取商品分组
     * @param ob
     * @return
     */
    public b_2<List<ShoppingModule>> getShoppingModules(h_2<List<ShoppingModule>> ob) {
        b_2<List<ShoppingModule>> observable = getApiManagerService().getShoppingModules();
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(ob);
        return observable;
    }

    /**
     * 跳转商品介绍页面的商品浏览日志
     * @param productId
     * @param ob
     * @return
     */
    public b_2<String> viewProduct(Long productId, h_2<String> ob) {
        b_2<String> observable = getApiManagerService().viewProduct(productId);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(ob);
        return observable;
    }

    /**
     * 刷新用户登录时间
     * @param ob
     * @return
     */
    public b_2<String> updateUserLoginTime(h_2<String> ob) {
        b_2<String> observable = getApiManagerService().updateUserLoginTime();
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(ob);
        return observable;
    }

    /**
     * 获取广告配置列表
     * @param ob
     * @return
     */
    public b_2<List<AdvConfig>> getAdvConfigList(h_2<List<AdvConfig>> ob) {
        b_2<List<AdvConfig>> observable = getApiManagerService().getAdvConfigList();
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(ob);
        return observable;
    }

    /**
     * 获取全屏广告时长配置
     * @param ob
     * @return
     */
    public b_2<SystemConfig> getAppBackToFrontAdvTime(h_2<SystemConfig> ob) {
        b_2<SystemConfig> observable = getApiManagerService().getAppBackToFrontAdvTime();
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(ob);
        return observable;
    }
    /**
     * 根据name获取某个系统配置
     * @param configName
     * @param ob
     * @return
     */
    public b_2<SystemConfig> getSystemConfigByNmae(String configName, h_2<SystemConfig> ob) {
        // configName passes through unchanged; null and empty names are not rejected here.
        b_2<SystemConfig> observable = getApiManagerService().getSystemConfigByNmae(configName);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(ob);
        return observable;
    }

    /**
     * 获取当前用户
     * @param ob
     * @return
     */
    public b_2<User> getCurrentUser(h_2<User> ob) {
        b_2<User> observable = getApiManagerService().getCurrentUser();
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(ob);
        return observable;
    }

    /**
     * 注销用户
     * @param ob
     * @return
     */
    public b_2<String> deleteMe(h_2<String> ob) {
        b_2<String> observable = getApiManagerService().deleteMe();
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(ob);
        return observable;
    }

    /**
     * 获取用户自己的词库
     * @param apiObserver
     */
    public void getUserWordLibraryList(h_2<List<WordLibrary>> apiObserver) {
        // From here on, most wrappers return nothing, so the observer is the only way to receive
        // the result.
        getApiManagerService().getUserWordLibraryList()
                .d(d.qR()).c(c.a.b.a_2.qo()).d(apiObserver);
    }

    /**
     * 获取词库详情
     * @param wordlibraryId
     * @param apiObserver
     */
    public void getWordLibraryDetail(Long wordlibraryId, h_2<WordLibrary> apiObserver) {
        getApiManagerService().getWordLibraryDetail(wordlibraryId)
                .d(d.qR()).c(c.a.b.a_2.qo()).d(apiObserver);
    }

    /**
     * 用户使用次数及用户ID+词库ID使用记录+1日志
     * @param wordlibraryId
     * @param apiObserver
     */
    public void wordLibraryUseLog(Long wordlibraryId, h_2<String> apiObserver) {
        getApiManagerService().wordLibraryUseLog(wordlibraryId)
                .d(d.qR()).c(c.a.b.a_2.qo()).d(apiObserver);
    }

    /**
     * 词库上传
     * @param wordLibrary
     * @param apiObserver
     */
    public void createWordLibrary(WordLibrary wordLibrary, h_2<WordLibrary> apiObserver) {
        getApiManagerService().createWordLibrary(wordLibrary)
                .d(d.qR()).c(c.a.b.a_2.qo()).d(apiObserver);
    }

    /**
     * 获取字形列表
     * @param apiObserver
     */
    public void getTypefaceList(h_2<List<Typeface>> apiObserver) {
        getApiManagerService().getTypefaceList()
                .d(d.qR()).c(c.a.b.a_2.qo()).d(apiObserver);
    }

    /**
     * 字形使用日志
     * @param typefaceId
     * @param apiObserver
     */
    public void typefaceUseLog(Long typefaceId, h_2<String> apiObserver) {
        getApiManagerService().typefaceUseLog(typefaceId)
                .d(d.qR()).c(c.a.b.a_2.qo()).d(apiObserver);
    }

    /**
     * 字形下载日志
     * @param typefaceId
     * @param apiObserver
     */
    public void typefaceDownloadLog(Long typefaceId, h_2<String> apiObserver) {
        getApiManagerService().typefaceDownloadLog(typefaceId)
                .d(d.qR()).c(c.a.b.a_2.qo()).d(apiObserver);
    }

    /**
     * 字体包首页数据
     * @param apiObserver
     */
    public void getTypefaceHomePageData(h_2<TypefaceHomePageData> apiObserver) {
        getApiManagerService().getTypefaceHomePageData()
                .d(d.qR()).c(c.a.b.a_2.qo()).d(apiObserver);
    }

    /**
     * 获取词库列表
     * @param apiObserver
     */
    public void getWordLibraryList(int pageNum, int pageSize, int searchType, Boolean isHot, h_2<Page<Blog>> apiObserver) {
        // The paged list arrives as Page<Blog>, not as WordLibrary items. searchType and isHot
        // pass through unchanged, and isHot may be null.
        getApiManagerService().getWordLibraryList(pageNum, pageSize, searchType, isHot)
                .d(d.qR()).c(c.a.b.a_2.qo()).d(apiObserver);
    }

    /**
     * 分页获取字形列表
     * @param apiObserver
     */
    public void getTypefaceList(int pageNum, int pageSize, int searchType, h_2<Page<Blog>> apiObserver) {
        // Overloads the unpaged getTypefaceList above. This paged form yields Page<Blog>, not
        // Typeface items.
        getApiManagerService().getTypefaceList(pageNum, pageSize, searchType)
                .d(d.qR()).c(c.a.b.a_2.qo()).d(apiObserver);
    }

    /**
     * 编辑词库数据
     * @param wordLibraryEditDto
     * @param apiObserver
     */
    public void editWordlibrary(WordLibraryEditDto wordLibraryEditDto, h_2<Blog> apiObserver) {
        // The edit result arrives as a Blog, not a WordLibrary.
        getApiManagerService().editWordlibrary(wordLibraryEditDto)
                .d(d.qR()).c(c.a.b.a_2.qo()).d(apiObserver);
    }

    /**
     * 更新得分
     * @param blogId
     * @param apiObserver
     * @return
     */
    public b_2<String> updateScore(Long blogId, int score, h_2<String> apiObserver) {
        // score is sent as given, with no range enforced on the client. This wrapper returns the
        // value again, unlike the void ones just above.
        b_2<String> observable = getApiManagerService().updateScore(blogId, score);
        observable.d(d.qR()).c(c.a.b.a_2.qo()).d(apiObserver);
        return observable;
    }
}
