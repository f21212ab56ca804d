/*
 * Builds one shared Retrofit service for the app's HTTP API and wraps each endpoint in a method
 * that starts the request and hands the result to a subscriber the caller supplies. The
 * constructor sets up an OkHttp client with timeouts and an interceptor, then creates the
 * ApiManagerService proxy against the base web address plus /api/. Every request passes through
 * CommonInterceptor, which writes the stored token and device details into headers and, on an HTTP
 * 401 reply, opens the login screen. Each wrapper runs its call on the IO scheduler and delivers
 * callbacks on the Android main thread.
 */
package com.tallavia.calligraphy.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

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

public class ApiManager {
    /**
     * Created once in the constructor and never reassigned, so every wrapper goes through the same
     * Retrofit proxy, OkHttp client and interceptor.
     */
    private ApiManagerService apiManagerService;

    /**
     * Read by the interceptor on every request for the token, version, channel and package name,
     * and used to start the login activity after a 401. It is the Context from the first
     * getInstance call, and the static instance keeps it for the rest of the process.
     */
    public Context context;

    /**
     * Set lazily by getInstance and then kept for the life of the process.
     */
    private static ApiManager instance;

    /**
     * Builds the HTTP stack once. Gson and OkHttp are configured first because the Retrofit
     * builder at the end needs both.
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

        // Date fields are read and written as text: a four-digit year, then two-digit month and
        // day joined by dashes, a space, and a 24-hour time to the second joined by colons.
        Gson gson1 = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        // Connecting and sending may each take up to 30 seconds and reading the reply up to 40.
        // Past that, OkHttp fails the call with an IOException, which travels through the
        // interceptor's catch and ends in the subscriber's onError.
        okHttpClientBuilder.connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS);

        // Registered as an application interceptor. It runs once per call, ahead of OkHttp's own
        // retry and redirect handling, and sees the final response of the call.
        okHttpClientBuilder.interceptors().add(new CommonInterceptor());

        // Converters are tried in the order they are added. The scalars converter takes String and
        // primitive bodies as raw text, so endpoints typed Observable<String> get the body
        // unparsed, and every other type falls through to Gson. Retrofit rejects a base URL that
        // does not end in a slash, which is why /api/ ends with one.
        apiManagerService = new Retrofit.Builder()
                .baseUrl(ConstantManager.getInstance().getBaseWebUrl() + "/api/")
                .client(okHttpClientBuilder.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson1))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiManagerService.class);
    }

    /**
     * Gives callers the raw proxy. Its observables carry no scheduler, because the call adapter
     * was created without one, so they run on whichever thread subscribes to them.
     */
    public ApiManagerService getApiManagerService() {
        return this.apiManagerService;
    }

    /**
     * The Context matters only on the first call. Later calls get the existing instance back,
     * whatever they pass.
     */
    public static ApiManager getInstance(Context context) {
        if (instance == null) {
            instance = new ApiManager(context);
        }
        return instance;
    }

    /**
     * An inner class rather than a static one, so that it can read the outer instance's context on
     * each request.
     */
    private class CommonInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();

            // The token is read on every request rather than cached, so a change in UserSession
            // takes effect on the next call without rebuilding the client.
            String userToken = UserSession.getInstance(context).getToken();

            // header() replaces any existing value of the same name. When no token is stored,
            // Authorization is still sent, carrying a fixed literal. The version becomes text by
            // string concatenation, and validate carries that version passed through
            // IdEncryptUtil.encrypt. method() reapplies the original method and body, so a POST
            // keeps its payload.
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

