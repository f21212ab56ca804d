/*
 * Shows one blog post with its author, body items, likes and a paged comment list, and handles
 * liking, collecting, commenting, video full screen and downloads. onCreate binds the views and
 * puts the post body into a ListView header. It then either calls init on a post it already holds,
 * or fetches the post by the id from the intent and calls init from the fetch callback. init fills
 * the header, starts any video, prepares any audio, lays out images and text, and requests the
 * first comment page. Later pages are pulled by onScroll, onScrollStateChanged and onLoadMore,
 * which coordinate through the shared isLoading and isToLoad flags, and bitmaps delivered to the
 * image-loading listener are kept until onDestroy recycles them.
 */
package com.tallavia.calligraphy.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.download.SongDownloader;
import com.tallavia.calligraphy.adapter.BlogCommentListAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.api.Page;
import com.tallavia.calligraphy.audioplayer.AudioPlayerController;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.bean.BlogChild;
import com.tallavia.calligraphy.bean.BlogCollect;
import com.tallavia.calligraphy.bean.BlogComment;
import com.tallavia.calligraphy.bean.BlogItem;
import com.tallavia.calligraphy.bean.BlogPraise;
import com.tallavia.calligraphy.bean.Song;
import com.tallavia.calligraphy.circleimageview.CircleImageView;
import com.tallavia.calligraphy.core.BlogType;
import com.tallavia.calligraphy.util.AdChannelChecker;
import com.tallavia.calligraphy.util.UserHeaderLoader;
import com.tallavia.calligraphy.service.UserSession;
import com.tallavia.calligraphy.view.CommentConversationDialog;
import com.tallavia.calligraphy.view.DownloadButton;
import com.tallavia.calligraphy.view.LevelView;
import com.qiniu.android.utils.StringUtils;
import com.garvorio.base.audioplayer.Audio;
import com.garvorio.base.audioplayer.AudioPlayer;
import com.garvorio.base.download.DownloadHelper;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.ImageHelper;
import com.garvorio.base.util.InputMethodUtil;
import com.garvorio.base.util.PhotoviewUtil;
import com.garvorio.base.util.RelativeDateFormat;
import com.garvorio.base.view.MyMediaController;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for most fixed views, the scroll and load-more listener for comment
 * paging, the image-loading listener that collects bitmaps, and the adapter's comment-click
 * listener.
 */
