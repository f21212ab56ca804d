/*
 * Shows a swipeable full-screen gallery of the image URLs passed in the starting intent, opening
 * at the given index and closing when any image is tapped. The pager adapter lends out views from
 * a fixed pool of six and marks each one with whether it is in use and which page it shows. Page
 * selection finds the view tagged with the new position and loads its image, from the download
 * folder when a non-empty copy exists and from the network otherwise. Loader callbacks drive the
 * loading overlay and record the current page's bitmap. The download button saves that bitmap on a
 * worker thread, counting active saves so onDestroy does not recycle a bitmap still in use.
 */
package com.garvorio.base.photobrowser.demo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.garvorio.base.R;
import com.garvorio.base.photobrowser.uk.co.senab.photoview.PhotoView;
import com.garvorio.base.photobrowser.uk.co.senab.photoview.PhotoView.OnPhotoViewClickListener;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.FileUtils;
import com.garvorio.base.util.ImageHelper;
import com.garvorio.base.util.SdcardUtil;
import com.garvorio.base.view.AdvBannerView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class ViewPagerActivity extends Activity implements OnClickListener,ImageLoadingListener,ImageLoadingProgressListener{
    
    private ViewPager mViewPager;
    /**
     * Fixed pool of INIT_ITEMS views; the adapter hands out only views from this list.
     */
    private List<PhotoView> photoViews = new ArrayList<PhotoView>();
    private List<String> urlList;
    /**
     * Page to open at, read from the intent's "index" extra; instantiateItem also uses it once to
     * load the starting page.
     */
    private int index = 0;
    private String songName;
    private AdvBannerView advBannerView;
    
    @Override
    protected void onDestroy() {
    	for(PhotoView photoView:photoViews){
    		photoView.setImageBitmap(null);
    	}
        // Only the current page's bitmap is held here; other loaded bitmaps are not recycled by
        // this class. While a save thread may still compress it, it is left to the garbage
        // collector.
        if(currentBitmap!=null&&!currentBitmap.isRecycled()&&saving.get()==0){
        	currentBitmap.recycle();
        }
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        advBannerView.onActivityPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        advBannerView.onActivityResume();
    }

	private View loadingView;
	private TextView loadingTv;
	private View downBtn;
	private TextView pageTv;
	
	/**
	 * Bitmap of the selected page. onLoadingComplete sets it only when the finished view still
	 * shows the current item, and onLoadingStarted clears it, so a new load does not leave an
	 * older page's bitmap here. The save thread falls back to the URL when it is null.
	 */
	private Bitmap currentBitmap;
	/** Save threads not yet done with the bitmap. */
	private final AtomicInteger saving = new AtomicInteger();

	/**
	 * Set once the starting page's image has been requested, so reusing a view at that position
	 * later does not start a second load from instantiateItem.
	 */
	private boolean firstPlayed;
	/**
	 * Size of the view pool; instantiateItem needs a free view for each page the pager holds at
	 * once.
	 */
	private static int INIT_ITEMS = 6;
	
    /**
     * Shows the image from the download directory if it is there, otherwise loads it from the network.
     */
    private void playImage(final String url,final ImageView imageView){
        String suffix =  FileUtils.getExtension(url);
        // The cached file is named by the MD5 of the URL plus the URL's extension, inside a folder
        // per song. Slashes in the song name become underscores so it stays one folder level, e.g.
        // song "a/b" gives downloadDir/a_b/<md5>.<ext>.
        String filepath = CommonUtil.stringToMD5(url)+"."+suffix;
        String downloadPath =  SdcardUtil.downloadDir+"/"+songName.replace("/", "_")+"/"+filepath;
        // An empty file counts as absent, so a zero-length leftover falls through to the network
        // load.
        if(FileUtils.isFileExists(downloadPath)&&FileUtils.getFileLength(downloadPath)>0){
            Log.e("peace", " >>>>>>>>>>>>>>read downloadPath image>>>>>"+url);
            ImageHelper.getInstance(this).displayLocalImageCompletly(downloadPath, imageView,this);
        }else{
            Log.e("peace", " >>>>>>>>>>>play net image>>>>>"+url);
            // Only the network load registers the progress listener, so percentages appear only
            // for downloads.
            ImageHelper.getInstance(this).displayNetImageCompletly(url, imageView,this,this);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sltz_base_activity_photo_viewer);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        advBannerView = (AdvBannerView) findViewById(R.id.advBannerView);
        loadingView = findViewById(R.id.loading);
        loadingTv = (TextView) findViewById(R.id.loadingTv);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        downBtn = findViewById(R.id.downBtn);
        downBtn.setOnClickListener(this);
        pageTv = (TextView) findViewById(R.id.pageTv);
        
        // The "urls" and "songName" extras must be present; the page count, the label and every
        // load use them.
        urlList = getIntent().getStringArrayListExtra("urls");
        index = getIntent().getIntExtra("index", 0);
        songName = getIntent().getStringExtra("songName");
        
        // The page label appears only for more than one image, but onPageSelected still updates
        // its text.
        if(urlList.size()>1){
        	 pageTv.setText((index+1)+"/"+urlList.size());
        	 pageTv.setVisibility(View.VISIBLE);
        }
        
        // a small pool of views reused by the pager
        for(int m = 0;m <INIT_ITEMS;m++){
        	final PhotoView photoView  = new PhotoView(this);
        	// Each view starts free with no page; instantiateItem and destroyItem keep these two
        	// tags in step.
        	photoView.setTag(R.id.tag_use, false);
            photoView.setTag(R.id.tag_position, -1);
        	photoView.setOnPhotoViewClickListener(new OnPhotoViewClickListener() {

               @Override
               public void onClick(float x, float y) {
                   finish();
               }
           });
        	photoViews.add(photoView);
        }
        
        mViewPager.setAdapter(new SamplePagerAdapter());
        mViewPager.addOnPageChangeListener(new OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                pageTv.setText((position+1)+"/"+urlList.size());
                 // Looks up the pooled view now tagged with the selected page. Only the selected
                 // page loads, so neighbouring pages the pager keeps stay blank until they are
                 // chosen.
                 for(PhotoView photoView:photoViews){
                	 if((Integer) photoView.getTag(R.id.tag_position)==position){
                		 playImage(urlList.get(position), photoView); 
                	 }
                 }
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        mViewPager.setCurrentItem(index);
    }
    
    
    class SamplePagerAdapter extends PagerAdapter {
        
        @Override
        public int getCount() {
            return urlList.size();
        }
        
        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = null;
            for(PhotoView photoViewTemp:photoViews){
                 // The loop does not stop at the first match, so the last free view in the pool is
                 // taken.
                 if(!(Boolean)photoViewTemp.getTag(R.id.tag_use)){
                	 photoView = photoViewTemp;
                 }
            }
             photoView.setTag(R.id.tag_use, true);
            photoView.setTag(R.id.tag_position, position);
            // A pooled view may still be attached to a parent; it is detached before adding, since
            // a view can have only one parent.
            ViewParent p = photoView.getParent();
           	if (p != null) {
                ((ViewGroup) p).removeView(photoView);
            }
            // Clears the image of whatever page this view showed before, so a reused view does not
            // show the wrong picture.
            photoView.setImageBitmap(null);
            container.addView(photoView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // The starting page is loaded here as it is created, because onPageSelected only finds
            // views already tagged with a position.
            if(index==position&&!firstPlayed){
               firstPlayed = true;
               playImage(urlList.get(index), photoView);
            }
            return photoView;
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        	 PhotoView photoView = (PhotoView) object;
             // Returns the view to the pool; position -1 matches no page, so a later
             // onPageSelected will not load into it.
             photoView.setTag(R.id.tag_use, false); 
             photoView.setTag(R.id.tag_position, -1); 
             container.removeView((View) object);
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    	// A new load drops the stored bitmap; until the load completes, saving falls back to the
    	// URL.
    	currentBitmap = null;
        loadingView.setVisibility(View.VISIBLE);
        loadingTv.setText("正在加载...");
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        loadingTv.setText("加载失败！");
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    	loadingView.setVisibility(View.GONE);
    	// A load that finishes after the activity is gone is detached and recycled at once, since
    	// onDestroy has already run.
    	if(isDestroyed()&&!loadedImage.isRecycled()){
    		((ImageView)view).setImageBitmap(null);
    		loadedImage.recycle();
    		return;
    	}
    	
         // Loads for pages that are not selected are not kept, so the stored bitmap belongs to the
         // page shown when the load finished.
         if((Integer) view.getTag(R.id.tag_position)==mViewPager.getCurrentItem()){
           currentBitmap = loadedImage;
         }
    	
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
        // Percentage from the amount loaded so far, e.g. 50 of 200 gives 25%.
        loadingTv.setText("正在加载..."+(int)(current*100.0f/total)+"%");
    }

	@Override
	public void onClick(View view) {
		if(view==downBtn){
			// Counted before the thread starts, so an onDestroy that runs in between already sees
			// the pending save.
			saving.incrementAndGet();
			new Thread(new Runnable() {
				public void run() {
					// Read once into a local, so a new load that clears the field midway cannot
					// switch the bitmap being saved.
					Bitmap bitmap = currentBitmap;
					if(bitmap!=null){
						CommonUtil.saveBitmap(ViewPagerActivity.this, bitmap, UUID.randomUUID().toString()+".jpg");
						Log.e("peace", "save loaded bitmap");
					}else{
						 // With no loaded bitmap, the image is saved from the current page's URL
						 // instead.
						 CommonUtil.saveBitmap(ViewPagerActivity.this, urlList.get(mViewPager.getCurrentItem()), UUID.randomUUID().toString()+".jpg");
						 Log.e("peace", "save not  loaded bitmap!!!!!!!!!!");
					}
					// Decremented before the toast, once the bitmap is no longer needed.
					saving.decrementAndGet();
					// The toast is posted to the UI thread, because this code runs on the worker
					// thread.
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(ViewPagerActivity.this, "已存入相册", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}).start();
			
		}
	}
	


}
