/*
 * Shows a word library's text as paged copybook grids in a ViewPager. The library comes from the
 * home-page API, or from a bundled text asset when that call fails. refreshView does the central
 * work: it reads the saved setting, prepares the background bitmap, and sizes a centered grid from
 * the pager's dimensions. It then splits the text into pages of rows × columns cells, and the
 * adapter binds each page to a small pool of reused TypefaceView instances. Setting, font and
 * library choices all run refreshView again, while a tap on a cell or the write button opens
 * WritingActivity.
 */
package com.tallavia.calligraphy.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import observer.ApiObserver;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tallavia.calligraphy.AppConfig;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.WritingActivity;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.bean.BlogItem;
import com.tallavia.calligraphy.bean.TypefaceHomePageData;
import com.tallavia.calligraphy.bean.TypefaceSetting;
import com.tallavia.calligraphy.bean.WordLibraryType;
import com.tallavia.calligraphy.util.UrlConstants;
import com.tallavia.calligraphy.dialog.TypefaceFontSelectDialog;
import com.tallavia.calligraphy.dialog.TypefaceSettingDialog;
import com.tallavia.calligraphy.dialog.WordLibrarySelectDialog;
import com.tallavia.calligraphy.listener.BlogCallback;
import com.tallavia.calligraphy.listener.BlogLongClickListener;
import com.tallavia.calligraphy.manager.TypefaceSettingManager;
import com.tallavia.calligraphy.view.TypefaceView;
import com.garvorio.base.dialog.LoadingDialog;
import com.garvorio.base.photobrowser.uk.co.senab.photoview.PhotoView;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.FileUtils;
import com.garvorio.base.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TypefaceFragment extends Fragment implements View.OnClickListener {

    public TypefaceFragment() {

    }

    private View refreshBtn;
    private View loadingLayout;
    private View offLineLayout;
    private TextView titleTv;
    private View
            downloadView,fontsView,wordsView,settingView,writeView;
    private ViewPager mViewPager;
    private TextView pageTv;


    /**
     * Pool of UrlConstants.retryCount views; page p always uses entry p % retryCount, so when two
     * pages the pager keeps attached map to the same entry, instantiateItem moves the view from
     * the earlier page to the later one.
     */
    private List<TypefaceView> photoViews = new ArrayList<>();
    private List<WordLibraryType> wordLibraryTypes;
    /**
     * One string per page, holding that page's cell characters in order, with spaces standing for
     * padded blank cells; cleared and rebuilt by refreshView and read by the adapter and the click
     * mapping.
     */
    List<String> pages = new ArrayList<>();
    private Bitmap bgBitmap;
    /**
     * The background values applied by the last refreshView, so a background is decoded or
     * downloaded again only when the setting's value has changed.
     */
    private String lastBgImageUrl;
    private String lastBgImagePath;
    TypefacePagerAdapter pagerAdapter;
    /**
     * Grid geometry in pixels, written by refreshView and passed unchanged to every page's init.
     */
    int rows;
    int columns=7;
    int cellSize;
    int left;
    int top;
    /**
     * refreshView reads its title and word library text, so it must be set before refreshView
     * runs.
     */
    Blog currentBlog;
    private Blog selectedFontBlog;
    /**
     * Stays null when the font file cannot be loaded in onCreateView; it is passed to every page
     * as is.
     */
    Typeface typeface;

    /**
     * Filled from the home-page data and handed to the setting dialog and WritingActivity.
     */
    private ArrayList<String> bgUrls = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_typeface, null);
        CommonUtil.setToolBarPaddingAndHeight(getActivity(), v.findViewById(R.id.toolbar), 44);
        if (AppConfig.mode == 1) {
            v.findViewById(R.id.toolbar).setBackgroundResource(R.drawable.header_shufashe_typeface);
        }
        loadingLayout = v.findViewById(R.id.loadingLayout);
        offLineLayout = v.findViewById(R.id.offLineLayout);
        refreshBtn = v.findViewById(R.id.refreshBtn);
        refreshBtn.setOnClickListener(this);
        titleTv = (TextView) v.findViewById(R.id.titleTv);
        mViewPager = (ViewPager) v.findViewById(R.id.viewPager);
        pageTv = (TextView) v.findViewById(R.id.pageTv);
        downloadView = v.findViewById(R.id.downloadView);
        downloadView.setOnClickListener(this);
        fontsView = v.findViewById(R.id.fontsView);
        fontsView.setOnClickListener(this);
        wordsView = v.findViewById(R.id.wordsView);
        wordsView.setOnClickListener(this);
        settingView = v.findViewById(R.id.settingView);
        settingView.setOnClickListener(this);
        writeView=  v.findViewById(R.id.writeView);
        writeView.setOnClickListener(this);

        // A fixed number of views is recycled across all pages
        for (int j = 0; j < UrlConstants.retryCount; j++) {
            final TypefaceView typefaceView = new TypefaceView(getActivity());
            typefaceView.setImageResource(R.drawable.paintview_emty_image);
            typefaceView.setBackgroundColor(Color.WHITE);
            // A tap maps the cell under (x, y) to an index into the current page string, then to a
            // position in the filtered whole text.
            typefaceView.setOnPhotoViewClickListener(new PhotoView.OnPhotoViewClickListener() {
                @Override
                public void onClick(float x, float y) {
                    final int index = typefaceView.getClickTextIndex(x, y);
                    final Blog blog = new Blog();
                    blog.setTitle(currentBlog.getTitle());
                    List<BlogItem> itemList = new ArrayList<>();
                    BlogItem blogItem = new BlogItem();
                    itemList.add(blogItem);
                    blogItem.setType(0);
                    blog.setItemList(itemList);

                    // Map the clicked cell to its position in the whole text without blanks, punctuation, digits and letters
                    int clickCurrentPage =  mViewPager.getCurrentItem();
                    String content="";
                    int position = 0;
                    // Pages other than the current one add their filtered text; on the current
                    // page each kept character is added one at a time, and position is fixed when
                    // j reaches the tapped index. Example: pages "ab天地" and "人 和", current page 1,
                    // index 2: page 0 adds "天地" (length 2), "人" makes it 3, the space is dropped,
                    // and "和" makes it 4, so position is 3. A tapped blank points at the last kept
                    // character before it; if no j equals index, position stays 0.
                    for (int i = 0; i <  pages.size(); i++) {
                        String pageStr =  pages.get(i);
                        if (clickCurrentPage!=i){
                            content=content+pageStr.replace("\n","").replace(" ","")
                                    .replace("\u00A0", "").replaceAll("[`~!@#$%^&*()+=|《》{}':;',\\[\\].<>/?~！@#￥%……&amp;*（）——+|{}【】1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ‘；：”“’。，、？|-]","");
                        }else {
                            int length = pageStr.length();
                            for (int j = 0; j < length; j++) {
                                String text = String.valueOf(pageStr.charAt(j)).replace("\n","").replace(" ","").replace("\u00A0", "").replaceAll("[`~!@#$%^&*()+=|《》{}':;',\\[\\].<>/?~！@#￥%……&amp;*（）——+|{}【】1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ‘；：”“’。，、？|-]","");
                                if (!TextUtils.isEmpty(text)) {
                                    content=content+text;
                                }
                                if (index==j){
                                    position=content.length()-1;
                                }
                            }
                        }
                    }

                    // position is the start offset handed to the writing screen, together with the
                    // saved font path.
                    WritingActivity.start(getActivity(), wordLibraryTypes, currentBlog, bgUrls, TypefaceSettingManager.getInstance(getActivity()).getZitieSetting().getFontFilePath(), position);
                }
            });
            photoViews.add(typefaceView);
        }

        pagerAdapter = new TypefacePagerAdapter();
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.e("peace", "onPageSelected  " + position);
                // Resets the pooled view for the selected page to the placeholder image and
                // updates the 1-based page counter.
                photoViews.get(position % UrlConstants.retryCount).setImageResource(R.drawable.paintview_emty_image);

                pageTv.setText((mViewPager.getCurrentItem() + 1) + "/" + pages.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        TypefaceSetting setting = TypefaceSettingManager.getInstance(getActivity()).getZitieSetting();
        try {
            // createFromFile throws when the saved font file is missing or unreadable; the
            // exception is only logged.
            typeface = Typeface.createFromFile(setting.getFontFilePath());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs before the first layout; refreshView then waits for the pager's size on its own.
        loadData();

        return v;
    }

    private void loadData() {
        ApiManager.getInstance(getActivity()).getTypefaceHomePageData(new ApiObserver() {
            @Override
            public void onNext(Object t) {
                applyHomePageData((TypefaceHomePageData) t);
            }

            @Override
            public void onCompleted() {
                // Hides the loading layout after a successful load; onError hides it as well.
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                Log.e("peace", "onError");
                e.printStackTrace();
                loadingLayout.setVisibility(View.GONE);
                // Detached: there is no activity to read the bundled text with or to show it in.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "加载数据失败，请检查网络是否连接", Toast.LENGTH_LONG).show();
                currentBlog = new Blog();
                currentBlog.setTitle("常用2500字");
                BlogItem blogItem = new BlogItem();
                blogItem.setType(0);
                blogItem.setContent(CommonUtil.readAssetsTxt(getActivity(), "2500.txt"));
                ArrayList<BlogItem> itemList = new ArrayList<>();
                itemList.add(blogItem);
                currentBlog.setItemList(itemList);
                refreshView();
            }

            // Clears bgUrls first so that repeated loads replace the list instead of appending to
            // it.
            public void applyHomePageData(TypefaceHomePageData response) {
                bgUrls.clear();
                bgUrls.addAll(response.getBgUrls());
                currentBlog = response.getDefaultWordLibrary();
                wordLibraryTypes = response.getWordlibTypes();
                refreshView();

            }
        });
    }

    /**
     * Shows a loading dialog and fetches the full library by id; both completion and error dismiss
     * the dialog.
     */
    private void loadWordLibraryDetail(final Blog blog) {
        LoadingDialog.getInstance(getActivity()).show();
        ApiManager.getInstance(getActivity()).getBlogDetail(blog.getId(), new ApiObserver<Blog>() {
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
            public void onNext(Blog currentBlog) {
                TypefaceFragment.this.currentBlog = currentBlog;
                // Resets to the first page before the rebuild, because refreshView reads
                // getCurrentItem for the page counter.
                mViewPager.setCurrentItem(0);
                refreshView();
            }

        });
    }


    /**
     * Rebuilds the page list from currentBlog and the current settings. The grid is sized from the
     * pager, so before the pager's first layout the rebuild waits for it.
     */
    private void refreshView() {
        if (mViewPager.getWidth() == 0) {
            mViewPager.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
                    // Removed at once, so the deferred rebuild runs only once.
                    v.removeOnLayoutChangeListener(this);
                    // After this layout pass, so that the next one lays the new pages out.
                    v.post(() -> refreshView());
                }
            });
            return;
        }
        TypefaceSettingManager.getInstance(getActivity()).saveSetting(TypefaceSettingDialog.TYPE_DEFAULT);
        titleTv.setText(currentBlog.getTitle());
        // Dropping carriage returns turns CRLF line ends into single "\n", which the paging loop
        // treats as row breaks.
        String text = currentBlog.getWordLibraryText().replace("\r", "");

        pages.clear();
        TypefaceSetting setting = TypefaceSettingManager.getInstance(getActivity()).getZitieSetting();
        // A local background is decoded only when its path changed, then stretched to exactly the
        // pager's size.
        if (!TextUtils.isEmpty(setting.getBgImagePath()) && !setting.getBgImagePath().equals(lastBgImagePath)) {
            if (bgBitmap != null && !bgBitmap.isRecycled()) {
                bgBitmap.recycle();
            }
            Bitmap sourceBitmap = BitmapFactory.decodeFile(setting.getBgImagePath());
            bgBitmap = scaleBitmap(sourceBitmap, mViewPager.getWidth(), mViewPager.getHeight());
        }

        if (!TextUtils.isEmpty(setting.getBgImageUrl()) && !setting.getBgImageUrl().equals(lastBgImageUrl)) {
            if (bgBitmap != null && !bgBitmap.isRecycled()) {
                bgBitmap.recycle();
            }
            bgBitmap = null;
            // The remote background arrives asynchronously. Until the completion callback sets it,
            // and after a failure, pages have no background bitmap.
            ImageHelper.getInstance(getActivity()).getLoader().loadImage(ConstantManager.getInstance().getQiniuFileBaseUrl() + setting.getBgImageUrl() + "-complete2000.jpg", new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // Pages that are already built hold the old, null bitmap, so the new one is
                    // pushed to every pooled view and each is redrawn.
                    bgBitmap = scaleBitmap(bitmap, mViewPager.getWidth(), mViewPager.getHeight());
                    for (TypefaceView typefaceView : photoViews) {
                        typefaceView.setBgBitmap(bgBitmap);
                        typefaceView.postInvalidate();
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
        // Clears the background only when there is no URL and the path is null; an empty but
        // non-null path keeps the current bitmap.
        if (TextUtils.isEmpty(setting.getBgImageUrl()) && setting.getBgImagePath() == null) {
            if (bgBitmap != null && !bgBitmap.isRecycled()) {
                bgBitmap.recycle();
            }
            bgBitmap = null;
        }
        // Recorded after both checks, so the next call compares against what was just applied.
        lastBgImageUrl = setting.getBgImageUrl();
        lastBgImagePath = setting.getBgImagePath();

        int viewWidth = mViewPager.getWidth();
        int viewHeight = mViewPager.getHeight();


        // The padding setting is in dp per side; it is doubled and converted to pixels.
        int paddingPx = CommonUtil.dip2px(getActivity(), setting.getPadding() * 2);
        int maxWidth = viewWidth - paddingPx;
        // The integer division runs before the multiply, so the cell size is floored; getColumns()
        // must be positive, or this throws ArithmeticException. Example: width 1080 and padding
        // 96px give maxWidth 984, and 7 columns give cellSize 140.
        cellSize = (int) (1.0 * (maxWidth / setting.getColumns()));
        columns = setting.getColumns();

        // With fixed rows, the cell shrinks until the rows also fit the height; with auto rows, as
        // many rows fit as the height allows. Example: height 1500 minus 96 is 1404, and 1404 /
        // 140 gives 10 rows; then left = (1080 − 980) / 2 = 50 and top = (1500 − 1400) / 2 = 50,
        // so lineNum = 70.
        if (!setting.isAutoRows()) {
            rows = setting.getRows();
            int maxHeight = viewHeight - paddingPx;
            int cellHeight = (int) (1.0 * (maxHeight / setting.getRows()));
            if (cellSize > cellHeight) {
                cellSize = cellHeight;
            }
        } else {
            rows = (viewHeight - paddingPx) / cellSize;
        }

        // Center the grid inside the pager
        left = (viewWidth - cellSize * columns) / 2;
        top = (viewHeight - cellSize * rows) / 2;

        int lineNum = rows * columns;

        if (!setting.isShowNewLine()) {
            text = text.replace("\n", "");
        }
        if (!setting.isShowEmpty()) {
            text = text.replace(" ", "");
        }
        // This class keeps digits and letters, unlike the tap mapping, which also strips them.
        if (!setting.isShowPunctuation()) {
            text = text.replaceAll("[`~!@#$%^&*()+=|《》{}':;',\\[\\].<>/?~！@#￥%……&amp;*（）——+|{}【】‘；：”“’。，、？|-]", "");
        }

        // Split the text into pages of rows * columns cells; a newline pads the rest of the row with blanks
        int count = 0;
        String textLine = "";
        for (int i = 0; i < text.length(); i++) {
            String word = String.valueOf(text.charAt(i));
            if (!"\n".equals(word)) {
                textLine += word;
                count++;
            } else {
                // A newline pads to the end of the current row, and a second newline in a row pads
                // a full blank row. A newline exactly at a row end that follows another character
                // adds nothing. Example with 7 columns: "天地\n人" pads 5 blanks after 地, so count is
                // 7, and 人 makes it 8.
                if (count % columns != 0 || i > 0 && "\n".equals(String.valueOf(text.charAt(i - 1)))) {
                    int left = columns - count % columns;
                    for (int j = 0; j < left; j++) {
                        textLine += " ";
                    }
                    count += left;
                }
            }
            // Padding only advances count to the next multiple of columns, and lineNum is such a
            // multiple, so count reaches lineNum exactly when a page fills.
            if (count >= lineNum) {
                pages.add(textLine);
                textLine = "";
                count = 0;
            } else {
                // The last character flushes a partly filled page. Empty text leaves pages empty,
                // and the adapter then shows nothing.
                if (i == text.length() - 1) {
                    pages.add(textLine);
                    break;
                }
            }
        }

        // The counter is shown only when there is more than one page.
        if (pages.size() > 1) {
            pageTv.setText((mViewPager.getCurrentItem() + 1) + "/" + pages.size());
            pageTv.setVisibility(View.VISIBLE);
        } else {
            pageTv.setVisibility(View.GONE);
        }
        // Together with getItemPosition returning POSITION_NONE, this makes the pager instantiate
        // every page again with the new geometry.
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        if (view == refreshBtn) {
            // A retry shows the loading layout, hides the offline layout, and calls loadData
            // again.
            loadingLayout.setVisibility(View.VISIBLE);
            offLineLayout.setVisibility(View.GONE);
            loadData();
        } else if (view == downloadView) {
            // Draws the current page's pooled view into an ARGB bitmap and saves it under a random
            // UUID name; the view must be laid out, because createBitmap throws on zero width or
            // height.
            TypefaceView tv = photoViews.get(mViewPager.getCurrentItem() % UrlConstants.retryCount);
            Bitmap bitmap = Bitmap.createBitmap(tv.getWidth(), tv.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            tv.draw(canvas);
            CommonUtil.saveBitmap(getActivity(), bitmap, UUID.randomUUID().toString() + ".jpg");
            Toast.makeText(getActivity(), "该页图片已存入相册", Toast.LENGTH_LONG).show();
            bitmap.recycle();
        }else if (view == settingView) {
            TypefaceSettingDialog dlg = new TypefaceSettingDialog(getActivity(), TypefaceSettingDialog.TYPE_DEFAULT, onSettingChangeListener, mViewPager.getWidth(), mViewPager.getHeight(), bgUrls, 25, 20, 2.0F);
            dlg.show();
        }else if (view == wordsView) {
            // A long press on a library loads its full text.
            new WordLibrarySelectDialog(getActivity(), wordLibraryTypes, new BlogLongClickListener() {
                @Override
                public void onBlogLongClick(Blog wordLibrary) {
                    loadWordLibraryDetail(wordLibrary);
                }
            }).show();
        }  else if (view == fontsView) {
            new TypefaceFontSelectDialog(getActivity(), new BlogCallback() {
                @Override
                public void onBlog(Blog blog) {
                    String savePath = blog.getDownloadedFontSavePath();
                    // A font is applied only when its downloaded file exists; its path is set on
                    // the in-memory setting before the rebuild.
                    if (savePath != null && FileUtils.isFileExists(savePath)) {
                        selectedFontBlog = blog;
                        TypefaceSettingManager.getInstance(getActivity()).getZitieSetting().setFontFilePath(savePath);
                        typeface = Typeface.createFromFile(savePath);
                        refreshView();
                    }
                }
            }).show();
        }else if (view == writeView) {
            // The write button opens the writing screen at position 0.
            WritingActivity.start(getActivity(), wordLibraryTypes, currentBlog, bgUrls, TypefaceSettingManager.getInstance(getActivity()).getZitieSetting().getFontFilePath(), 0);
        }
    }

    /**
     * Any setting change rebuilds all pages.
     */
    TypefaceSettingDialog.OnSettingChangeListener onSettingChangeListener = new TypefaceSettingDialog.OnSettingChangeListener() {
        @Override
        public void onTypefaceSettingChange() {
            refreshView();
        }
    };

    /**
     * Scales each axis on its own to exactly newWidth × newHeight, so the aspect ratio is not
     * kept, and null input returns null. Example: 500×1000 scaled to 1080×1500 uses factors 2.16
     * and 1.5.
     */
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        if (origin == null) {
            return null;
        }
        int height = origin.getHeight();
        int width = origin.getWidth();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        return newBM;
    }


    /**
     * Page count follows pages; the views come from the shared pool rather than being created per
     * page.
     */
    class TypefacePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in photoViews for reuse.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            Log.e("peace", "instantiateItem  " + position);
            TypefaceView tv = photoViews.get(position % UrlConstants.retryCount);
            ViewParent vp = tv.getParent();
            // addView throws IllegalStateException for a child that still has a parent, so the
            // pooled view is detached from its previous page first.
            if (vp != null) {
                ViewGroup v = (ViewGroup) vp;
                v.removeView(tv);
            }
            container.addView(tv);
            TypefaceSetting setting = TypefaceSettingManager.getInstance(getActivity()).getZitieSetting();
            // The setting's background color is applied only when there is no local background
            // image path.
            if (TextUtils.isEmpty(setting.getBgImagePath())) {
                tv.setBackgroundColor(setting.getBgColor());
            }
            tv.init(typeface,pages.get(position), rows, columns, cellSize, left, top,
                    setting.getFontSizePercent(), setting.getTextColor(), setting.getGridColor(), setting.getGridType(), bgBitmap, true, false);
            return tv;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

    }
}
