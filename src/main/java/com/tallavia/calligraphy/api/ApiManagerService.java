package com.tallavia.calligraphy.api;

import b.c.a_2;
import b.c.f;
import b.c.n;
import b.c.o;
import b.c.r;
import b.c.s;

import c.b_2;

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
    @n("v1/user/register")
    b_2<LoginResult> register(@a_2 LoginDto requestDto);

    /**
     * Takes the same LoginDto as register and returns the same LoginResult.
     */
    @n("v1/user/login")
    b_2<LoginResult> login(@a_2 LoginDto requestDto);

    @n("v1/user/login-qq")
    b_2<LoginResult> loginByQq(@a_2 QQLoginDto qqLoginDto);

    @f("v1/user/current-user")
    b_2<User> getCurrentUser();

    /**
     * Looks up a user by id; getCurrentUser above takes no argument.
     */
    @f("v1/user/user-info")
    b_2<UserDetail> getUserDetail(@s("userId") Long userId);

    /**
     * Both captcha requests share SendCaptchaDto and differ only in path.
     */
    @n("v1/user/forget/forget-captcha-sms")
    b_2<String> sendForgetPwdCaptcha(@a_2 SendCaptchaDto requestDto);

    @n("v1/user/register/register-captcha-sms")
    b_2<String> sendRegisterCaptcha(@a_2 SendCaptchaDto requestDto);

    @n("v1/user/forget/validate")
    b_2<ForgetValidateReturnDto> validateForgetPwdCaptcha(@a_2 ForgetValidateRequestDto requestDto);

    @n("v1/user/forget/reset-password")
    b_2<String> forgetRestPassword(@a_2 ForgetResetPasswordDto requestDto);

    @f("v1/user/update-login-time")
    b_2<String> updateUserLoginTime();

    /**
     * Search results are UserDetail pages, not the User type getCurrentUser returns.
     */
    @f("v1/user/search")
    b_2<Page<UserDetail>> searchUsers(@s("page") int page, @s("pageSize") int pageSize,
                                                @s("keyword") String keyword);

    /**
     * 文件上传
     */
    @f("v1/core/qiniu-uptoken")
    b_2<QiniuToken> qiniuUptoken();

    /**
     * 博客
     */
    @f("v1/blog/article-list")
    b_2<Page<Blog>> getArticleList(@s("page") int page,
                                 @s("pageSize") int pageSize,
                                 @s("articleType") Integer articleType);

    @f("v1//blog/article-type")
    b_2<List<TabCategory>> getArticleTypes();

    @f("v1/blog/article-search")
    b_2<Page<Blog>> searchArticles(@s("page") int page,
                                     @s("pageSize") int pageSize,
                                     @s("keyword") String keyword);



    @f("v1/blog/user-blogs")
    b_2<Page<Blog>> getBlogsForUser(@s("page") int page,
                                    @s("pageSize") int pageSize,
                                    @s("userId") Long userId);

    /**
     * Wire keys differ from the Java names: typefaceId is sent as type and isHot as order.
     */
    @f("v1/blog/wordlibrary-list")
    b_2<Page<Blog>> getWordLibraryList(@s("page") int page,
                                       @s("pageSize") int pageSize,
                                       @s("type") int typefaceId,
                                       @s("order") Boolean isHot);

    /**
     * copybookType is sent under the generic key type.
     */
    @f("v1/blog/copybook")
    b_2<Page<Blog>> getCopybookList(@s("page") int page,
                                    @s("pageSize") int pageSize,
                                    @s("type") Integer copybookType);

    @f("v1//blog/forum-type")
    b_2<List<TabCategory>> getForumTypes();

    /**
     * type is an Integer, so a caller may pass null rather than a category value.
     */
    @f("v1/blog/forum-list")
    b_2<Page<Blog>> getFormBlogs(@s("page") int page,
                                   @s("pageSize") int pageSize,
                                   @s("type") Integer type);

    @f("v1/blog/forum-blog-search")
    b_2<Page<Blog>> searchForumBlogs(@s("page") int page,
                                     @s("pageSize") int pageSize,
                                     @s("keyword") String keyword);

    @f("v1//blog/video-type")
    b_2<List<TabCategory>> getVideoTypes();

    @f("v1/blog/video-list")
    b_2<Page<Blog>> getVideoList(@s("page") int page,
                                 @s("pageSize") int pageSize,
                                 @s("videoType") Integer videoType);

    @f("v1/blog/video-search")
    b_2<Page<Blog>> searchVideos(@s("page") int page,
                                 @s("pageSize") int pageSize,
                                 @s("keyword") String keyword);

    @f("v1//blog/course-type")
    b_2<List<TabCategory>> getCourseTypes();

    /**
     * Course lists filter on the key videoType, the same key the video list uses.
     */
    @f("v1/blog/course-list")
    b_2<Page<Blog>> getCourseList(@s("page") int page,
                                  @s("pageSize") int pageSize,
                                  @s("videoType") Integer videoType);

    @f("v1/blog/course-search")
    b_2<Page<Blog>> searchCourses(@s("page") int page,
                                 @s("pageSize") int pageSize,
                                 @s("keyword") String keyword);

    /**
     * Paged by writer; writerId is a boxed Long and may be null.
     */
    @f("v1/blog/copybook-writer")
    b_2<Page<Blog>> getCopybookListForWriter(@s("page") int page,
                                                    @s("pageSize") int pageSize,
                                                    @s("writerId") Long writerId);

    @f("v1/blog/copybook-search")
    b_2<Page<Blog>> searchCopybooks(@s("page") int page,
                                    @s("pageSize") int pageSize,
                                    @s("keyword") String keyword);

    /**
     * A primitive long, so a caller holding a null Long gets a NullPointerException when unboxing.
     * deleteBlog takes a boxed Long instead.
     */
    @f("v1/blog/{id}/detail")
    b_2<Blog> getBlogDetail(@r("id") long id);

    /**
     * typefaceId goes out under the key type, as in getWordLibraryList.
     */
    @f("v1/blog/typeface-list")
    b_2<Page<Blog>> getTypefaceList(@s("page") int page,
                                    @s("pageSize") int pageSize,
                                    @s("type") int typefaceId);

    @f("v1/blog/tribe-blog-list")
    b_2<Page<Blog>> getTribeBlogs(@s("page") int page,
                                  @s("pageSize") int pageSize,
                                  @s("tribeId") Long tribeId);

    /**
     * userId comes before page and pageSize here, unlike most list calls, so positional arguments
     * must follow this order.
     */
    @f("v1/blog/user-collect")
    b_2<Page<BlogCollect>> getUserCollectBlogs(@s("userId") Long userId,
                                               @s("page") int page,
                                               @s("pageSize") int pageSize);

    @n("v1/blog/create-collect")
    b_2<BlogCollect> createBlogCollect(@s("blogId") Long blogId);

    /**
     * Takes the blog id as a named key, like createBlogCollect, rather than filling the path like
     * deleteBlog.
     */
    @b.c.b_2("v1/blog/cancel-collect")
    b_2<String> cancelBlogCollect(@s("blogId") Long blogId);

    /**
     * The conversation is keyed by a String comment id, while the other ids here are Long.
     */
    @f("v1/blog/comment-conversation")
    b_2<Page<BlogComment>> getCommentConversation(@s("page") int page,
                                                    @s("pageSize") int pageSize,
                                                    @s("baseCommentId") String baseCommentId);

    @f("v1/blog/blog-comment-list")
    b_2<Page<BlogComment>> getBlogComments(@s("page") int page,
                                               @s("pageSize") int pageSize,
                                               @s("blogId") Long blogId);

    @n("v1/blog/create-praise")
    b_2<BlogPraise> createBlogPraise(@s("blogId") Long blogId);

    /**
     * blogId comes first and the paging pair last, the reverse of getBlogComments above.
     */
    @f("v1/blog/praise-list")
    b_2<Page<BlogPraise>> blogPraiseList(@s("blogId") Long blogId,
                                          @s("page") int page,
                                          @s("pageSize") int pageSize);

    /**
     * score is a plain int; no range is enforced on this side.
     */
    @f("v1/blog/update-score")
    b_2<String> updateScore(@s("blogId") Long blogId,
                           @s("score") int score);

    /**
     * The key id holds a blog id here and in createBlogDownloadLog below.
     */
    @f("v1/blog/blog-view-log")
    b_2<String> createBlogViewLog(@s("id") long id);

    @f("v1/blog/blog-download-log")
    b_2<String> createBlogDownloadLog(@s("id") long id);

    @n("v1/blog/create")
    b_2<Blog> createBlog(@a_2 Blog blog);

    @n("v1/blog/create-comment")
    b_2<BlogComment> createBlogComments(@a_2 BlogComment comment);

    @b.c.b_2("v1/blog/delete/{id}")
    b_2<String> deleteBlog(@r("id") Long blogId);

    @n("v1/feedback/commit-feedback")
    b_2<String> feedback(@a_2 Feedback feedback);

    /**
     * 歌曲
     */
    @f("v1/song/search")
    b_2<Page<Song>> songSearch(@s("page") int page,
                               @s("pageSize") int pageSize,
                               @s("keyword") String keyword);

    /**
     * The key is lowercase blogid, not the blogId spelling the other blog calls use.
     */
    @f("v1/song/blog-song")
    b_2<Song> getSongByBlogId(@s("blogid") long blogId);

    @f("v1/song")
    b_2<Page<Song>> getSongs(@s("page") int page,
                             @s("pageSize") int pageSize,
                             @s("singerId") Long singerId);

    @f("v1/singer")
    b_2<Page<Singer>> getSingers(@s("page") int page,
                                 @s("pageSize") int pageSize);

    /**
     * 功能开关
     */
    @f("v1/functionswitch")
    b_2<List<FunctionSwitch>> getFunctionSwitch(@s("platform") String platform,
                                                        @s("version") Long version);

    /**
     * 广告配置
     */
    @f("v1/system-config/app-backtofront-advtime")
    b_2<SystemConfig> getAppBackToFrontAdvTime();

    /**
     * 根据系统配置名称获取系统配置
     */
    @f("v1/system-config/find-name")
    b_2<SystemConfig> getSystemConfigByNmae(@s("name") String name);

    @f("v1/adv-config")
    b_2<List<AdvConfig>> getAdvConfigList();

    /**
     * app版本更新
     */
    @f("v1/app-version/info")
    b_2<AppVersion> getLatestVersion();

    /**
     * 字体
     */
    @f("v1/typeface/list")
    b_2<List<Typeface>> getTypefaceList();

    /**
     * The key id holds a typeface id here and in typefaceUseLog below.
     */
    @f("v1/typeface/download-log")
    b_2<String> typefaceDownloadLog(@s("id") Long typefaceId);

    @f("v1/typeface/use-log")
    b_2<String> typefaceUseLog(@s("id") Long typefaceId);

    /**
     * 书吧
     */
    @f("v1/tribe/list")
    b_2<Page<Tribe>> getTribeList(@s("page") int page, @s("pageSize") int pageSize);

    @n("v1/tribe/join")
    b_2<TribeUser> joinTribe(@s("tribeId") Long tribeId);

    /**
     * One unpaged list, unlike the paged getTribeList above.
     */
    @f("v1/tribe/mytribes")
    b_2<List<Tribe>> getMyTribeList();

    @b.c.b_2("v1/tribe/quit")
    b_2<String> quitTribe(@s("tribeId") Long tribeId);

    /**
     * 设置
     */
    @f("v1/setting/mine")
    b_2<UserSetting> myUserSetting();

    /**
     * The setting id fills the {id} in the path, and the new values go in the body.
     */
    @o("v1/setting/{id}/edit")
    b_2<UserSetting> editUserSetting(@r("id") Long id,
                                    @a_2 UserSetting userSetting);

    /**
     * 字库
     */
    @n("v1/wordlibrary/create")
    b_2<WordLibrary> createWordLibrary(@a_2 WordLibrary wordLibrary);

    /**
     * Word library edits go through a blog path and answer with a Blog, not a WordLibrary.
     */
    @n("v1/blog/edit-wordlibrary")
    b_2<Blog> editWordlibrary(@a_2 WordLibraryEditDto editDto);

    /**
     * The key id holds a word library id here and in wordLibraryUseLog below.
     */
    @f("v1/wordlibrary/detail")
    b_2<WordLibrary> getWordLibraryDetail(@s("id") Long wordlibraryId);

    @f("v1/wordlibrary/use-log")
    b_2<String> wordLibraryUseLog(@s("id") Long wordLibraryId);

    @f("v1/wordlibrary/user-list")
    b_2<List<WordLibrary>> getUserWordLibraryList();

    /**
     * 消息
     */
    @f("v1/message/mine")
    b_2<Page<Message>> getMessages(@s("page") int page, @s("pageSize") int pageSize);

    @f("v1/message/notread-count")
    b_2<MessageNotRead> getMessageNotReadCount();

    /**
     * 商城相关
     */
    @f("v1/product/product-list")
    b_2<Page<Product>> getProducts(@s("page") int page,
                                         @s("pageSize") int pageSize,
                                         @s("keyword") String keyword);

    /**
     * The product id fills the {id} in the path, not a named key.
     */
    @n("v1/product/{id}/view")
    b_2<String> viewProduct(@r("id") Long id);

    @f("v1/product/modules")
    b_2<List<ShoppingModule>> getShoppingModules();

    @f("v1/search/keywords-hot")
    b_2<List<String>> getHotKeywords();

    /**
     * Same path as getHotKeywords above, so product search gets the very same keyword list.
     */
    @f("v1/search/keywords-hot")
    b_2<List<String>> getHotKeywordsForProduct();

    /**
     * Returns one keyword string, not a list like the hot keywords.
     */
    @f("v1/search/keyword-recommend")
    b_2<String> getRecommendKeyword();

    /**
     * 首页数据
     */
    @f("v1/home/home-data")
    b_2<HomePageData> getHomePageData();

    @f("v1/home/typeface-home-data")
    b_2<TypefaceHomePageData> getTypefaceHomePageData();

    /**
     * Writers come back as one list with no page or pageSize.
     */
    @f("v1/writer")
    b_2<List<WritersDto>> getWritersList();

    @f("v1/writer/detail")
    b_2<Writer> getWriterDetail(@s("writerId") Long writerId);

    @f("v1/banner")
    b_2<Page<Banner>> getBanners(@s("page") int page,
                                       @s("pageSize") int pageSize);

    /**
     * bannerId is a primitive long, so the same unboxing rule applies.
     */
    @f("v1/banner/{id}")
    b_2<Banner> bannerDetail(@r("id") long bannerId);

    @f("v1/album/{id}")
    b_2<Album> getAlbumDetail(@r("id") Long albumId);

    @f("v1/user/delete-me")
    b_2<String> deleteMe();


    /**
     * relationType is passed as a RelationType value, not as a string.
     */
    @f("v1/sociality/list")
    b_2<Page<UserSociality>> getUserSocialityList(@s("page") int page,
                                               @s("pageSize") int pageSize,
                                               @s("userId") Long userId,
                                               @s("relationType") RelationType relationType);

    /**
     * This and cancelUserCare take only relationUserId as a key.
     */
    @n("v1/sociality/create")
    b_2<String> createUserCare(@s("relationUserId") Long relationUserId);

    @b.c.b_2("v1/sociality/cancel")
    b_2<String> cancelUserCare(@s("relationUserId") Long relationUserId);

    @o("v1/user/mine")
    b_2<UserDetail> editUserInfo(@a_2 UserEditDto userEditDto);

    /**
     * Same argument order as getUserCollectBlogs: userId first, then page and pageSize.
     */
    @f("v1/user/user-view-record")
    b_2<Page<UserView>> getUserViewList(@s("userId") Long userId, @s("page") int page, @s("pageSize") int pageSize);
}
