/*
 * Declares the app's REST endpoints as a Retrofit interface, one method per call, each returning
 * an RxJava Observable whose HTTP request runs once it is subscribed. Paths have no leading slash,
 * so they resolve under the base URL of whichever Retrofit instance builds the implementation.
 * Paged listings share the page and pageSize query pair and return a Page of the item type. @Body
 * objects are serialized by that instance's converter, and a boxed @Query argument passed as null
 * is left out of the URL rather than sent empty.
 */
package com.tallavia.calligraphy.api;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

import com.garvorio.base.bean.AdvConfig;
import com.tallavia.calligraphy.bean.Album;
import com.tallavia.calligraphy.bean.AppVersion;
import com.tallavia.calligraphy.bean.Banner;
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
import com.tallavia.calligraphy.bean.Singer;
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
import com.garvorio.base.bean.FunctionSwitch;

import java.util.List;

/**
 * 网络请求接口
 */
public interface ApiManagerService {
    /**
     * 用户登录注册
     */
    @POST("v1/user/register")
    Observable<LoginResult> register(@Body LoginDto requestDto);

    /**
     * Takes the same LoginDto body as register but posts to a different path; both answer with a
     * LoginResult.
     */
    @POST("v1/user/login")
    Observable<LoginResult> login(@Body LoginDto requestDto);

    /**
     * Login variant taking a QQLoginDto instead of a LoginDto, returning the same LoginResult type
     * as login.
     */
    @POST("v1/user/login-qq")
    Observable<LoginResult> loginByQq(@Body QQLoginDto qqLoginDto);

    /**
     * Has no parameters, so the request names no user, unlike getUserDetail, which passes a
     * userId.
     */
    @GET("v1/user/current-user")
    Observable<User> getCurrentUser();

    /**
     * userId is a boxed Long; null drops the parameter, so the request goes to v1/user/user-info
     * with no query string.
     */
    @GET("v1/user/user-info")
    Observable<UserDetail> getUserDetail(@Query("userId") Long userId);

    /**
     * This and sendRegisterCaptcha take the same SendCaptchaDto and differ only in path, forget
     * versus register.
     */
    @POST("v1/user/forget/forget-captcha-sms")
    Observable<String> sendForgetPwdCaptcha(@Body SendCaptchaDto requestDto);

    @POST("v1/user/register/register-captcha-sms")
    Observable<String> sendRegisterCaptcha(@Body SendCaptchaDto requestDto);

    /**
     * Takes a ForgetValidateRequestDto and returns a separate ForgetValidateReturnDto type, unlike
     * the String results of the other forget-password calls.
     */
    @POST("v1/user/forget/validate")
    Observable<ForgetValidateReturnDto> validateForgetPwdCaptcha(@Body ForgetValidateRequestDto requestDto);

    @POST("v1/user/forget/reset-password")
    Observable<String> forgetRestPassword(@Body ForgetResetPasswordDto requestDto);

    @GET("v1/user/update-login-time")
    Observable<String> updateUserLoginTime();

    /**
     * Query parameters follow declaration order, e.g. page 1, pageSize 20, keyword ink gives
     * v1/user/search?page=1&pageSize=20&keyword=ink; a null keyword is omitted.
     */
    @GET("v1/user/search")
    Observable<Page<UserDetail>> searchUsers(@Query("page") int page, @Query("pageSize") int pageSize,
                                                @Query("keyword") String keyword);

    /**
     * 文件上传
     */
    @GET("v1/core/qiniu-uptoken")
    Observable<QiniuToken> qiniuUptoken();

    /**
     * 博客
     */
    @GET("v1/blog/article-list")
    Observable<Page<Blog>> getArticleList(@Query("page") int page,
                                 @Query("pageSize") int pageSize,
                                 @Query("articleType") Integer articleType);

    /**
     * Returns the full category list as a plain List, not a Page, so it takes no paging
     * parameters.
     */
    @GET("v1//blog/article-type")
    Observable<List<TabCategory>> getArticleTypes();

