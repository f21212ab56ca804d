/*
 * Shows a practice-writing screen. A source text, either a fetched Blog's word library text or a
 * built-in sentence, is filtered by the saved TypefaceSetting and split into pages. Each page is
 * shown in a ViewPager of pooled TypefaceViews, with a square PaintView the user writes on by
 * hand. Data comes either from setData, called before the view exists, or from loadData.
 * refreshView is the one place that rebuilds the background, pages, pager and character list, and
 * it runs again after each setting, font, word library, eye or hollow-text change. The pager and
 * the character list are kept in step through clickCharIndex, and saving renders the strokes on
 * white on a worker thread.
 */
package com.tallavia.calligraphy.fragment;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.king.signature.config.PenConfig;
import android.king.signature.util.BitmapUtil;
import android.king.signature.util.DisplayUtil;
import android.king.signature.util.SystemUtil;
import android.king.signature.view.CircleView;
import android.king.signature.view.PaintSettingWindow;
import android.king.signature.view.PaintView;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import rx.Subscriber;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.FreeWritingActivity;
import com.tallavia.calligraphy.adapter.TextListViewAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.bean.TypefaceHomePageData;
import com.tallavia.calligraphy.bean.TypefaceSetting;
import com.tallavia.calligraphy.bean.WordLibraryType;
import com.tallavia.calligraphy.manager.TypefaceSettingManager;
import com.tallavia.calligraphy.util.UrlConstants;
import com.tallavia.calligraphy.dialog.TypefaceFontSelectDialog;
import com.tallavia.calligraphy.dialog.TypefaceSettingDialog;
import com.tallavia.calligraphy.dialog.WordLibrarySelectDialog;
import com.tallavia.calligraphy.listener.BlogCallback;
import com.tallavia.calligraphy.listener.BlogLongClickListener;
import com.tallavia.calligraphy.view.TypefaceView;
import com.garvorio.base.dialog.LoadingDialog;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.FileUtils;
import com.garvorio.base.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class WritingFragment extends Fragment implements View.OnClickListener{

    private View loadingLayout;
    private View offlineLayout;
    private View refreshBtn;
    private View freeWritingBtn;
    private ViewPager mViewPager;
    private RecyclerView textListView;
    private TextListViewAdapter textListAdapter;
    Blog blog;
    Typeface typeface;
    /**
     * The grid geometry passed to every TypefaceView; refreshView sets it to the whole square
     * panel with no offset.
     */
    int cellSize;
    int left;
    int top;
    private TextView titleTv;
    private TextView pageTv;
    private TextView kongxinBtn;
    private View wordsView;
    private View settingView;
    private View downloadView;
    private View fontsView;
    private View backBtn;
    private ImageView handBtn;
    private ImageView undoBtn;
    private ImageView redoBtn;
    private ImageView penBtn;
    private ImageView clearBtn;
    private CircleView settingBtn;
    private ImageView eyeBtn;
    private ImageView leftBtn;
    private ImageView rightBtn;
    private PaintView paintView;
    private View writingPanel;
    int panelSize;
    private PaintSettingWindow paintSettingWindow;

    /**
     * Fixed pool of page views reused by TypefacePagerAdapter. A view's tag holds 0 when it is
     * free and 1 while it is attached as a pager page.
     */
    private List<TypefaceView> photoViews = new ArrayList<>();
    TypefacePagerAdapter pagerAdapter;
    /**
     * Page strings built by refreshView; the pager's page count is this list's size.
     */
    List<String> pages = new ArrayList<>();
    /**
     * Grid size of one page. With both at 1 each page holds a single cell, so pageSize in
     * refreshView is 1.
     */
    int columns = 1;
    int rows = 1;
    private ArrayList<String> bgUrls = new ArrayList<>();
    private List<WordLibraryType> wordLibraryTypes;
    private Bitmap bgBitmap;
    /**
     * The background path and URL that were last applied. refreshView compares the setting against
     * these so that an unchanged image is not decoded or downloaded again.
     */
    private String bgImagePath;
    private String bgImageUrl;
    TypefaceSetting setting;

    /**
     * Index of the selected page and character, shared by the pager, the character list and the
     * arrow buttons.
     */
    private int clickCharIndex;
    /**
     * When false, pages are built without the model text so the user writes unaided. Moving to
     * another page switches it back on through onClick(eyeBtn).
     */
    private boolean drawText=true;
    /**
     * Passed to each TypefaceView on init; toggled by kongxinBtn.
     */
    private boolean kongxin=false;

    /**
     * Must be called before onCreateView, because onCreateView uses bgUrls, blog and
     * wordLibraryTypes to decide between loading from the network and rendering at once.
     */
    public void setData(List<WordLibraryType> wordLibraryTypes,Blog blog,int clickCharIndex,ArrayList<String> bgUrls,String fontPath){
        this.blog=blog;
        this.bgUrls=bgUrls;
        this.wordLibraryTypes=wordLibraryTypes;
        this.clickCharIndex=clickCharIndex;
        // If the font file cannot be read, the exception is ignored and typeface keeps its
        // previous value, which is null on first use.
        try {
            this.typeface=Typeface.createFromFile(fontPath);
        }catch (Exception e){
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view= inflater.inflate(R.layout.fragment_writing, null);
        // The setting is read before initPaintView because the paint view's pen color and size
        // come from it.
        setting= TypefaceSettingManager.getInstance(getActivity()).getWritingSetting();
        initPaintView(view);
        CommonUtil.setToolBarPaddingAndHeight(getActivity(),view.findViewById(R.id.toolbar),44);
        loadingLayout= view.findViewById(R.id.loadingLayout);
        offlineLayout=view.findViewById(R.id.offLineLayout);
        refreshBtn=view.findViewById(R.id.refreshBtn);
        refreshBtn.setOnClickListener(this);
        freeWritingBtn=view.findViewById(R.id.goFreeWritingBtn);
        freeWritingBtn.setOnClickListener(this);
        titleTv=(TextView)view.findViewById(R.id.titleTv);
        mViewPager=(ViewPager)view.findViewById(R.id.viewPager);
        pageTv=(TextView)view.findViewById(R.id.pageTv);
        downloadView=view.findViewById(R.id.downloadView);
        downloadView.setOnClickListener(this);
        fontsView=view.findViewById(R.id.fontsView);
        fontsView.setOnClickListener(this);
        wordsView=view.findViewById(R.id.wordsView);
        wordsView.setOnClickListener(this);
        settingView=view.findViewById(R.id.settingView);
        settingView.setOnClickListener(this);
        backBtn=view.findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);
        // Builds the page-view pool. instantiateItem needs at least one view still tagged 0 for
        // each page the ViewPager creates, so the pool size bounds how many pages can be live at
        // once.
        for(int i=0;i<UrlConstants.retryCount;i++){
            TypefaceView photoView=new TypefaceView(getActivity());
            photoView.setImageResource(R.drawable.paintview_emty_image);
            photoView.setBackgroundColor(Color.BLUE);
            photoView.setTag(0);//0表示空闲
            photoViews.add(photoView);
        }
        pagerAdapter=new TypefacePagerAdapter();
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.e("peace","onPageSelected  "+position);
                // Only the shared index and the "current/total" label follow a swipe. The
                // character list is updated only by its own clicks and the arrow buttons.
                clickCharIndex=position;
                pageTv.setText(mViewPager.getCurrentItem()+1+"/"+pages.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        textListView=(RecyclerView)view.findViewById(R.id.textListView);
        textListView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));
        // The adapter starts with the still-empty text; refreshView later gives it the real text
        // and typeface.
        textListAdapter=new TextListViewAdapter(getActivity(), text, new TextListViewAdapter.OnTextListItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // The list position is used directly as the pager index. The current strokes are
                // cleared, and hidden model text is shown again before the list highlight is
                // redrawn.
                mViewPager.setCurrentItem(position);
                clickCharIndex=position;
                textListAdapter.setClickCharIndex(position);
                paintView.reset();
                if(!drawText){
                    onClick(eyeBtn);
                }
                textListAdapter.notifyDataSetChanged();
            }
        },clickCharIndex,typeface);
        textListView.setAdapter(textListAdapter);
        initButtons(view);

        // Any missing piece of data triggers a full home-page fetch. Otherwise the data passed
        // through setData is rendered straight away.
        if(bgUrls.size()==0||blog==null||wordLibraryTypes==null){
            loadData();
        }else {
            loadingLayout.setVisibility(View.GONE);
            refreshView();
        }

        return view;
    }

    private void initButtons(View view) {
        handBtn = (ImageView) view.findViewById(R.id.btn_hand);
        undoBtn = (ImageView) view.findViewById(R.id.btn_undo);
        redoBtn = (ImageView) view.findViewById(R.id.btn_redo);
        penBtn = (ImageView) view.findViewById(R.id.btn_pen);
        clearBtn = (ImageView) view.findViewById(R.id.btn_clear);
        settingBtn = (CircleView) view.findViewById(R.id.btn_setting);
        eyeBtn = (ImageView) view.findViewById(R.id.btn_eye);
        leftBtn=(ImageView)view.findViewById(R.id.btn_left);
        rightBtn=(ImageView)view.findViewById(R.id.btn_right);
        kongxinBtn=(TextView)view.findViewById(R.id.btn_kongxin);
        undoBtn.setOnClickListener(this);
        redoBtn.setOnClickListener(this);
        penBtn.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        settingBtn.setOnClickListener(this);
        handBtn.setOnClickListener(this);
        eyeBtn.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        kongxinBtn.setOnClickListener(this);
        // The circle button mirrors the saved pen color and size level so it matches the paint
        // view set up in initPaintView.
        settingBtn.setPaintColor(setting.getPenColor());
        settingBtn.setRadiusLevel(setting.getPenSizeLevel());
    }

    private void initPaintView(View view) {
        writingPanel = view.findViewById(R.id.writingPanel);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // The panel is square. On screens wider than 400dp it is fixed at 380dp; otherwise it is
        // the screen width minus 20dp. For example, a 1080px screen at density 3 is 360dp wide, so
        // panelSize = 1080 − 60 = 1020px.
        if(CommonUtil.px2dip(getActivity(),screenWidth)>400){
            panelSize =CommonUtil.dip2px(getActivity(),400-20);
        }else {
            panelSize = screenWidth- CommonUtil.dip2px(getActivity(),20);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) writingPanel
                .getLayoutParams();
        layoutParams.width = panelSize;
        layoutParams.height = panelSize;
        writingPanel.setLayoutParams(layoutParams);
        paintView = (PaintView) view.findViewById(R.id.paint_view);
        // The pen size level is used as an index into PaintSettingWindow.PEN_SIZES, so a saved
        // level must lie within that array.
        paintView.init(panelSize, panelSize, null,setting.getPenColor(),setting.getPenSizeLevel());
        paintView.setPaintColor(setting.getPenColor());
        paintView.setPaintWidth(PaintSettingWindow.PEN_SIZES[setting.getPenSizeLevel()]);
    }

    private void loadData() {
        // onNext replaces the background URL list and word library types, then rebuilds the view.
        // onError still calls refreshView, which falls back to the built-in sentence when no blog
        // is set. Only onCompleted and onError hide the loading layout.
        ApiManager.getInstance(getActivity()).getTypefaceHomePageData(new Subscriber() {
            @Override
            public void onNext(Object o) {
                setHomePageData((TypefaceHomePageData) o);
            }

            @Override
            public void onCompleted() {
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                Log.e("peace","onError");
                e.printStackTrace();
                loadingLayout.setVisibility(View.GONE);
                refreshView();
            }

            public void setHomePageData(TypefaceHomePageData typefaceHomePageData) {
                // The list is cleared in place rather than replaced, because the same ArrayList is
                // handed to dialogs and to FreeWritingActivity.
                bgUrls.clear();
                bgUrls.addAll(typefaceHomePageData.getBgUrls());
                wordLibraryTypes=typefaceHomePageData.getWordlibTypes();
                refreshView();
            }
        });
    }

    private void loadWordLibraryDetail(Blog blog) {
        // A modal loading dialog covers the fetch, and it is dismissed on both completion and
        // error.
        LoadingDialog.getInstance(getActivity()).show();
        ApiManager.getInstance(getActivity()).getBlogDetail(blog.getId(), new Subscriber<Blog>() {
            @Override
            public void onCompleted() {
                LoadingDialog.getInstance(getActivity()).dismiss();
            }

            @Override
            public void onError(Throwable e) {
                LoadingDialog.getInstance(getActivity()).dismiss();
                ApiHandleUtil.httpException(e, getActivity(), true);
            }

            @Override
            public void onNext(Blog blog) {
                // The detailed Blog replaces the current one, and refreshView rebuilds the pages
                // from its text.
                WritingFragment.this.blog=blog;
                mViewPager.setCurrentItem(0);
                refreshView();
            }
        });
    }
    /**
     * Current filtered text; it feeds both the pagination in refreshView and the character list.
     */
    String text="";
    private void refreshView() {
        // The current setting is persisted on every rebuild, so changes made in dialogs survive
        // restarts.
        TypefaceSettingManager.getInstance(getActivity()).saveSetting(TypefaceSettingDialog.TYPE_WRITING_SINGLE);
        if(blog!=null){
            titleTv.setText(blog.getTitle());
            // Carriage returns are removed so that a CRLF line break counts as a single "\n" in
            // the pagination below.
            text=blog.getWordLibraryText().replace("\r","");
        }else {
            text="我们都是好孩子";
        }
        pages.clear();
        //设置背景
        // The pager fills the writing panel, so the background is scaled to the panel's size, which
        // is known before the pager's first layout.
        if(!TextUtils.isEmpty(setting.getBgImagePath())&&!setting.getBgImagePath().equals(bgImagePath)){
            if(bgBitmap!=null&&!bgBitmap.isRecycled()){
                bgBitmap.recycle();
            }
            bgBitmap=scaleBitmap(BitmapFactory.decodeFile(setting.getBgImagePath()),panelSize,panelSize);
        }
        // URL case: the old bitmap is dropped right away and the image is downloaded
        // asynchronously. Pages built before the download ends get a null background.
        if(!TextUtils.isEmpty(setting.getBgImageUrl())&&!setting.getBgImageUrl().equals(bgImageUrl)){
            if(bgBitmap!=null&&!bgBitmap.isRecycled()){
                bgBitmap.recycle();
            }
            bgBitmap=null;
            ImageHelper.getInstance(getActivity()).getLoader().loadImage(ConstantManager.getInstance().getQiniuFileBaseUrl() + setting.getBgImageUrl()+"-complete2000.jpg", new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String url, View view) {
                }

                @Override
                public void onLoadingFailed(String url, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String url, View view, Bitmap bitmap) {
                    // The download may finish after pages were instantiated, so the scaled bitmap
                    // is pushed into every pooled view, attached or not, and each is redrawn with
                    // postInvalidate.
                    bgBitmap=scaleBitmap(bitmap,panelSize,panelSize);
                    for(TypefaceView typefaceView:photoViews){
                        typefaceView.setBgBitmap(bgBitmap);
                        typefaceView.postInvalidate();
                    }
                }

                @Override
                public void onLoadingCancelled(String url, View view) {

                }
            });
        }


        // When no background is configured, any bitmap left from an earlier setting is released.
        if(TextUtils.isEmpty(setting.getBgImageUrl())&&setting.getBgImagePath()==null){
            if(bgBitmap!=null&&!bgBitmap.isRecycled()){
                bgBitmap.recycle();
            }
            bgBitmap=null;
        }
        bgImageUrl=setting.getBgImageUrl();
        bgImagePath=setting.getBgImagePath();
        // The page grid fills the panel from its top-left corner.
        cellSize = panelSize;
        left = 0;
        top = 0;
        int pageSize = rows * columns;
        // Each filter depends on the one before it. Removed newlines can no longer force padding,
        // and removed spaces no longer take up cells.
        if(!setting.isShowNewLine()){
            text=text.replace("\n","");
        }
        if(!setting.isShowEmpty()){
            text=text.replace(" ","").replace("\u00A0","");
        }
        if(!setting.isShowPunctuation()){
            // The character class also removes ASCII digits and Latin letters, so only other
            // characters such as CJK text remain.
            text=text.replaceAll("[`~!@#$%^&*()+=|《》{}':;',\\[\\].<>/?~！@#￥%……&amp;*（）——+|{}【】1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ‘；：”“’。，、？|-]","");
        }
        StringBuilder pageText = new StringBuilder();
        int count = 0;
        //遇到回车时如果计数不能被列数整除，就补空格移到下一行；已经整除时只有连续的回车才补一整行空格。一页放不下时另起一页
        for(int i=0;i<text.length();i++){
            String c = String.valueOf(text.charAt(i));
            if (!"\n".equals(c)) {
                pageText.append(c);
                count++;
            } else {
                //判断条件是，本身count已经是列数的倍数了，但又是前一个字符也是回车，那就要补一整行空格
                boolean shouldAddCharWhenEnter = !(count % columns == 0);
                if (!shouldAddCharWhenEnter) {
                    if (i > 0) {
                        shouldAddCharWhenEnter = "\n".equals(String.valueOf(text.charAt(i - 1)));
                    }

                }
                if (shouldAddCharWhenEnter) {
                    // Padding stops at the next multiple of columns. Since pageSize is rows ×
                    // columns, count can reach pageSize but never pass it.
                    int addLength = columns - count % columns;
                    count = count + addLength;
                    for (int j = 0; j < addLength; j++) {
                        pageText.append(" ");
                    }
                }
            }
            // A full page is flushed and counting restarts. The else-if only adds the last partial
            // page when the final character did not already fill a page.
            if(count>=pageSize){
                pages.add(pageText.toString());
                count=0;
                pageText = new StringBuilder();
            }else if(i==text.length()-1){
                pages.add(pageText.toString());
                break;
            }
        }
        // getItemPosition returns POSITION_NONE, so this makes the ViewPager destroy and
        // re-instantiate every live page with the new strings and settings.
        pagerAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(clickCharIndex);
        textListAdapter.setText(text);
        textListAdapter.setTypeface(typeface);
        textListAdapter.notifyDataSetChanged();
        // The list is given the new text and typeface and scrolled to the shared index so it
        // matches the pager.
        textListView.scrollToPosition(clickCharIndex);
        textListView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Retry from the offline state: the loading layout is shown again and the home-page fetch
        // is repeated.
        if(v==refreshBtn){
            loadingLayout.setVisibility(View.VISIBLE);
            offlineLayout.setVisibility(View.GONE);
            loadData();
        }else if(v==downloadView){
            save();
        } else if(v==settingView){
            // Applying the dialog calls onSettingChangeListener, which rebuilds the view with the
            // updated setting.
            TypefaceSettingDialog dialog=new TypefaceSettingDialog(getActivity(), TypefaceSettingDialog.TYPE_WRITING_SINGLE,onSettingChangeListener,mViewPager.getWidth(),mViewPager.getHeight(),bgUrls, 1, 1, 2.0F);
            dialog.show();
        }else if(v==wordsView){
            // Long-pressing a blog in the dialog loads its full detail, which then replaces the
            // current text.
            WordLibrarySelectDialog dialog=new WordLibrarySelectDialog(getActivity(), wordLibraryTypes, new BlogLongClickListener() {
                @Override
                public void onBlogLongClick(Blog blog) {
                    loadWordLibraryDetail(blog);
                }
            });
            dialog.show();
        }else if(v==fontsView){
            TypefaceFontSelectDialog dialog=new TypefaceFontSelectDialog(getActivity(), new BlogCallback() {
                @Override
                public void onBlog(Blog blogObj) {
                    // The font is only switched when the blog has a downloaded font file on disk;
                    // otherwise the current typeface stays.
                    String fontPath=blogObj.getDownloadedFontSavePath();
                    if(fontPath!=null&& FileUtils.isFileExists(fontPath)){
                        typeface=Typeface.createFromFile(fontPath);
                        refreshView();
                    }
                }
            });
            dialog.show();
        }else if (v == settingBtn) {
            showPaintSettingWindow();
        }else if (v == handBtn) {
            // Toggles drawing with a finger, and the icon then shows the new state.
            paintView.setFingerEnable(!paintView.isFingerEnable());
            if (paintView.isFingerEnable()) {
                BitmapUtil.setImage(handBtn, R.drawable.sign_ic_hand,
                        PenConfig.THEME_COLOR);
            } else {
                BitmapUtil.setImage(handBtn, R.drawable.sign_ic_drag,
                        PenConfig.THEME_COLOR);
            }
        } else if (v == clearBtn) {
            paintView.reset();
        } else if (v == undoBtn) {
            paintView.undo();
        } else if (v == redoBtn) {
            paintView.redo();
        } else if (v == penBtn) {
            // Switches between eraser and pen, showing the icon of the mode that is now active.
            if (!paintView.isEraser()) {
                paintView.setPenType(PaintView.TYPE_ERASER);
                BitmapUtil.setImage(penBtn, R.drawable.sign_ic_eraser,
                        PenConfig.THEME_COLOR);
            } else {
                paintView.setPenType(PaintView.TYPE_PEN);
                BitmapUtil.setImage(penBtn, R.drawable.sign_ic_pen,
                        PenConfig.THEME_COLOR);
            }
        }else if(v==eyeBtn){
            // Pages receive drawText when they are instantiated, so the full refresh is needed to
            // show or hide the model text.
            drawText=!drawText;
            if(drawText){
                eyeBtn.setImageResource(R.drawable.eye_close);
            }else {
                eyeBtn.setImageResource(R.drawable.eye);
            }
            refreshView();
        }else if(v==kongxinBtn){
            // The button label names the other mode, the one a tap will switch to.
            kongxin=!kongxin;
            if(kongxin){
                kongxinBtn.setText("实心");
            }else {
                kongxinBtn.setText("空心");
            }
            refreshView();
        }else if(v==rightBtn){
            // Moves to the next page unless this is the last one, then clears the strokes, shows
            // the model text again and syncs the list highlight and scroll.
            int currIndex = mViewPager.getCurrentItem();
            if(currIndex == pages.size()-1){
                Toast.makeText(getActivity(),"已经是最后一页了",Toast.LENGTH_SHORT).show();
            }else {
                currIndex++;
                mViewPager.setCurrentItem(currIndex);
                paintView.reset();
                if(!drawText){
                    onClick(eyeBtn);
                }
                clickCharIndex=currIndex;
                textListAdapter.setClickCharIndex(currIndex);
                textListAdapter.notifyDataSetChanged();
                textListView.scrollToPosition(currIndex);
            }
        }else if(v==leftBtn){
            // Mirror of the right-arrow branch: page 0 shows a toast instead of moving.
            int currIndex = mViewPager.getCurrentItem();
            if(currIndex == 0){
                Toast.makeText(getActivity(),"已经是第一页了",Toast.LENGTH_SHORT).show();
            }else {
                currIndex--;
                mViewPager.setCurrentItem(currIndex);
                paintView.reset();
                if(!drawText){
                    onClick(eyeBtn);
                }
                clickCharIndex=currIndex;
                textListAdapter.setClickCharIndex(currIndex);
                textListAdapter.notifyDataSetChanged();
                textListView.scrollToPosition(currIndex);
            }
        }else if(v==freeWritingBtn){
            Intent intent=new Intent(getActivity(), FreeWritingActivity.class);
            // The background URL list is handed to the free-writing screen under the key "bgUrls".
            intent.putStringArrayListExtra("bgUrls",bgUrls);
            startActivity(intent);
        }else if(v==backBtn){
            getActivity().finish();
        }
    }
    private void showPaintSettingWindow() {
        paintSettingWindow = new PaintSettingWindow(
                getActivity(), setting.getPenColor(), setting.getPenSizeLevel());
        // Each change is applied to the paint view and the circle button, stored in the shared
        // setting and persisted at once.
        paintSettingWindow.setSettingListener(new PaintSettingWindow.OnSettingListener() {

            @Override
            public void onColorSetting(int colorValue) {
                paintView.setPaintColor(colorValue);
                settingBtn.setPaintColor(colorValue);
                setting.setPenColor(colorValue);
                TypefaceSettingManager.getInstance(getActivity()).saveSetting(TypefaceSettingDialog.TYPE_WRITING_SINGLE);
            }

            @Override
            public void onSizeSetting(int penSize) {
                settingBtn.setRadiusLevel(penSize);
                paintView.setPaintWidth(PaintSettingWindow.PEN_SIZES[penSize]);
                setting.setPenSizeLevel(penSize);
                TypefaceSettingManager.getInstance(getActivity()).saveSetting(TypefaceSettingDialog.TYPE_WRITING_SINGLE);
            }
        });
        // The content is measured before showing so that getMeasuredHeight is valid for the
        // offset. The window is then placed above the button by its own height plus two 45dp
        // spacings.
        paintSettingWindow
                .getContentView()
                .measure(SystemUtil.makeDropDownMeasureSpec(paintSettingWindow.getWidth()),
                        SystemUtil.makeDropDownMeasureSpec(paintSettingWindow
                                .getHeight()));
        int heightSpace = DisplayUtil.dip2px(getActivity(), 45);
        paintSettingWindow.popAtTopRight();
        paintSettingWindow.showAsDropDown(settingBtn, -250, -2 * heightSpace
                - paintSettingWindow.getContentView().getMeasuredHeight());
    }

    /**
     * Nothing is saved when there are no strokes. The storage permission is only checked here,
     * never requested, so without it the user just sees a toast.
     */
    private void save() {
        if (paintView.isEmpty()) {
            Toast.makeText(getActivity(), "没有写入任何文字", Toast.LENGTH_SHORT).show();
            return;
        }
        if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getActivity(), "没有读写存储的权限", Toast.LENGTH_SHORT).show();
            return;
        }
        // Building and writing the bitmap happens off the UI thread.
        new Thread(() -> saveToAlbum()).start();
    }
    private void saveToAlbum() {
        try{
            // The strokes are drawn over a white background so the JPEG has no transparent area. A
            // random UUID file name keeps each save from overwriting an earlier one.
            Bitmap bitmap = BitmapUtil.drawBgToBitmap(
                    paintView.buildAreaBitmap(false),Color.WHITE);
            CommonUtil.saveBitmap(getActivity(),bitmap,UUID.randomUUID().toString()+".jpg");
            // Toasts must be shown on the UI thread, so the confirmation is posted back there. Any
            // failure is swallowed without a message.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(),"您写的字已存入相册", Toast.LENGTH_LONG).show();
                }
            });
        }catch (Exception e){
        }
    }

    /**
     * Shared by the settings dialog; each change rebuilds pages, background and list.
     */
    TypefaceSettingDialog.OnSettingChangeListener onSettingChangeListener=new TypefaceSettingDialog.OnSettingChangeListener() {
        @Override
        public void onTypefaceSettingChange() {
            refreshView();
        }
    };

    /**
     * Serves pages from the fixed photoViews pool rather than creating a view for each page.
     */
    class TypefacePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();

        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            Log.e("peace","instantiateItem  "+position);
            //从photoViews中找到空闲的view显示
            TypefaceView curView=null;
            // The last free view in pool order is chosen, and its tag is set to 1 to reserve it.
            for(TypefaceView typefaceView:photoViews){
                if((int)typefaceView.getTag()==0){
                    curView=typefaceView;
                }
            }
            curView.setTag(1);//1表示被占用
            // A pooled view may still be attached to a container, and a view with a parent cannot
            // be added again, so it is detached first.
            ViewGroup parent = (ViewGroup) curView.getParent();
            if (parent != null) {
                parent.removeView(curView);
            }
            container.addView(curView);
            // The plain background color is only used when no local background image path is set.
            if(TextUtils.isEmpty(setting.getBgImagePath())){
                curView.setBackgroundColor(setting.getBgColor());
            }
            // The view is fully reconfigured every time, since a pooled view may last have shown
            // another page with other settings.
            curView.init(typeface,pages.get(position),
                    rows,columns,cellSize,left,top,setting.getFontSizePercent(),setting.getTextColor(),setting.getGridColor(),setting.getGridType(),bgBitmap,drawText,kongxin);
            Log.e("peace","instantiateItem  "+position+" "+pages.get(position));
            return curView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            //将view设置为空闲状态，然后移除View
            TypefaceView view=(TypefaceView)object;
            // Releasing the tag makes the view available to instantiateItem again. The logging
            // checks the index because pages may already have shrunk.
            view.setTag(0);
            Log.e("peace","destroyItem  "+position+" "+(position<pages.size()?pages.get(position):"")+" typefaceViewText="+view.getText());
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Treats every existing page as stale, which is what lets notifyDataSetChanged in
            // refreshView rebuild all visible pages.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the key, so an identity check is enough.
            return view == object;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Scales the width and height separately to exactly maxWidth × maxHeight without keeping the
     * aspect ratio. For example, a 1000×500 image scaled to 1020×1020 gets sx=1.02 and sy=2.04. A
     * null bitmap is returned unchanged.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if(bitmap!=null){
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            Matrix m = new Matrix();
            float sx = maxWidth/(float)bitmapWidth;
            float sy = maxHeight/(float)bitmapHeight;
            m.postScale(sx, sy);
            bitmap=Bitmap.createBitmap(bitmap,0,0,bitmapWidth,bitmapHeight,m,true);
        }
        return bitmap;
    }
}