public class BlogDetailActivity extends BaseActivity implements View.OnClickListener,
        AbsListView.OnScrollListener, OnLoadMoreListener, ImageLoadingListener,
        BlogCommentListAdapter.OnCommentItemClickListener {
    private View backBtn;
    /**
     * The post being shown; it stays null until a post is available, so several click handlers
     * check it for null before using it.
     */
    private Blog blog;
    /**
     * Id read from the blogId intent extra, -1 when the extra is absent; used to fetch the post
     * and its praise list before blog is set.
     */
    private Long blogId;
    private TextView blogTitleTv;
    private TextView collectCountTv;
    private View collectLayout;
    private BlogCommentListAdapter commentAdapter;
    private View commentLayout;
    /**
     * Backing list shared with commentAdapter: the first page replaces its contents, later pages
     * are appended, and a newly posted comment is inserted at index 0.
     */
    private List<BlogComment> commentList = new ArrayList<>();
    /**
     * Last comment page received; null means no page has loaded yet, and otherwise its number plus
     * one is the next page requested.
     */
    private Page<BlogComment> commentPage;
    private TextView commentCountTv;
    private TextView commentTitleTv;
    private TextView contentTv;
    private DownloadButton downloadButton;
    private View downloadLayout;
    private View footerView;
    private ImageView collectIcon;
    private ImageView praiseIcon;
    private ImageView headerImage;
    private View headerLayout;
    /**
     * True while a comment page request is in flight.
     */
    private boolean isLoading;
    /**
     * Set by onScroll when the last row becomes visible; onScrollStateChanged starts the load once
     * scrolling goes idle and then clears it.
     */
    private boolean isToLoad;
    private LevelView levelView;
    private ListView listView;
    private TextView praiseCountTv;
    private View praiseLayout;
    /**
     * Becomes true on the first scroll state change, so onScroll calls made before the user has
     * scrolled never mark a load.
     */
    private boolean resumed;
    private ProgressBar sendProgressBar;
    private TextView sendTv;
    private View insertLayout;
    private EditText commentEdit;
    private View appBar;
    private View writeCommentLayout;
    private TextView timeTv;
    private LinearLayout itemLayout;
    /**
     * Full-size image URLs in the order of the image items, so an image's position in this list
     * equals the index handed to the photo browser.
     */
    private ArrayList<String> imageUrls = new ArrayList<String>();
    private VideoView videoView;
    /**
     * The absolute video URL and the raw item content, both passed to CommonUtil.saveVideo when
     * the user confirms a download.
     */
    private String videoUrl;
    private String videoPath;
    private View videoLayout;
    private View optionLayout;
    private View showMoreBtn;
    private HorizontalScrollView praiseScrollView;
    private LinearLayout praiseScrollViewLayout;
    private ImageView praiseShowMoreBtn;
    /**
     * True between enterFullScreen and exitFullScreen; read by the full-screen toggle and by
     * onBackPressed.
     */
    private boolean isFullScreen;
    private MyMediaController videoController;
    private AudioPlayerController audioPlayBar;
    private View audioLayout;
    /**
     * Filled by init from the audio item and played when audioLayout is tapped.
     */
    private Audio audio = new Audio();
    private TextView writerNameTv;
    private View videoLoadingLayout;
    /**
     * Video size reported in onPrepared; both stay 0 until then, which makes enterFullScreen take
     * its non-landscape branch.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    private View childrenLayout;
    private LinearLayout childrenContainer;
    private View statementTv;
    private View videoBackBtn;
    private ImageView videoImage;
    private TextView userNameTv;
    /**
     * Bitmaps delivered to onLoadingComplete, each held once, recycled in onDestroy.
     */
    private List<Bitmap> loadedBitmaps = new ArrayList<>();
    View rootView;
    /**
     * Whether the comment button last scrolled down to the comments; the next tap scrolls back to
     * the top and clears it.
     */
    boolean commentExpanded = false;
    int savedListPosition = 0;
    int savedOffset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields -1, which is then sent as the id in the detail and praise
        // requests.
        blogId = getIntent().getLongExtra("blogId", -1);
        setContentView(R.layout.activity_blog_detail);
        rootView = findViewById(R.id.rootView);

        appBar = findViewById(R.id.appbar);
        commentCountTv = (TextView) findViewById(R.id.commentCountTv);

        writeCommentLayout = findViewById(R.id.writeCommentLayout);
        writeCommentLayout.setOnClickListener(this);
        commentLayout = findViewById(R.id.commentLayout);
        commentLayout.setOnClickListener(this);
        collectLayout = findViewById(R.id.collectLayout);
        collectLayout.setOnClickListener(this);
        praiseLayout = findViewById(R.id.praiseLayout);
        praiseLayout.setOnClickListener(this);
        downloadLayout = findViewById(R.id.downloadLayout);
        downloadButton = (DownloadButton) findViewById(R.id.downBtn);

        collectIcon = (ImageView) findViewById(R.id.collectIcon);
        praiseIcon = (ImageView) findViewById(R.id.praiseIcon);
        collectCountTv = (TextView) findViewById(R.id.collectCountTv);
        praiseCountTv = (TextView) findViewById(R.id.praiseCountTv);

        sendTv = (TextView) findViewById(R.id.sendTv);
        sendProgressBar = (ProgressBar) findViewById(R.id.sendProgressBar);
        commentEdit = (EditText) findViewById(R.id.commentEdit);
        insertLayout = findViewById(R.id.insertLayout);
        sendTv.setOnClickListener(this);
        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.listView);
        // Inflated with a null parent so it can be passed to addHeaderView; its children are
        // looked up through headerView because it is not part of the content view.
        final View headerView = LayoutInflater.from(this).inflate(R.layout.blog_detail_header, null);

        statementTv = headerView.findViewById(R.id.statementTv);
        headerLayout = headerView.findViewById(R.id.headerLayout);
        headerLayout.setOnClickListener(this);
        headerImage = (ImageView) headerView.findViewById(R.id.header);
        userNameTv = (TextView) headerView.findViewById(R.id.userNameTv);
        levelView = (LevelView) headerView.findViewById(R.id.levelView);
        timeTv = (TextView) headerView.findViewById(R.id.timeTv);
        blogTitleTv = (TextView) headerView.findViewById(R.id.blogTitleTv);
        writerNameTv = (TextView) headerView.findViewById(R.id.writerNameTv);
        contentTv = (TextView) headerView.findViewById(R.id.contentTv);


        // The video views come from the activity layout rather than the list header, so they are
        // outside the scrolling list.
        videoLayout = findViewById(R.id.videoLayout);
        videoView = (VideoView) findViewById(R.id.videoView);
        videoLoadingLayout = findViewById(R.id.videoLoadingLayout);
        videoImage = (ImageView) findViewById(R.id.videoImage);
        audioLayout = headerView.findViewById(R.id.audioLayout);
        audioLayout.setOnClickListener(this);
        itemLayout = (LinearLayout) headerView.findViewById(R.id.itemLayout);
        commentTitleTv = (TextView) headerView.findViewById(R.id.commentTitleTv);

        // The adapter shares commentList, so the paging and send callbacks only change that list
        // and call notifyDataSetChanged.
        commentAdapter = new BlogCommentListAdapter(this, commentList, this);
        // Header and footer are added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headerView);
        footerView = LayoutInflater.from(this).inflate(R.layout.listfooter, null);
        listView.addFooterView(footerView);
        listView.setAdapter(commentAdapter);
        listView.setOnScrollListener(this);

        audioPlayBar = (AudioPlayerController) findViewById(R.id.audioPlayBar);
        praiseScrollView = (HorizontalScrollView) headerView.findViewById(R.id.praiseScrollView);
        praiseScrollViewLayout = (LinearLayout) praiseScrollView.findViewById(R.id.praiseScrollViewLayout);
        praiseShowMoreBtn = (ImageView) headerView.findViewById(R.id.praiseShowMore);
        praiseShowMoreBtn.setOnClickListener(this);
        optionLayout = findViewById(R.id.optionLayout);
        // The controller is attached to videoView in init when a video item exists; its
        // full-screen and download images are wired to onClick in onPrepared.
        videoController = new MyMediaController(this);

        childrenLayout = headerView.findViewById(R.id.childrenLayout);
        childrenContainer = (LinearLayout) headerView.findViewById(R.id.childrenContainer);
        showMoreBtn = headerView.findViewById(R.id.showMoreBtn);

        // When AdChannelChecker reports the channel closed, the author row, praise row, comment
        // title and option bar are hidden; loadPraiseUsers, loadCommentData and
        // setContentVisibility test the same condition.
        if (AdChannelChecker.isAdvCloseForChannel(this)) {
            headerLayout.setVisibility(View.GONE);
            headerView.findViewById(R.id.praiseUserLayout).setVisibility(View.GONE);
            headerView.findViewById(R.id.praiseUserLayout).setVisibility(View.GONE);
            commentTitleTv.setVisibility(View.GONE);
            optionLayout.setVisibility(View.GONE);
        }



        videoBackBtn = findViewById(R.id.videoBackBtn);
        videoBackBtn.setOnClickListener(this);

        // With a post already held, the header is filled at once; otherwise the detail is fetched
        // by blogId and init runs from its callback. The praise avatars are requested either way,
        // independent of the post fetch.
        if (blog != null) {
            init();
            loadPraiseUsers(blog.getId());
        } else {
            loadBlogDetail();
            loadPraiseUsers(blogId);
        }
    }

    /**
     * Fills the header from blog and requests the first comment page with blog's id, so it may run
     * only after blog is set.
     */
    private void init() {
        collectCountTv.setText(blog.getCollectCount() + "");
        // A post the user has already collected or praised shows the active icon, and its button
        // is made unclickable so it cannot be sent again from this screen.
        if (blog.getDidCollect()) {
            collectIcon.setImageResource(R.drawable.blog_detail_collect_click);
            collectLayout.setClickable(false);
        }
        praiseCountTv.setText(blog.getPraiseCount() + "");
        if (blog.getDidPraise()) {
            praiseIcon.setImageResource(R.drawable.blog_detail_praise_click);
            praiseLayout.setClickable(false);
        }
        loadCommentData();

        // Reads getUserDetail without a null check, so the post must carry its author details.
        userNameTv.setText(blog.getUserDetail().getNickname().trim());
        levelView.setLevel(blog.getUserDetail().getLevel(), blog.getUserDetail().getLevelName());
        commentCountTv.setText(blog.getCommentCount() + "");
        // The header title shows the total count from the post, not the number of comments loaded
        // so far.
        commentTitleTv.setText("全部评论（" + blog.getCommentCount() + "）");
        UserHeaderLoader.getInstance(this).showHeader(blog.getUserDetail(), headerImage);
        if (TextUtils.isEmpty(blog.getIntro())) {
            contentTv.setVisibility(View.GONE);
        } else {
            contentTv.setText(blog.getIntro());
        }
        if (StringUtils.isNullOrEmpty(blog.getTitle())) {
            blogTitleTv.setVisibility(View.GONE);
        } else {
            blogTitleTv.setText(blog.getTitle());
        }
        // The writer name shows only for copybook posts that have a writer; tapping it opens that
        // writer's copybook list through onClick.
        if (blog.getType() == BlogType.COPYBOOK && blog.getWriter() != null) {
            writerNameTv.setVisibility(View.VISIBLE);
            writerNameTv.setText(blog.getWriter().getName());
            writerNameTv.setOnClickListener(this);
        }
        if (blog.getCreateDate() != null) {
            timeTv.setText(RelativeDateFormat.format(blog.getCreateDate()));
        } else {
            timeTv.setText("");
        }
        // Item types handled below: 2 is video, 3 is audio and 1 is image; image contents are
        // gathered into urlList for the URL pass that follows, and type 0 text is handled later in
        // addItemView.
        boolean hasVideo = false;
        boolean hasAudio = false;
        List<String> urlList = new ArrayList<>();
        if (blog.getItemList() != null && blog.getItemList().size() > 0) {
            for (BlogItem item : blog.getItemList()) {
                if (item.getType() == 2) {
                    // Without a cover the still comes from the video item's own content; with one,
                    // the cover is shown at 600 by 400.
                    if (TextUtils.isEmpty(blog.getCover())) {
                        ImageHelper.getInstance(this).disPlayQiniuVidoImage(item.getContent(), videoImage);
                    } else {
                        ImageHelper.getInstance(this).disPlayQiniuImage(blog.getCover(), videoImage, 600, 400);
                    }
                    // A video item replaces the app bar with the video area; if the post has
                    // several video items, each later one overwrites the URLs set by the earlier.
                    appBar.setVisibility(View.GONE);
                    videoLayout.setVisibility(View.VISIBLE);
                    hasVideo = true;

                    videoView.setMediaController(videoController);
                    // videoUrl always gets the base-URL prefix, while the playback URL below is
                    // prefixed only when the content does not already start with http.
                    videoUrl = ConstantManager.getInstance().getQiniuFileBaseUrl() + item.getContent();
                    videoPath = item.getContent();

                    String url = "";
                    if (item.getContent().startsWith("http") || item.getContent().startsWith("https")) {
                        url = item.getContent();
                    } else {
                        url = ConstantManager.getInstance().getQiniuFileBaseUrl() + item.getContent();
                    }
                    // Playback starts immediately, with the loading overlay visible until the
                    // player is prepared.
                    videoView.setVideoURI(Uri.parse(url));
                    videoView.start();
                    videoView.requestFocus();
                    // onPrepared records the video size for enterFullScreen, hides the loading
                    // overlay and wires the controller's full-screen and download images to
                    // onClick, checking each for null first.
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            videoWidth = mp.getVideoWidth();
                            videoHeight = mp.getVideoHeight();
                            videoLoadingLayout.setVisibility(View.GONE);
                            if (videoController.getFullScreenImage() != null) {
                                videoController.getFullScreenImage().setOnClickListener(BlogDetailActivity.this);
                            }
                            if (videoController.getDownloadImage() != null) {
                                videoController.getDownloadImage().setOnClickListener(BlogDetailActivity.this);
                            }
                        }
                    });
                } else if (item.getType() == 3) {
                    // Each audio item overwrites audio, so only the last one is played; its extra
                    // holds the post id as text.
                    hasAudio = true;
                    audio.setAudioUrl(ConstantManager.getInstance().getQiniuFileBaseUrl() + item.getContent());
                    audio.setName(blog.getTitle());
                    audio.setDescription(blog.getTitle());
                    audio.setExtra(blog.getId() + "");
                } else if (item.getType() == 1) {
                    urlList.add(item.getContent());
                }
            }
        }
        // Hides the VideoView's parent container, not only the VideoView.
        if (!hasVideo) {
            ((View) videoView.getParent()).setVisibility(View.GONE);
        }
        if (!hasAudio) {
            audioLayout.setVisibility(View.GONE);
        } else {
            audioLayout.setVisibility(View.VISIBLE);
        }

        // Relative image paths get the base URL and a size suffix: a copybook with exactly one
        // image uses -complete5000.jpg, every other case -complete4000.jpg. For example, path p in
        // a post with three images becomes the base URL plus p-complete4000.jpg.
        for (String url : urlList) {
            if (url.startsWith("http") || url.startsWith("https")) {
                imageUrls.add(url);
            } else {
                if (blog.getType() == BlogType.COPYBOOK) {
                    if (urlList.size() == 1) {
                        imageUrls.add(ConstantManager.getInstance().getQiniuFileBaseUrl() + url + "-complete5000.jpg");
                    } else if (urlList.size() <= 5) {
                        imageUrls.add(ConstantManager.getInstance().getQiniuFileBaseUrl() + url + "-complete4000.jpg");
                    } else {
                        imageUrls.add(ConstantManager.getInstance().getQiniuFileBaseUrl() + url + "-complete4000.jpg");
                    }
                } else {
                    imageUrls.add(ConstantManager.getInstance().getQiniuFileBaseUrl() + url + "-complete4000.jpg");
                }
            }
        }
        // Only the first images are added here; the remaining items are added by showMoreBtn.
        int imageIndex = -1;
        int itemIndex = 0;
        if (blog.getItemList() != null && blog.getItemList().size() > 0) {
            for (itemIndex = 0; itemIndex < blog.getItemList().size(); itemIndex++) {
                final BlogItem item = blog.getItemList().get(itemIndex);
                if (item.getType() == 1) {
                    if (imageIndex > 20) {
                        break;
                    }
                    imageIndex++;
                }
                addItemView(item, imageIndex);

            }
        } else {
            itemLayout.setVisibility(View.GONE);
        }

        // The button appears only when there are more than 20 images. Its handler resumes at
        // startItemIndex and keeps counting from lastImageIndex, so the 23rd image gets index 22
        // and still opens the matching entry in imageUrls.
        if (imageUrls.size() > 20) {
            showMoreBtn.setVisibility(View.VISIBLE);
            int lastImageIndex = imageIndex;
            int startItemIndex = itemIndex;
            showMoreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMoreBtn.setVisibility(View.GONE);
                    int imageIndex = lastImageIndex;
                    for (int i = startItemIndex; i < blog.getItemList().size(); i++) {
                        BlogItem item = blog.getItemList().get(i);

                        if (item.getType() == 1) {
                            imageIndex++;
                        }
                        addItemView(item, imageIndex);
                    }
                }
            });
        } else {
            showMoreBtn.setVisibility(View.GONE);
        }
        // Only copybook posts look up a linked song, which, when found, shows the download row.
        if (blog.getType() == BlogType.COPYBOOK) {
            loadSongByBlogId(blog.getId());
        }

        addChildrenViews();
    }

    /**
     * Appends one body item to itemLayout: type 1 becomes an image that opens the photo browser at
     * index, type 0 becomes a 17sp black text block with 1.3 line spacing, and other types add
     * nothing.
     */
    private void addItemView(final BlogItem item, final int index) {
        if (item.getType() == 1) {
            String content = item.getContent();
            ImageView itemImage = new ImageView(this);
            itemImage.setAdjustViewBounds(true);
            LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imgLp.topMargin = CommonUtil.dip2px(this, 8);
            itemLayout.addView(itemImage, imgLp);
            // Absolute http URLs load as given. Relative paths use a smaller suffix for
            // image-heavy posts: fewer than 15 entries in imageUrls gives -complete2000.jpg, and
            // 15 or more gives -complete1400.jpg. imageUrls is already full when init calls this,
            // so every image in a post gets the same suffix. Passing this as listener routes each
            // loaded bitmap to onLoadingComplete.
            if (content.startsWith("http")) {
                ImageHelper.getInstance(this).displayNetImageCompletly(content, itemImage,
                        R.drawable.image_loading, R.drawable.aio_image_fail, this);
            } else {
                if (imageUrls.size() < 15) {
                    ImageHelper.getInstance(this).displayNetImageCompletly(ConstantManager.getInstance().getQiniuFileBaseUrl() + content + "-complete2000.jpg"
                            , itemImage, R.drawable.image_loading, R.drawable.aio_image_fail, this);
                } else {
                    ImageHelper.getInstance(this).displayNetImageCompletly(ConstantManager.getInstance().getQiniuFileBaseUrl() + content + "-complete1400.jpg"
                            , itemImage, R.drawable.image_loading, R.drawable.aio_image_fail, this);
                }

            }
            // Both branches open the browser on the whole imageUrls list at this image's index, so
            // the browser shows the larger -complete4000 or -complete5000 versions rather than the
            // inline size.
            itemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (blog.getType() == BlogType.COPYBOOK) {
                        PhotoviewUtil.startImageBrower(BlogDetailActivity.this, index, imageUrls);
                    } else {
                        PhotoviewUtil.startImageBrower(BlogDetailActivity.this, index, imageUrls);
                    }
                }
            });
        } else if (item.getType() == 0) {
            TextView itemTv = new TextView(this);
            itemTv.setTextColor(Color.BLACK);
            itemTv.setText(item.getContent());
            itemTv.setTextSize(17);
            itemTv.setLineSpacing(0, 1.3f);
            LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvLp.topMargin = CommonUtil.dip2px(this, 8);
            itemLayout.addView(itemTv, tvLp);
        }
    }


    /**
     * Runs only when getChildCount is positive and then walks getChildList; each row starts a new
     * BlogDetailActivity above this one with the child's blog id.
     */
    private void addChildrenViews() {
        if (blog.getChildCount() > 0) {
            childrenLayout.setVisibility(View.VISIBLE);
            List<BlogChild> blogChildList = blog.getChildList();
            for (BlogChild child : blogChildList) {
                View childView = LayoutInflater.from(this).inflate(R.layout.blog_children_item, null);
                childrenContainer.addView(childView);
                TextView titleTv = (TextView) childView.findViewById(R.id.titleTv);
                titleTv.setText(child.getTitle());
                final Long childBlogId = child.getBlogId();
                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BlogDetailActivity.this, BlogDetailActivity.class);
                        intent.putExtra("blogId", childBlogId);
                        startActivity(intent);
                    }
                });
            }

        }
    }


    /**
     * Shows the download row for the linked song. The button key is built from the song id, so
     * song 42 gives SONG_42, and the key is set before the button is registered with
     * DownloadHelper.
     */
    private void bindSongDownload(final Song song) {
        downloadLayout.setVisibility(View.VISIBLE);
        String key = "SONG_" + song.getId();
        downloadButton.setKey(key);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SongDownloader.downloadSong(BlogDetailActivity.this, song);
            }
        });
        DownloadHelper.getInstance(this).registerListener(downloadButton);
    }

    /**
     * Fetches the song linked to the post; the raw Subscriber receives an Object that is cast to
     * Song, and failures go to ApiHandleUtil.
     */
    private void loadSongByBlogId(Long blogId) {
        ApiManager.getInstance(this).getSongByBlogId(blogId,new Subscriber(){
            @Override
            public void onNext(Object song) {
                bindSong((Song)song);
            }
            @Override
            public void onCompleted() {
            }
            @Override
            public void onError(Throwable throwable) {
                ApiHandleUtil.httpException(throwable,BlogDetailActivity.this,true);
            }
            public void bindSong(Song song) {
                bindSongDownload(song);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Fetches the post by blogId; onNext stores it in blog before calling init, which reads that
     * field.
     */
    private void loadBlogDetail() {
        ApiManager.getInstance(this).getBlogDetail(blogId, new Subscriber<Blog>() {
            @Override
            public void onNext(Blog blog1) {
                blog = blog1;
                init();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ApiHandleUtil.httpException(e, BlogDetailActivity.this, true);
            }
        });

    }

    /**
     * Requests the first 8 praising users (page 0, size 8) unless the channel hides the praise
     * row. Existing avatars are removed only when the page is non-empty, so an empty result leaves
     * the row unchanged, and errors are ignored.
     */
    private void loadPraiseUsers(long blogId) {
        if (AdChannelChecker.isAdvCloseForChannel(this)) {
            return;
        }
        ApiManager.getInstance(this).getBlogPraiseList(blogId, 0, 8, new Subscriber<Page<BlogPraise>>() {
            @Override
            public void onNext(Page<BlogPraise> page) {
                if (page.getContent().size() > 0) {
                    praiseScrollViewLayout.removeAllViews();
                    for (final BlogPraise praise : page.getContent()) {
                        CircleImageView circleImageView = new CircleImageView(BlogDetailActivity.this);
                        // Each avatar is 30dp square with 5dp margins on both sides, centred
                        // vertically, and opens that user's PersonalActivity when tapped.
                        int size = CommonUtil.dip2px(BlogDetailActivity.this, 30);
                        int margin = CommonUtil.dip2px(BlogDetailActivity.this, 5);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                        lp.leftMargin = margin;
                        lp.rightMargin = margin;
                        lp.gravity = Gravity.CENTER_VERTICAL;

                        praiseScrollViewLayout.addView(circleImageView, lp);
                        UserHeaderLoader.getInstance(BlogDetailActivity.this).showHeader(praise.getUserDetail(), circleImageView);
                        circleImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(BlogDetailActivity.this, PersonalActivity.class);
                                intent.putExtra("userId", praise.getUserId().longValue());
                                startActivity(intent);
                            }
                        });
                    }
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Requests one page of 20 comments for the current post. In a closed channel it only hides the
     * footer spinner and text and loads nothing.
     */
    private void loadCommentData() {
        if (AdChannelChecker.isAdvCloseForChannel(this)) {
            footerView.findViewById(R.id.footerProgress).setVisibility(View.GONE);
            footerView.findViewById(R.id.footerTv).setVisibility(View.GONE);
            return;
        }
        // isLoading stops onScroll, onScrollStateChanged and onLoadMore from starting a second
        // request. It is cleared in onNext and onError.
        isLoading = true;
        // The first request asks for page 0, and later ones ask for one past the last page
        // received; after page 2 arrives, the next call asks for page 3.
        int page = 0;
        if (commentPage != null) {
            page = commentPage.getNumber() + 1;
        }

        // The request runs on the io scheduler and delivers on the main thread, so the callbacks
        // below may touch views.
        ApiManager.getInstance(this).getApiManagerService().getBlogComments(page, 20, blog.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Page<BlogComment>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("peace", "onError");
                        e.printStackTrace();
                        // commentPage is kept, so the next scroll to the end asks for the same page.
                        isLoading = false;
                    }

                    @Override
                    public void onNext(Page<BlogComment> page) {
                        // A null commentPage marks the first page, which replaces whatever
                        // commentList holds.
                        if (commentPage == null) {
                            commentList.clear();
                        }
                        commentPage = page;
                        // On the last page the footer spinner is hidden and its text set to the
                        // end-of-list message; paging stops there because onScroll and onLoadMore
                        // both check isLastPage.
                        if (page.isLastPage()) {
                            footerView.findViewById(R.id.footerProgress).setVisibility(View.GONE);
                            ((TextView) footerView.findViewById(R.id.footerTv)).setText("到底了");
                        }
                        commentList.addAll(page.getContent());
                        commentAdapter.notifyDataSetChanged();
                        isLoading = false;
                    }
                });


    }

    /**
     * Dispatches clicks by comparing the clicked view with the stored views, including the
     * controller's full-screen and download images wired in onPrepared.
     */
    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            // Hides the soft keyboard before finishing so it does not stay open over the previous
            // screen.
            InputMethodUtil.setSoftInputShow(this, false, commentEdit);

            finish();
        } else if (v == headerLayout) {
            if (blog == null) return;
            Intent intent = new Intent(this, PersonalActivity.class);
            intent.putExtra("userId", blog.getUserId());
            startActivity(intent);
        } else if (v == writeCommentLayout) {
            // A null tag marks a new top-level comment; a BlogComment stored in the tag turns the
            // send below into a reply.
            sendTv.setTag(null);
            if (UserSession.getInstance(this).checkLoginOrRedirect()) {
                insertLayout.setVisibility(View.VISIBLE);
                commentEdit.requestFocus();
                InputMethodUtil.setSoftInputShow(this, true, commentEdit);
            }
        } else if (v == commentLayout) {
            // Toggles between the top of the list and the first comment, which sits at the first
            // position after the header views and is placed 150dp below the top.
            if (commentExpanded) {
                CommonUtil.smoothScrollToPositionFromTop(listView, 0, 0, false);
                commentExpanded = false;
            } else {
                savedListPosition = listView.getSelectedItemPosition();

                CommonUtil.smoothScrollToPositionFromTop(listView, listView.getHeaderViewsCount(), CommonUtil.dip2px(this, 150), true);
                commentExpanded = true;
            }
        } else if (v == praiseLayout) {
            if (blog == null) return;
            if (!UserSession.getInstance(this).checkLoginOrRedirect()) return;
            // The count, icon and clickability change before the request is sent; the request's
            // callbacks leave the screen as it is.
            blog.setPraiseCount(blog.getPraiseCount() + 1);
            praiseCountTv.setText(blog.getPraiseCount() + "");
            praiseIcon.setImageResource(R.drawable.blog_detail_praise_click);
            praiseLayout.setClickable(false);
            ApiManager.getInstance(this).createBlogPraise(blog.getId(), new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onNext(Object o) {
                    handlePraise((BlogPraise) o);

                }

                public void handlePraise(BlogPraise returnPraise) {
                }

                @Override
                public void onError(Throwable e) {

                }
            });
        } else if (v == collectLayout) {
            if (blog == null) return;
            if (!UserSession.getInstance(this).checkLoginOrRedirect()) return;
            // Same pattern as praise: the collect count and icon update first and the button is
            // disabled before the request goes out.
            blog.setCollectCount(blog.getCollectCount() + 1);
            collectCountTv.setText(blog.getCollectCount() + "");
            collectIcon.setImageResource(R.drawable.blog_detail_collect_click);
            collectLayout.setClickable(false);
            ApiManager.getInstance(this).createBlogCollect(blog.getId(), new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onNext(Object o) {
                    handleCollect((BlogCollect) o);
                }

                public void handleCollect(BlogCollect returnCollect) {
                }

                @Override
                public void onError(Throwable e) {

                }
            });

        } else if (v == sendTv) {
            // Empty input shows a toast and sends nothing.
            if (TextUtils.isEmpty(commentEdit.getText().toString())) {
                Toast.makeText(this, "请输入评论内容", Toast.LENGTH_LONG).show();
                return;
            }
            BlogComment comment1 = new BlogComment();
            comment1.setBlogId(blog.getId());
            // For a reply, the reply id is the tapped comment and the base id is the thread root.
            // Replying to comment 7, which has no base, gives base 7; replying to comment 12 whose
            // base is 7 gives reply 12 and base 7.
            BlogComment replyTo = (BlogComment) sendTv.getTag();
            if (replyTo != null) {
                comment1.setReplyCommentId(replyTo.getId());
                if (replyTo.getBaseCommentId() == null) {
                    comment1.setBaseCommentId(replyTo.getId());
                } else {
                    comment1.setBaseCommentId(replyTo.getBaseCommentId());
                }
            }
            comment1.setContent(commentEdit.getText().toString());
            // The spinner shows and send is disabled until the request answers; both onNext and
            // onError undo this.
            sendProgressBar.setVisibility(View.VISIBLE);
            sendTv.setClickable(false);
            ApiManager.getInstance(this).createBlogComments(comment1, new Subscriber<BlogComment>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onNext(BlogComment blogComment) {
                    InputMethodUtil.setSoftInputShow(BlogDetailActivity.this, false, commentEdit);
                    sendProgressBar.setVisibility(View.GONE);
                    sendTv.setClickable(true);
                    Toast.makeText(BlogDetailActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                    // The new comment goes to the top of the list without reloading any page, then
                    // the input is cleared and its row hidden.
                    commentList.add(0, blogComment);
                    commentAdapter.notifyDataSetChanged();
                    commentEdit.setText("");
                    insertLayout.setVisibility(View.GONE);
                }

                @Override
                public void onError(Throwable e) {
                    Toast.makeText(BlogDetailActivity.this, "评论失败！", Toast.LENGTH_LONG).show();
                    sendProgressBar.setVisibility(View.GONE);
                    sendTv.setClickable(true);
                }
            });
        } else if (v == videoController.getFullScreenImage()) {
            // One button both enters and leaves full screen, chosen by isFullScreen.
            if (isFullScreen) {
                exitFullScreen();
            } else {
                enterFullScreen();
            }

        } else if (v == praiseShowMoreBtn) {
            // Uses the loaded post's id when there is one, otherwise the id from the intent.
            Intent intent = new Intent(this, BlogPraiseUserActivity.class);
            if (blog != null) {
                intent.putExtra("blogId", blog.getId().longValue());
            } else {
                intent.putExtra("blogId", blogId);
            }
            startActivity(intent);
        } else if (v == audioLayout) {
            // Plays the audio prepared in init.
            AudioPlayer.getInstance(this).setDataSourceAndStart(audio);
        } else if (v == writerNameTv) {
            Intent intent = new Intent(this, CopybookForWriterActivity.class);
            intent.putExtra("writerId", blog.getWriter().getId());
            startActivity(intent);
        } else if (v == videoBackBtn) {
            // The back button shown in full screen reuses the full-screen toggle, so tapping it
            // leaves full screen.
            onClick(videoController.getFullScreenImage());
        }
        else if (v == videoController.getDownloadImage()) {
            // The save starts only from the dialog's positive button.
            showConfirmDialog("下载确认", "确定将该视频保存到相册吗？", new BlogEditActivity.ConfirmListener() {
                @Override
                public void onConfirm() {
                    CommonUtil.saveVideo(BlogDetailActivity.this, videoUrl, videoPath);
                    Toast.makeText(BlogDetailActivity.this, "正在下载该视频,请稍候…", Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    private void setFullScreenWindow() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * FLAG_FULLSCREEN is cleared directly in the attributes, which alone does not notify the
     * window; the clearFlags call that follows pushes the changed attributes, so both flags take
     * effect and this order matters.
     */
    private void clearFullScreenWindow() {
        getWindow().getAttributes().flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Enlarges the video area, hides the list and option bar, and hides the status bar. A video
     * wider than it is tall switches to landscape and fills the height; otherwise the orientation
     * is left as is and the video fills the width. Before onPrepared both sizes are 0, so the
     * second branch runs.
     */
    private void enterFullScreen() {
        isFullScreen = true;
        setVideoLayoutFullHeight();
        setContentVisibility(View.GONE);
        setFullScreenWindow();
        videoBackBtn.setVisibility(View.VISIBLE);
        if (videoWidth > videoHeight) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            videoView.setLayoutParams(lp);
        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            videoView.setLayoutParams(lp);
        }
    }

    /**
     * Forces portrait, shows the list again, clears the full-screen window flags, restores the
     * 200dp video area and resets the VideoView to fill the height.
     */
    private void exitFullScreen() {
        isFullScreen = false;
        videoBackBtn.setVisibility(View.GONE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentVisibility(View.VISIBLE);
        clearFullScreenWindow();
        setVideoLayoutDefaultHeight();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        videoView.setLayoutParams(lp);
    }

    private void setVideoLayoutFullHeight() {
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
        rlp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
    }

    private void setVideoLayoutDefaultHeight() {
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
        // 200dp is the normal video height, converted to pixels for the device density.
        rlp.height = CommonUtil.dip2px(this, 200);
    }

    /**
     * The option bar changes only when the channel shows it, so leaving full screen never reveals
     * a bar hidden in onCreate.
     */
    private void setContentVisibility(int visibility) {
        if (!AdChannelChecker.isAdvCloseForChannel(this)) {
            optionLayout.setVisibility(visibility);
        }
        listView.setVisibility(visibility);
    }

    /**
     * Marks a pending load once the last row, with header and footer counted in totalItemCount, is
     * visible. Example: first visible 10 plus 6 visible equals 16 total, so it marks. It returns
     * early while a load is pending or running, before the first scroll gesture, before any page
     * has loaded, and after the last page.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        if (isToLoad) {
            return;
        }
        if (!resumed) {
            return;
        }
        if (isLoading) return;
        if (commentPage == null) return;
        if (commentPage.isLastPage()) {
            return;
        }
        if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
            Log.e("peace", "tolOad>>>>");
            isToLoad = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any state change sets resumed; the marked load then starts only when scrolling has
        // stopped, so a fling to the bottom loads once it settles.
        resumed = true;
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isToLoad && !isLoading) {
            Log.e("peace", "loading");
            loadCommentData();
            isToLoad = false;
        }
    }

    @Override
    public void onCommentItemCliced(BlogComment comment) {
        // Opens a conversation dialog for the tapped comment, built with the shared adapter.
        new CommentConversationDialog(this).initWithData(comment,commentAdapter).show();
    }

    /**
     * Back first closes the comment input, then leaves full screen, and only after both finishes
     * the activity.
     */
    @Override
    public void onBackPressed() {

        if (insertLayout.getVisibility() == View.VISIBLE) {
            insertLayout.setVisibility(View.GONE);
            return;
        }
        if (isFullScreen) {
            exitFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Recycles each tracked bitmap that is neither null nor already recycled before the
        // activity is torn down.
        for (Bitmap bitmap : loadedBitmaps) {
            if (bitmap == null || bitmap.isRecycled()) {
                continue;
            }
            bitmap.recycle();
        }
        System.gc();
        super.onDestroy();
    }

    /**
     * Skips while a request runs and shows a toast once the last page is loaded; otherwise it
     * requests the next page.
     */
    @Override
    public void onLoadMore() {
        if (isLoading) return;
        // commentPage is still null after a failed first page, which is then asked for again.
        if (commentPage != null && commentPage.isLastPage()) {
            Toast.makeText(this, "已经加载所有数据", Toast.LENGTH_SHORT).show();
            return;
        }
        loadCommentData();
    }

    @Override
    public void onLoadingStarted(String s, View view) {

    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        // A bitmap arriving after the activity is destroyed is recycled at once, since onDestroy
        // has already run; otherwise it is kept for onDestroy, and the contains check stops a
        // bitmap delivered to several views from being listed twice.
        if (isDestroyed() && !bitmap.isRecycled()) {
            bitmap.recycle();
        } else {
            if (!loadedBitmaps.contains(bitmap)) {
                loadedBitmaps.add(bitmap);
            }
        }
    }

    /**
     * Builds a two-button dialog; the listener runs only from the positive button, and the
     * negative button just closes the dialog.
     */
    private void showConfirmDialog(String title, String content, final BlogEditActivity.ConfirmListener onConfirmListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onConfirmListener.onConfirm();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
    }
}