    @GET("v1/blog/article-search")
    Observable<Page<Blog>> searchArticles(@Query("page") int page,
                                     @Query("pageSize") int pageSize,
                                     @Query("keyword") String keyword);



    /**
     * A null userId omits the filter, leaving only page and pageSize on the request.
     */
    @GET("v1/blog/user-blogs")
    Observable<Page<Blog>> getBlogsForUser(@Query("page") int page,
                                    @Query("pageSize") int pageSize,
                                    @Query("userId") Long userId);

    /**
     * The Java names differ from the wire names: typefaceId goes out as type and isHot as order,
     * so (1, 20, 3, true) gives page=1&pageSize=20&type=3&order=true. A null isHot omits order,
     * while type, being an int, is always sent.
     */
    @GET("v1/blog/wordlibrary-list")
    Observable<Page<Blog>> getWordLibraryList(@Query("page") int page,
                                       @Query("pageSize") int pageSize,
                                       @Query("type") int typefaceId,
                                       @Query("order") Boolean isHot);

    /**
     * copybookType is sent under the key type; passing null leaves the type filter out of the URL.
     */
    @GET("v1/blog/copybook")
    Observable<Page<Blog>> getCopybookList(@Query("page") int page,
                                    @Query("pageSize") int pageSize,
                                    @Query("type") Integer copybookType);

    @GET("v1//blog/forum-type")
    Observable<List<TabCategory>> getForumTypes();

    /**
     * The forum category goes in the boxed Integer type parameter, so null omits it.
     */
    @GET("v1/blog/forum-list")
    Observable<Page<Blog>> getFormBlogs(@Query("page") int page,
                                   @Query("pageSize") int pageSize,
                                   @Query("type") Integer type);

    @GET("v1/blog/forum-blog-search")
    Observable<Page<Blog>> searchForumBlogs(@Query("page") int page,
                                     @Query("pageSize") int pageSize,
                                     @Query("keyword") String keyword);

    @GET("v1//blog/video-type")
    Observable<List<TabCategory>> getVideoTypes();

    /**
     * A null videoType omits the category filter and leaves only the paging pair.
     */
    @GET("v1/blog/video-list")
    Observable<Page<Blog>> getVideoList(@Query("page") int page,
                                 @Query("pageSize") int pageSize,
                                 @Query("videoType") Integer videoType);

    @GET("v1/blog/video-search")
    Observable<Page<Blog>> searchVideos(@Query("page") int page,
                                 @Query("pageSize") int pageSize,
                                 @Query("keyword") String keyword);

    @GET("v1//blog/course-type")
    Observable<List<TabCategory>> getCourseTypes();

    /**
     * Sends the course category under the query name videoType, the same key getVideoList uses.
     */
    @GET("v1/blog/course-list")
    Observable<Page<Blog>> getCourseList(@Query("page") int page,
                                  @Query("pageSize") int pageSize,
                                  @Query("videoType") Integer videoType);

    @GET("v1/blog/course-search")
    Observable<Page<Blog>> searchCourses(@Query("page") int page,
                                 @Query("pageSize") int pageSize,
                                 @Query("keyword") String keyword);

    /**
     * writerId is sent under the key writerId, the same key getWriterDetail uses.
     */
    @GET("v1/blog/copybook-writer")
    Observable<Page<Blog>> getCopybookListForWriter(@Query("page") int page,
                                                    @Query("pageSize") int pageSize,
                                                    @Query("writerId") Long writerId);

    @GET("v1/blog/copybook-search")
    Observable<Page<Blog>> searchCopybooks(@Query("page") int page,
                                    @Query("pageSize") int pageSize,
                                    @Query("keyword") String keyword);

    /**
     * id is a primitive long substituted into the path, so 42 gives v1/blog/42/detail; there is no
     * null case here.
     */
    @GET("v1/blog/{id}/detail")
    Observable<Blog> getBlogDetail(@Path("id") long id);