            // Stays null only if proceed throws, and in that case the catch rethrows, so the
            // return below never sees null.
            Response response = null;
            try {
                response = chain.proceed(request);
                // A 401 does not stop the call. The response is still returned, so the subscriber
                // gets its usual HttpException in onError while the login screen opens on the
                // side.
                if (response.code() == 401) {
                    // The interceptor runs on a background thread, so starting the activity is
                    // posted to the main looper.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        public void run() {
                            Intent intent = new Intent(context, LoginActivity.class);
                            // Needed because the context may not be an Activity. Starting an
                            // activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK
                            // throws.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    });
                }

            } catch (Exception e) {
                // Logs the failure and rethrows it unchanged. Timeouts and connection errors
                // therefore still reach Retrofit, and through it the subscriber's onError.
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
    public Observable<HomePageData> getHomePageData(Subscriber<HomePageData> observer) {
        // Every wrapper follows this shape. The observer is attached here, at once, and the value
        // returned is the service's own rather than the result of the subscribeOn and observeOn
        // chain. Anything a caller attaches to the returned value therefore starts from the
        // unchained value.
        Observable<HomePageData> observable = getApiManagerService().getHomePageData();
        // subscribeOn moves the HTTP call onto the IO pool, and observeOn moves onNext, onError
        // and onCompleted to the main thread, so the observer may update views directly.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        // Each subscription to a Retrofit observable runs its own copy of the call. Subscribing to
        // this returned value therefore sends a second, separate request, on the subscribing
        // thread.
        return observable;
    }

    /**
     * 获取访问控制配置
     * @param observer
     * @return
     */
    public Observable<List<FunctionSwitch>> getFunctionSwitch(String channel, Long version, Subscriber<List<FunctionSwitch>> observer) {
        // channel and version are handed to the service as given. version is boxed, so a null
        // passes through unchanged.
        Observable<List<FunctionSwitch>> observable = getApiManagerService().getFunctionSwitch(channel, version);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        return observable;
    }

    /**
     * 用户登录
     * @param loginDto
     * @param observer
     * @return
     */
    public Observable<LoginResult> login(LoginDto loginDto, Subscriber<LoginResult> observer) {
        // Nothing in this class stores the LoginResult. The interceptor sends whatever UserSession
        // returns on later requests, so keeping the token there is up to the code that handles the
        // result.
        Observable<LoginResult> observable = getApiManagerService().login(loginDto);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        return observable;
    }

    /**
     * qq登录
     * @param qqLoginDto
     * @param observer
     * @return
     */
    public Observable<LoginResult> loginByQq(QQLoginDto qqLoginDto, Subscriber<LoginResult> observer) {
        // Returns the same LoginResult type as login and register, so one result handler can serve
        // all three.
        Observable<LoginResult> observable = getApiManagerService().loginByQq(qqLoginDto);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        return observable;
    }

    /**
     * 用户注册
     * @param registerDto
     * @param observer
     * @return
     */
    public Observable<LoginResult> register(LoginDto registerDto, Subscriber<LoginResult> observer) {
        // Registration reuses LoginDto as its request body.
        Observable<LoginResult> observable = getApiManagerService().register(registerDto);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        return observable;
    }

    /**
     * 发送注册验证码
     * @param dto
     * @param observer
     * @return
     */
    public Observable<String> sendRegisterCaptcha(SendCaptchaDto dto, Subscriber<String> observer) {
        // Typed String, so the scalars converter hands the reply body over as raw text rather than
        // parsed JSON.
        Observable<String> observable = getApiManagerService().sendRegisterCaptcha(dto);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        return observable;
    }

    /**
     * 发送忘记登录密码验证码
     * @param dto
     * @param observer
     * @return
     */
    public Observable<String> sendForgetPwdCaptcha(SendCaptchaDto dto, Subscriber<String> observer) {
        // Takes the same SendCaptchaDto as the registration captcha and differs only in the
        // service endpoint it reaches.
        Observable<String> observable = getApiManagerService().sendForgetPwdCaptcha(dto);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        return observable;
    }

    /**
     * 忘记登录密码点击提交时验证验证码是否正确
     * @param dto
     * @param observer
     * @return
     */
    public Observable<ForgetValidateReturnDto> validateForgetPwdCaptcha(ForgetValidateRequestDto dto, Subscriber<ForgetValidateReturnDto> observer){
        // The forgotten-password calls are independent here. Nothing in this class carries the
        // ForgetValidateReturnDto into forgetRestPassword, so any data passed between the steps
        // moves through the caller.
        Observable<ForgetValidateReturnDto> observable = getApiManagerService().validateForgetPwdCaptcha(dto);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        return observable;
    }

    /**
     * 忘记密码重设密码
     * @param dto
     * @param observer
     * @return
     */
    public Observable<String> forgetRestPassword(ForgetResetPasswordDto dto, Subscriber<String> observer){
        // The reset DTO is sent exactly as the caller built it, and the reply arrives as raw text.
        Observable<String> observable = getApiManagerService().forgetRestPassword(dto);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        return observable;
    }

    /**
     * 用户信息编辑
     * @param dto
     * @param observer
     * @return
     */
    public Observable<UserDetail> editUserInfo(UserEditDto dto, Subscriber<UserDetail> observer) {
        // The updated UserDetail goes only to the observer. Nothing here refreshes UserSession.
        Observable<UserDetail> observable = getApiManagerService().editUserInfo(dto);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        return observable;
    }

    /**
     * 获取用户信息
     * @param id
     * @param observer
     * @return
     */
    public Observable<UserDetail> getUserDetail(Long id, Subscriber<UserDetail> observer) {
        // id is boxed and forwarded as given, null included.
        Observable<UserDetail> observable = getApiManagerService().getUserDetail(id);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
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
    public Observable<Page<UserDetail>> searchUsers(int num, int size, String search, Subscriber<Page<UserDetail>> observer) {
        // num is the page number and size the page length, forwarded in that order ahead of the
        // search text.
        Observable<Page<UserDetail>> observable = getApiManagerService().searchUsers(num, size, search);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        return observable;
    }

    /**
     * 获取论坛分类
     * @param observer
     * @return
     */
    public Observable<List<TabCategory>> getForumTypes(Subscriber<List<TabCategory>> observer) {
        // Unpaged, so the whole category list arrives in a single onNext.
        Observable<List<TabCategory>> observable = getApiManagerService().getForumTypes();
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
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
    public Observable<Page<Blog>> getFormBlogs(int num, int size, Integer category, Subscriber<Page<Blog>> observer) {
        // category is a boxed Integer, so a caller may pass null, and it is forwarded unchanged.
        Observable<Page<Blog>> observable = getApiManagerService().getFormBlogs(num, size, category);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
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
    public Observable<Page<Blog>> searchForumBlogs(int num, int size, String search, Subscriber<Page<Blog>> observer) {
        // The search text is forwarded as is. No trimming or empty check happens here.
        Observable<Page<Blog>> observable = getApiManagerService().searchForumBlogs(num, size, search);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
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
    public Observable<Page<Blog>> getCopybookList(int num, int size, Integer category, Subscriber<Page<Blog>> observer) {
        // Same argument order and result type as the forum list, num then size then a nullable
        // category, but a different service endpoint.
        Observable<Page<Blog>> observable = getApiManagerService().getCopybookList(num, size, category);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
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
    public Observable<Page<Blog>> getCopybookListForWriter(int num, int size, Long writerId, Subscriber<Page<Blog>> observer) {
        // Filters by writerId instead of by category. The arguments stay in num, size, id order.
        Observable<Page<Blog>> observable = getApiManagerService().getCopybookListForWriter(num, size, writerId);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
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
    public Observable<Page<Blog>> searchCopybooks(int num, int size, String search, Subscriber<Page<Blog>> observer) {
        // Search over copybooks, with num, size and text forwarded in that order.
        Observable<Page<Blog>> observable = getApiManagerService().searchCopybooks(num, size, search);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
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
    public Observable<Page<Blog>> getTribeBlogs(int num, int size, Long tribeId, Subscriber<Page<Blog>> observer) {
        // tribeId is forwarded after the page number and size.
        Observable<Page<Blog>> observable = getApiManagerService().getTribeBlogs(num, size, tribeId);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        return observable;
    }

    /**
     * 获取部落列表
     * @param num
     * @param size
     * @param observer
     * @return
     */
    public Observable<Page<Tribe>> getTribeList(int num, int size, Subscriber<Page<Tribe>> observer) {
        // Only paging arguments are sent. Any filtering is left to the service.
        Observable<Page<Tribe>> observable = getApiManagerService().getTribeList(num, size);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        return observable;
    }

    /**
     * 加入部落
     * @param tribeId
     * @param observer
     * @return
     */
    public Observable<TribeUser> joinTribe(Long tribeId, Subscriber<TribeUser> observer) {
        // Joining returns the created TribeUser, while quitTribe below returns only raw text.
        Observable<TribeUser> observable = getApiManagerService().joinTribe(tribeId);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        return observable;
    }

    /**
     * 用户部落
     * @param observer
     * @return
     */
    public Observable<List<Tribe>> getMyTribeList(Subscriber<List<Tribe>> observer) {
        // No user id is sent, so the only user-specific data in this request is in the headers the
        // interceptor adds.
        Observable<List<Tribe>> observable = getApiManagerService().getMyTribeList();
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        return observable;
    }

    /**
     * 退出部落
     * @param tribeId
     * @param observer
     * @return
     */
    public Observable<String> quitTribe(Long tribeId, Subscriber<String> observer) {
        // Reply read as plain text through the scalars converter.
        Observable<String> observable = getApiManagerService().quitTribe(tribeId);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        return observable;
    }

    /**
     * 获取书法家列表
     * @param observer
     * @return
     */
    public Observable<List<WritersDto>> getWritersList(Subscriber<List<WritersDto>> observer) {
        // Unpaged list delivered in one onNext.
        Observable<List<WritersDto>> observable = getApiManagerService().getWritersList();
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        return observable;
    }

    /**
     * 获取书法家详情
     * @param id
     * @param observer
     * @return
     */
    public Observable<Writer> getWriterDetail(Long id, Subscriber<Writer> observer) {
        // id is boxed and forwarded unchanged.
        Observable<Writer> observable = getApiManagerService().getWriterDetail(id);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        return observable;
    }

    /**
     * 获取推荐文章分类
     * @param observer
     * @return
     */
    public Observable<List<TabCategory>> getArticleTypes(Subscriber<List<TabCategory>> observer) {
        // Whole list, not paged, like the forum, video and course type calls.
        Observable<List<TabCategory>> observable = getApiManagerService().getArticleTypes();
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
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
    public Observable<Page<Blog>> getArticleList(int num, int size, Integer categoryId, Subscriber<Page<Blog>> observer) {
        // categoryId is boxed and may be null. It follows num and size.
        Observable<Page<Blog>> observable = getApiManagerService().getArticleList(num, size, categoryId);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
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
    public Observable<Page<Blog>> searchArticles(int num, int size, String search, Subscriber<Page<Blog>> observer) {
        // Text search within articles, forwarded unmodified.
        Observable<Page<Blog>> observable = getApiManagerService().searchArticles(num, size, search);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        return observable;
    }

    /**
     * 获取视频分类
     * @param observer
     * @return
     */
    public Observable<List<TabCategory>> getVideoTypes(Subscriber<List<TabCategory>> observer) {
        // Same shape as getArticleTypes, aimed at the video endpoint.
        Observable<List<TabCategory>> observable = getApiManagerService().getVideoTypes();
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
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
    public Observable<Page<Blog>> getVideoList(int num, int size, Integer categoryId, Subscriber<Page<Blog>> observer) {
        // Paged video list with a nullable categoryId.
        Observable<Page<Blog>> observable = getApiManagerService().getVideoList(num, size, categoryId);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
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
    public Observable<Page<Blog>> searchVideos(int num, int size, String search, Subscriber<Page<Blog>> observer) {
        // Search text forwarded unmodified after num and size.
        Observable<Page<Blog>> observable = getApiManagerService().searchVideos(num, size, search);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        return observable;
    }

    /**
     * 获取课程分类
     * @param observer
     * @return
     */
    public Observable<List<TabCategory>> getCourseTypes(Subscriber<List<TabCategory>> observer) {
        // Whole list of course categories in one onNext.
        Observable<List<TabCategory>> observable = getApiManagerService().getCourseTypes();
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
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
    public Observable<Page<Blog>> getCourseList(int num, int size, Integer categoryId, Subscriber<Page<Blog>> observer) {
        // Paged course list, with categoryId allowed to be null.
        Observable<Page<Blog>> observable = getApiManagerService().getCourseList(num, size, categoryId);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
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
    public Observable<Page<Blog>> searchCourses(int num, int size, String search, Subscriber<Page<Blog>> observer) {
        // Course search, with the same argument order as the other searches.
        Observable<Page<Blog>> observable = getApiManagerService().searchCourses(num, size, search);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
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
    public Observable<Page<BlogCollect>> getUserCollectBlogs(int num, int size, Long userId, Subscriber<Page<BlogCollect>> observer) {
        // The service takes userId ahead of the page number and size, so the wrapper's num, size,
        // userId order is rearranged here.
        Observable<Page<BlogCollect>> observable = getApiManagerService().getUserCollectBlogs(userId, num, size);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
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
    public Observable<Page<Blog>> getBlogsForUser(int num, int size, Long userId, Subscriber<Page<Blog>> observer) {
        // Unlike the collect list, the service receives num, size, userId in the same order the
        // wrapper takes them.
        Observable<Page<Blog>> observable = getApiManagerService().getBlogsForUser(num, size, userId);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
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
    public Observable<Page<BlogComment>> getBlogComments(int num, int size, Long blogId, Subscriber<Page<BlogComment>> observer) {
        // blogId follows the paging arguments.
        Observable<Page<BlogComment>> observable = getApiManagerService().getBlogComments(num, size, blogId);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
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
    public Observable<Page<BlogComment>> getCommentConversation(int num, int size, String conversationId, Subscriber<Page<BlogComment>> observer) {
        // conversationId is a String, unlike the Long ids used elsewhere, and is forwarded
        // unchanged.
        Observable<Page<BlogComment>> observable = getApiManagerService().getCommentConversation(num, size, conversationId);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        return observable;
    }

    /**
     * 创建文章评论
     * @param comment
     * @param observer
     * @return
     */
    public Observable<BlogComment> createBlogComments(BlogComment comment, Subscriber<BlogComment> observer) {
        // The caller's BlogComment is sent as the request body, and the observer receives the
        // server's copy.
        Observable<BlogComment> observable = getApiManagerService().createBlogComments(comment);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        return observable;
    }

    /**
     * 文章点赞
     * @param blogId
     * @param observer
     * @return
     */
    public Observable<BlogPraise> createBlogPraise(Long blogId, Subscriber<BlogPraise> observer) {
        // Only blogId is sent. The acting user is identified solely through the interceptor's
        // headers.
        Observable<BlogPraise> observable = getApiManagerService().createBlogPraise(blogId);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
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
    public Observable<Page<BlogPraise>> getBlogPraiseList(Long blogId, int num, int size, Subscriber<Page<BlogPraise>> observer) {
        // The wrapper's name differs from the service method blogPraiseList. blogId comes first,
        // then num and size, the same order the wrapper takes.
        Observable<Page<BlogPraise>> observable = getApiManagerService().blogPraiseList(blogId, num, size);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        return observable;
    }

    /**
     * 查看帖子的用户列表
     * @param userId
     * @param num
     * @param size
     * @param observer
     * @return
     */
    public Observable<Page<UserView>> getUserViewList(Long userId, int num, int size, Subscriber<Page<UserView>> observer) {
        // userId comes first here as well, ahead of the page number and size.
        Observable<Page<UserView>> observable = getApiManagerService().getUserViewList(userId, num, size);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        return observable;
    }

    /**
     * 文章收藏
     * @param blogId
     * @param observer
     * @return
     */
    public Observable<BlogCollect> createBlogCollect(Long blogId, Subscriber<BlogCollect> observer) {
        // Returns the created BlogCollect, while cancelBlogCollect below returns only raw text.
        Observable<BlogCollect> observable = getApiManagerService().createBlogCollect(blogId);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        return observable;
    }

    /**
     * 取消文章收藏
     * @param blogId
     * @param observer
     * @return
     */
    public Observable<String> cancelBlogCollect(Long blogId, Subscriber<String> observer) {
        // String reply read as text through the scalars converter.
        Observable<String> observable = getApiManagerService().cancelBlogCollect(blogId);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        return observable;
    }

    /**
     * 获取文件上传token
     * @param observer
     * @return
     */
    public Observable<QiniuToken> getQiniuToken(Subscriber<QiniuToken> observer) {
        // Forwards to qiniuUptoken, a service method whose name differs from the wrapper's.
        Observable<QiniuToken> observable = getApiManagerService().qiniuUptoken();
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        return observable;
    }

    /**
     * 创建文章
     * @param blog
     * @param observer
     * @return
     */
    public Observable<Blog> createBlog(Blog blog, Subscriber<Blog> observer) {
        // The whole Blog is sent as the body, and the observer receives the server's version.
        Observable<Blog> observable = getApiManagerService().createBlog(blog);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        return observable;
    }

    /**
     * 删除文章
     * @param blogId
     * @param observer
     * @return
     */
    public Observable<String> deleteBlog(Long blogId, Subscriber<String> observer) {
        // Only blogId is sent. The reply is plain text.
        Observable<String> observable = getApiManagerService().deleteBlog(blogId);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        return observable;
    }

    /**
     * 关注用户
     * @param userId
     * @param observer
     * @return
     */
    public Observable<String> createUserCare(Long userId, Subscriber<String> observer) {
        // Following and unfollowing both take just the target userId and return raw text.
        Observable<String> observable = getApiManagerService().createUserCare(userId);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        return observable;
    }

    /**
     * 取消关注用户
     * @param userId
     * @param observer
     * @return
     */
    public Observable<String> cancelUserCare(Long userId, Subscriber<String> observer) {
        // The counterpart of createUserCare, reaching a separate endpoint.
        Observable<String> observable = getApiManagerService().cancelUserCare(userId);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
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
    public Observable<Page<UserSociality>> getUserSocialityList(int num, int size, Long userId, RelationType type, Subscriber<Page<UserSociality>> observer) {
        // type picks which relation list is requested. It is forwarded after num, size and userId.
        Observable<Page<UserSociality>> observable = getApiManagerService().getUserSocialityList(num, size, userId, type);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        return observable;
    }

    /**
     * 获取app最新版本
     * @param observer
     * @return
     */
    public Observable<AppVersion> getLatestVersion(Subscriber<AppVersion> observer) {
        // No version is passed as an argument. The app's own version travels only in the
        // interceptor's version header.
        Observable<AppVersion> observable = getApiManagerService().getLatestVersion();
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        return observable;
    }

    /**
     * 获取文章详情
     * @param blogId
     * @param ob
     * @return
     */
    public Observable<Blog> getBlogDetail(Long blogId, Subscriber<Blog> ob) {
        // Detail lookup by boxed blogId, forwarded unchanged.
        Observable<Blog> observable = getApiManagerService().getBlogDetail(blogId);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(ob);
        return observable;
    }

    /**
     * 点击播放日志
     * @param blogId
     * @param ob
     * @return
     */
    public Observable<String> createBlogViewLog(Long blogId, Subscriber<String> ob) {
        // A logging call whose reply is plain text. The observer is still attached, so failures
        // reach its onError.
        Observable<String> observable = getApiManagerService().createBlogViewLog(blogId);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(ob);
        return observable;
    }

    /**
     * 点击下载日志
     * @param blogId
     * @param ob
     * @return
     */
    public Observable<String> createBlogDownloadLog(Long blogId, Subscriber<String> ob) {
        // Same shape as the view log, sent to the download-log endpoint.
        Observable<String> observable = getApiManagerService().createBlogDownloadLog(blogId);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(ob);
        return observable;
    }

    /**
     * 获取文章对应的音乐
     * @param blogId
     * @param ob
     * @return
     */
    public Observable<Song> getSongByBlogId(Long blogId, Subscriber<Song> ob) {
        // Looks up a Song by blogId and delivers a single value.
        Observable<Song> observable = getApiManagerService().getSongByBlogId(blogId);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(ob);
        return observable;
    }

    /**
     * 获取专辑详情
     * @param albumId
     * @param ob
     * @return
     */
    public Observable<Album> getAlbumDetail(Long albumId, Subscriber<Album> ob) {
        // albumId is forwarded unchanged.
        Observable<Album> observable = getApiManagerService().getAlbumDetail(albumId);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(ob);
        return observable;
    }

    /**
     * 获取站内推送消息
     * @param num
     * @param size
     * @param ob
     * @return
     */
    public Observable<Page<Message>> getMessages(int num, int size, Subscriber<Page<Message>> ob) {
        // Only paging arguments are sent. Which messages come back depends on the Authorization
        // header.
        Observable<Page<Message>> observable = getApiManagerService().getMessages(num, size);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(ob);
        return observable;
    }

    /**
     * 获取站内未读消息数量
     * @param ob
     * @return
     */
    public Observable<MessageNotRead> getMessageNotReadCount(Subscriber<MessageNotRead> ob) {
        // Unread count arrives as a MessageNotRead object, parsed through Gson.
        Observable<MessageNotRead> observable = getApiManagerService().getMessageNotReadCount();
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(ob);
        return observable;
    }

    /**
     * 意见反馈
     * @param feedback
     * @param ob
     * @return
     */
    public Observable<String> feedback(Feedback feedback, Subscriber<String> ob) {
        // The Feedback object is the request body, and the reply is raw text.
        Observable<String> observable = getApiManagerService().feedback(feedback);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(ob);
        return observable;
    }

    /**
     * 获取消息通知设置
     * @param ob
     * @return
     */
    public Observable<UserSetting> myUserSetting(Subscriber<UserSetting> ob) {
        // No id is passed. The setting returned belongs to whoever the headers identify.
        Observable<UserSetting> observable = getApiManagerService().myUserSetting();
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(ob);
        return observable;
    }

    /**
     * 修改消息通知设置
     * @param userSetting
     * @param ob
     * @return
     */
    public Observable<UserSetting> editUserSetting(Long id, UserSetting userSetting, Subscriber<UserSetting> ob) {
        // id and the edited UserSetting go to the service separately, and the observer receives
        // the saved setting.
        Observable<UserSetting> observable = getApiManagerService().editUserSetting(id, userSetting);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(ob);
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
    public Observable<Page<Product>> getProducts(int num, int size, String keyword, Subscriber<Page<Product>> ob) {
        // keyword is forwarded after num and size without any check.
        Observable<Page<Product>> observable = getApiManagerService().getProducts(num, size, keyword);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(ob);
        return observable;
    }

    /**
     * 获取商品分组
     * @param ob
     * @return
     */
    public Observable<List<ShoppingModule>> getShoppingModules(Subscriber<List<ShoppingModule>> ob) {
        // Unpaged list of ShoppingModule delivered in one onNext.
        Observable<List<ShoppingModule>> observable = getApiManagerService().getShoppingModules();
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(ob);
        return observable;
    }

    /**
     * 跳转商品介绍页面的商品浏览日志
     * @param productId
     * @param ob
     * @return
     */
    public Observable<String> viewProduct(Long productId, Subscriber<String> ob) {
        // Logs a product view by productId. The reply is plain text.
        Observable<String> observable = getApiManagerService().viewProduct(productId);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(ob);
        return observable;
    }

    /**
     * 刷新用户登录时间
     * @param ob
     * @return
     */
    public Observable<String> updateUserLoginTime(Subscriber<String> ob) {
        // Takes no arguments. The user being refreshed is known only from the headers.
        Observable<String> observable = getApiManagerService().updateUserLoginTime();
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(ob);
        return observable;
    }

    /**
     * 获取广告配置列表
     * @param ob
     * @return
     */
    public Observable<List<AdvConfig>> getAdvConfigList(Subscriber<List<AdvConfig>> ob) {
        // AdvConfig comes from the base package, not this app's bean package, and is parsed by the
        // same Gson.
        Observable<List<AdvConfig>> observable = getApiManagerService().getAdvConfigList();
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(ob);
        return observable;
    }

    /**
     * 获取全屏广告时长配置
     * @param ob
     * @return
     */
    public Observable<SystemConfig> getAppBackToFrontAdvTime(Subscriber<SystemConfig> ob) {
        // Returns a single SystemConfig. Its fields are whatever the server sends.
        Observable<SystemConfig> observable = getApiManagerService().getAppBackToFrontAdvTime();
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(ob);
        return observable;
    }
    /**
     * 根据name获取某个系统配置
     * @param configName
     * @param ob
     * @return
     */
    public Observable<SystemConfig> getSystemConfigByNmae(String configName, Subscriber<SystemConfig> ob) {
        // configName is forwarded as given to select one SystemConfig.
        Observable<SystemConfig> observable = getApiManagerService().getSystemConfigByNmae(configName);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(ob);
        return observable;
    }

    /**
     * 获取当前用户
     * @param ob
     * @return
     */
    public Observable<User> getCurrentUser(Subscriber<User> ob) {
        // Current user taken from the token in the headers, with no id argument.
        Observable<User> observable = getApiManagerService().getCurrentUser();
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(ob);
        return observable;
    }

    /**
     * 注销用户
     * @param ob
     * @return
     */
    public Observable<String> deleteMe(Subscriber<String> ob) {
        // Sends no argument. The reply is plain text.
        Observable<String> observable = getApiManagerService().deleteMe();
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(ob);
        return observable;
    }

    /**
     * 获取用户自己的词库
     * @param apiObserver
     */
    public void getUserWordLibraryList(Subscriber<List<WordLibrary>> apiObserver) {
        // From here most wrappers return nothing, so the subscriber is the only route to the
        // result or the error. A caller cancels by unsubscribing that Subscriber itself.
        getApiManagerService().getUserWordLibraryList()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(apiObserver);
    }

    /**
     * 获取词库详情
     * @param wordlibraryId
     * @param apiObserver
     */
    public void getWordLibraryDetail(Long wordlibraryId, Subscriber<WordLibrary> apiObserver) {
        // wordlibraryId is boxed and forwarded unchanged.
        getApiManagerService().getWordLibraryDetail(wordlibraryId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(apiObserver);
    }

    /**
     * 用户使用次数及用户ID+词库ID使用记录+1日志
     * @param wordlibraryId
     * @param apiObserver
     */
    public void wordLibraryUseLog(Long wordlibraryId, Subscriber<String> apiObserver) {
        // Fire-and-report logging call. The observer still sees the plain-text reply or the error.
        getApiManagerService().wordLibraryUseLog(wordlibraryId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(apiObserver);
    }

    /**
     * 词库上传
     * @param wordLibrary
     * @param apiObserver
     */
    public void createWordLibrary(WordLibrary wordLibrary, Subscriber<WordLibrary> apiObserver) {
        // The WordLibrary is sent as the body, and the saved copy comes back to the observer.
        getApiManagerService().createWordLibrary(wordLibrary)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(apiObserver);
    }

    /**
     * 获取字形列表
     * @param apiObserver
     */
    public void getTypefaceList(Subscriber<List<Typeface>> apiObserver) {
        // This overload takes no arguments and yields List<Typeface>. The paged overload further
        // down yields Page<Blog> instead.
        getApiManagerService().getTypefaceList()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(apiObserver);
    }

    /**
     * 字形使用日志
     * @param typefaceId
     * @param apiObserver
     */
    public void typefaceUseLog(Long typefaceId, Subscriber<String> apiObserver) {
        // Use log keyed by typefaceId, with the reply read as text.
        getApiManagerService().typefaceUseLog(typefaceId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(apiObserver);
    }

    /**
     * 字形下载日志
     * @param typefaceId
     * @param apiObserver
     */
    public void typefaceDownloadLog(Long typefaceId, Subscriber<String> apiObserver) {
        // Same as the use log but sent to the download endpoint.
        getApiManagerService().typefaceDownloadLog(typefaceId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(apiObserver);
    }

    /**
     * 字体包首页数据
     * @param apiObserver
     */
    public void getTypefaceHomePageData(Subscriber<TypefaceHomePageData> apiObserver) {
        // One TypefaceHomePageData object in a single onNext.
        getApiManagerService().getTypefaceHomePageData()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(apiObserver);
    }

    /**
     * 获取词库列表
     * @param apiObserver
     */
    public void getWordLibraryList(int pageNum, int pageSize, int searchType, Boolean isHot, Subscriber<Page<Blog>> apiObserver) {
        // searchType is a primitive int, while isHot is boxed and may be null. All four are
        // forwarded in the order given.
        getApiManagerService().getWordLibraryList(pageNum, pageSize, searchType, isHot)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(apiObserver);
    }

    /**
     * 分页获取字形列表
     * @param apiObserver
     */
    public void getTypefaceList(int pageNum, int pageSize, int searchType, Subscriber<Page<Blog>> apiObserver) {
        // The paged overload of getTypefaceList. Its results are typed Page<Blog>, not Typeface.
        getApiManagerService().getTypefaceList(pageNum, pageSize, searchType)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(apiObserver);
    }

    /**
     * 编辑词库数据
     * @param wordLibraryEditDto
     * @param apiObserver
     */
    public void editWordlibrary(WordLibraryEditDto wordLibraryEditDto, Subscriber<Blog> apiObserver) {
        // The edit DTO is the body, and the observer receives a Blog rather than a WordLibrary.
        getApiManagerService().editWordlibrary(wordLibraryEditDto)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(apiObserver);
    }

    /**
     * 更新得分
     * @param blogId
     * @param apiObserver
     * @return
     */
    public Observable<String> updateScore(Long blogId, int score, Subscriber<String> apiObserver) {
        // Returns the service observable again, like the earlier wrappers. score is a primitive
        // int, so it can never be null, and it is sent after blogId.
        Observable<String> observable = getApiManagerService().updateScore(blogId, score);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(apiObserver);
        return observable;
    }
}