    /**
     * Overloads the no-argument getTypefaceList further down: this one fetches paged blogs
     * filtered by type from a blog path, and the other fetches the Typeface list itself.
     */
    @GET("v1/blog/typeface-list")
    Observable<Page<Blog>> getTypefaceList(@Query("page") int page,
                                    @Query("pageSize") int pageSize,
                                    @Query("type") int typefaceId);

    /**
     * A null tribeId drops the tribe filter from the query.
     */
    @GET("v1/blog/tribe-blog-list")
    Observable<Page<Blog>> getTribeBlogs(@Query("page") int page,
                                  @Query("pageSize") int pageSize,
                                  @Query("tribeId") Long tribeId);

    /**
     * userId comes before page and pageSize, so the query reads userId=7&page=1&pageSize=20 for
     * those values.
     */
    @GET("v1/blog/user-collect")
    Observable<Page<BlogCollect>> getUserCollectBlogs(@Query("userId") Long userId,
                                               @Query("page") int page,
                                               @Query("pageSize") int pageSize);

    @POST("v1/blog/create-collect")
    Observable<BlogCollect> createBlogCollect(@Query("blogId") Long blogId);

    @DELETE("v1/blog/cancel-collect")
    Observable<String> cancelBlogCollect(@Query("blogId") Long blogId);

    /**
     * baseCommentId is a String here, while blog ids elsewhere are Long; a null value drops the
     * parameter.
     */
    @GET("v1/blog/comment-conversation")
    Observable<Page<BlogComment>> getCommentConversation(@Query("page") int page,
                                                    @Query("pageSize") int pageSize,
                                                    @Query("baseCommentId") String baseCommentId);

    @GET("v1/blog/blog-comment-list")
    Observable<Page<BlogComment>> getBlogComments(@Query("page") int page,
                                               @Query("pageSize") int pageSize,
                                               @Query("blogId") Long blogId);

    /**
     * Like createBlogCollect, a POST carrying only blogId as a query parameter; a BlogPraise is
     * read from the response.
     */
    @POST("v1/blog/create-praise")
    Observable<BlogPraise> createBlogPraise(@Query("blogId") Long blogId);

    /**
     * blogId is declared before the paging pair, which only changes the order of the query string.
     */
    @GET("v1/blog/praise-list")
    Observable<Page<BlogPraise>> blogPraiseList(@Query("blogId") Long blogId,
                                          @Query("page") int page,
                                          @Query("pageSize") int pageSize);

    /**
     * A GET carrying the score as an int query value, so blogId 5 and score 4 gives
     * v1/blog/update-score?blogId=5&score=4; score is always sent.
     */
    @GET("v1/blog/update-score")
    Observable<String> updateScore(@Query("blogId") Long blogId,
                           @Query("score") int score);

    /**
     * This log call and createBlogDownloadLog pass the blog id under the key id as a primitive
     * long, so it is always present.
     */
    @GET("v1/blog/blog-view-log")
    Observable<String> createBlogViewLog(@Query("id") long id);

    @GET("v1/blog/blog-download-log")
    Observable<String> createBlogDownloadLog(@Query("id") long id);

    /**
     * The whole Blog is serialized as the request body, and a Blog is read back from the response.
     */
    @POST("v1/blog/create")
    Observable<Blog> createBlog(@Body Blog blog);

    @POST("v1/blog/create-comment")
    Observable<BlogComment> createBlogComments(@Body BlogComment comment);

    /**
     * The blog id is a boxed Long placed in the path. Retrofit throws rather than build a request
     * when a path value is null, so callers must pass a non-null id.
     */
    @DELETE("v1/blog/delete/{id}")
    Observable<String> deleteBlog(@Path("id") Long blogId);

    @POST("v1/feedback/commit-feedback")
    Observable<String> feedback(@Body Feedback feedback);

    /**
     * 歌曲
     */
    @GET("v1/song/search")
    Observable<Page<Song>> songSearch(@Query("page") int page,
                               @Query("pageSize") int pageSize,
                               @Query("keyword") String keyword);

    /**
     * The query key is the lowercase blogid, unlike blogId in the blog calls; keys are sent
     * exactly as written.
     */
    @GET("v1/song/blog-song")
    Observable<Song> getSongByBlogId(@Query("blogid") long blogId);

    /**
     * A null singerId omits the filter, so only page and pageSize are sent.
     */
    @GET("v1/song")
    Observable<Page<Song>> getSongs(@Query("page") int page,
                             @Query("pageSize") int pageSize,
                             @Query("singerId") Long singerId);

    /**
     * Paged with no filter parameters at all.
     */
    @GET("v1/singer")
    Observable<Page<Singer>> getSingers(@Query("page") int page,
                                 @Query("pageSize") int pageSize);

    /**
     * 功能开关
     */
    @GET("v1/functionswitch")
    Observable<List<FunctionSwitch>> getFunctionSwitch(@Query("platform") String platform,
                                                        @Query("version") Long version);

    /**
     * 广告配置
     */
    @GET("v1/system-config/app-backtofront-advtime")
    Observable<SystemConfig> getAppBackToFrontAdvTime();

    /**
     * 根据系统配置名称获取系统配置
     */
    @GET("v1/system-config/find-name")
    Observable<SystemConfig> getSystemConfigByNmae(@Query("name") String name);

    @GET("v1/adv-config")
    Observable<List<AdvConfig>> getAdvConfigList();

    /**
     * app版本更新
     */
    @GET("v1/app-version/info")
    Observable<AppVersion> getLatestVersion();

    /**
     * 字体
     */
    @GET("v1/typeface/list")
    Observable<List<Typeface>> getTypefaceList();

    /**
     * This call and typefaceUseLog send the typeface id as a boxed Long under the key id; null
     * leaves it out.
     */
    @GET("v1/typeface/download-log")
    Observable<String> typefaceDownloadLog(@Query("id") Long typefaceId);

    @GET("v1/typeface/use-log")
    Observable<String> typefaceUseLog(@Query("id") Long typefaceId);

    /**
     * 书吧
     */
    @GET("v1/tribe/list")
    Observable<Page<Tribe>> getTribeList(@Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * Joining is a POST with tribeId in the query; quitTribe reverses it with a DELETE on the same
     * key.
     */
    @POST("v1/tribe/join")
    Observable<TribeUser> joinTribe(@Query("tribeId") Long tribeId);

    /**
     * Unpaged list with no parameters, unlike the paged getTribeList.
     */
    @GET("v1/tribe/mytribes")
    Observable<List<Tribe>> getMyTribeList();

    @DELETE("v1/tribe/quit")
    Observable<String> quitTribe(@Query("tribeId") Long tribeId);

    /**
     * 设置
     */
    @GET("v1/setting/mine")
    Observable<UserSetting> myUserSetting();

    /**
     * PUT with the setting's id in the path and the full UserSetting as the body, so id 9 targets
     * v1/setting/9/edit; a null id fails as in deleteBlog.
     */
    @PUT("v1/setting/{id}/edit")
    Observable<UserSetting> editUserSetting(@Path("id") Long id,
                                    @Body UserSetting userSetting);

    /**
     * 字库
     */
    @POST("v1/wordlibrary/create")
    Observable<WordLibrary> createWordLibrary(@Body WordLibrary wordLibrary);

    /**
     * Edits a word library by posting to a blog path and reading back a Blog. In contrast,
     * createWordLibrary uses the wordlibrary path and returns a WordLibrary.
     */
    @POST("v1/blog/edit-wordlibrary")
    Observable<Blog> editWordlibrary(@Body WordLibraryEditDto editDto);

    @GET("v1/wordlibrary/detail")
    Observable<WordLibrary> getWordLibraryDetail(@Query("id") Long wordlibraryId);

    /**
     * The word library id goes under the key id, as in the typeface log calls.
     */
    @GET("v1/wordlibrary/use-log")
    Observable<String> wordLibraryUseLog(@Query("id") Long wordLibraryId);

    /**
     * No user parameter and no paging; the whole list comes back at once.
     */
    @GET("v1/wordlibrary/user-list")
    Observable<List<WordLibrary>> getUserWordLibraryList();

    /**
     * 消息
     */
    @GET("v1/message/mine")
    Observable<Page<Message>> getMessages(@Query("page") int page, @Query("pageSize") int pageSize);

    @GET("v1/message/notread-count")
    Observable<MessageNotRead> getMessageNotReadCount();

    /**
     * 商城相关
     */
    @GET("v1/product/product-list")
    Observable<Page<Product>> getProducts(@Query("page") int page,
                                         @Query("pageSize") int pageSize,
                                         @Query("keyword") String keyword);

    /**
     * A POST whose only input is the product id in the path, so 12 targets v1/product/12/view.
     */
    @POST("v1/product/{id}/view")
    Observable<String> viewProduct(@Path("id") Long id);

    @GET("v1/product/modules")
    Observable<List<ShoppingModule>> getShoppingModules();

    /**
     * Returns plain keyword strings rather than beans.
     */
    @GET("v1/search/keywords-hot")
    Observable<List<String>> getHotKeywords();

    /**
     * Uses the same path as getHotKeywords with no extra parameter, so both send an identical
     * request.
     */
    @GET("v1/search/keywords-hot")
    Observable<List<String>> getHotKeywordsForProduct();

    /**
     * Returns a single String rather than a list like the hot keyword calls.
     */
    @GET("v1/search/keyword-recommend")
    Observable<String> getRecommendKeyword();

    /**
     * 首页数据
     */
    @GET("v1/home/home-data")
    Observable<HomePageData> getHomePageData();

    @GET("v1/home/typeface-home-data")
    Observable<TypefaceHomePageData> getTypefaceHomePageData();

    /**
     * Unpaged list of WritersDto; single writers come from getWriterDetail by writerId.
     */
    @GET("v1/writer")
    Observable<List<WritersDto>> getWritersList();

    @GET("v1/writer/detail")
    Observable<Writer> getWriterDetail(@Query("writerId") Long writerId);

    /**
     * Banners are listed in pages, while bannerDetail fetches one by a primitive long id in the
     * path.
     */
    @GET("v1/banner")
    Observable<Page<Banner>> getBanners(@Query("page") int page,
                                       @Query("pageSize") int pageSize);

    @GET("v1/banner/{id}")
    Observable<Banner> bannerDetail(@Path("id") long bannerId);

    /**
     * albumId is a boxed Long in the path, so a null id fails as in deleteBlog.
     */
    @GET("v1/album/{id}")
    Observable<Album> getAlbumDetail(@Path("id") Long albumId);

    /**
     * Sent as a GET with no parameters.
     */
    @GET("v1/user/delete-me")
    Observable<String> deleteMe();


    @GET("v1/sociality/list")
    Observable<Page<UserSociality>> getUserSocialityList(@Query("page") int page,
                                               @Query("pageSize") int pageSize,
                                               @Query("userId") Long userId,
                                               @Query("relationType") RelationType relationType);

    /**
     * This call and cancelUserCare share the relationUserId key, with a POST to create and a
     * DELETE to cancel.
     */
    @POST("v1/sociality/create")
    Observable<String> createUserCare(@Query("relationUserId") Long relationUserId);

    @DELETE("v1/sociality/cancel")
    Observable<String> cancelUserCare(@Query("relationUserId") Long relationUserId);

    /**
     * PUT to v1/user/mine with a UserEditDto body; the response is read as a UserDetail.
     */
    @PUT("v1/user/mine")
    Observable<UserDetail> editUserInfo(@Body UserEditDto userEditDto);

    /**
     * userId is declared first, then the paging pair, which sets the query string order.
     */
    @GET("v1/user/user-view-record")
    Observable<Page<UserView>> getUserViewList(@Query("userId") Long userId, @Query("page") int page, @Query("pageSize") int pageSize);
}
