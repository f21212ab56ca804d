/*
 * Shows a swipeable full-screen gallery of the image URLs from the starting intent, opening at the
 * given index and closing when an image is tapped. It creates one view per image and tags each
 * with its page index. Selecting a page loads its image into that page's own view, from the
 * download folder when a non-empty copy exists and from the network otherwise. Finished bitmaps
 * are kept in a map keyed by page index. The download button reads that map on a worker thread,
 * and onDestroy recycles the map's bitmaps unless a save is still counted as running.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class ViewPagerActivityOld extends Activity implements OnClickListener,ImageLoadingListener,ImageLoadingProgressListener{
    
    private ViewPager mViewPager;
    /**
     * One view per URL at the index of its page, so the adapter and the page listener look views
     * up by position directly.
     */
    private List<PhotoView> photoViews = new ArrayList<PhotoView>();
    private List<String> urlList;
    private int index = 0;
    private String songName;
    private AdvBannerView advBannerView;
    
    @Override
    protected void onDestroy() {
        // Recycles every bitmap kept in the map; the views may still reference them, but the
        // activity is ending. While a save thread may still compress one, they are left to the
        // garbage collector.
        for(Bitmap bitmap:loadedBitmaps.values()){
            if(bitmap!=null&&!bitmap.isRecycled()&&saving.get()==0){
                Log.e("peace", "recyle bitmap");
                bitmap.recycle();
            }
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
	 * Bitmaps by page index; the first bitmap loaded for a page is kept, and later loads of that
	 * page do not replace it.
	 */
	private Map<Integer, Bitmap> loadedBitmaps = new HashMap<Integer, Bitmap>();
	/** Save threads not yet done with a bitmap. */
	private final AtomicInteger saving = new AtomicInteger();
	
    /**
     * Shows the image from the download directory if it is there, otherwise loads it from the network.
     */
    private void playImage(final String url,final ImageView imageView){
        String suffix =  FileUtils.getExtension(url);
        String filepath = CommonUtil.stringToMD5(url)+"."+suffix;
        // Path of the cached copy: downloadDir/<song name with '/' as '_'>/<MD5 of url>.<url
        // extension>, e.g. song "a/b" gives folder a_b.
        String downloadPath =  SdcardUtil.downloadDir+"/"+songName.replace("/", "_")+"/"+filepath;
        // An empty file is treated as missing, and the image is fetched from the network again.
        if(FileUtils.isFileExists(downloadPath)&&FileUtils.getFileLength(downloadPath)>0){
            Log.e("peace", " >>>>>>>>>>>>>>read downloadPath image>>>>>"+url);
            ImageHelper.getInstance(this).displayLocalImageCompletly(downloadPath, imageView,this);
        }else{
            Log.e("peace", " >>>>>>>>>>>play net image>>>>>"+url);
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
        
        // The "urls" and "songName" extras must be present; the views, the label and every load
        // depend on them.
        urlList = getIntent().getStringArrayListExtra("urls");
        index = getIntent().getIntExtra("index", 0);
        songName = getIntent().getStringExtra("songName");
        
        if(urlList.size()>1){
        	 pageTv.setText((index+1)+"/"+urlList.size());
        	 pageTv.setVisibility(View.VISIBLE);
        }
        
        // one view per image, tagged with its position
        for(int m = 0;m <urlList.size();m++){
        	final PhotoView photoView  = new PhotoView(this);
        	photoView.setOnPhotoViewClickListener(new OnPhotoViewClickListener() {

               @Override
               public void onClick(float x, float y) {
                   finish();
               }
           });
        	// The tag is the page index, which onLoadingComplete uses as the key in loadedBitmaps.
        	photoView.setTag(m);
        	photoViews.add(photoView);
        	
        }
        
        mViewPager.setAdapter(new SamplePagerAdapter());
        // setCurrentItem(0) leaves the selection unchanged, so no onPageSelected follows and the
        // first page is loaded here instead. Other start indexes load through the listener
        // registered below.
        if(index==0){
        	playImage(urlList.get(index), photoViews.get(index));
        }
        mViewPager.addOnPageChangeListener(new OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                pageTv.setText((position+1)+"/"+urlList.size());
                // Every selection starts a load, even for a page already shown; the map keeps only
                // the first bitmap.
                playImage(urlList.get(position), photoViews.get(position));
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
            // Each position has its own view, and a view kept in the list may still be attached
            // elsewhere, so it is detached before being added.
            PhotoView photoView = photoViews.get(position);
            ViewParent p = photoView.getParent();
           	if (p != null) {
                ((ViewGroup) p).removeView(photoView);
            }
           	
            container.addView(photoView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            return photoView;
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; the view and its image stay in photoViews for when the page
            // returns.
            container.removeView((View) object);
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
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
    	// A load that finishes after the activity is destroyed is recycled at once, since
    	// onDestroy will not run again to recycle it.
    	if(isDestroyed()&&!loadedImage.isRecycled()){
    		loadedImage.recycle();
    		return;
    	}
    	
    	// Keyed by the view's tag, which is its page index; an existing entry wins.
    	if(!loadedBitmaps.containsKey(view.getTag())){
    		loadedBitmaps.put((Integer)view.getTag(), loadedImage);
    	}
    	
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
        // Percentage from the loaded and total amounts, e.g. 30 of 120 gives 25%.
        loadingTv.setText("正在加载..."+(int)(current*100.0f/total)+"%");
    }

	@Override
	public void onClick(View view) {
		if(view==downBtn){
			// Counted before the thread starts, so onDestroy skips recycling while a save is
			// pending.
			saving.incrementAndGet();
			new Thread(new Runnable() {
				public void run() {
					// The bitmap for the current page, or null if none has finished yet, in which
					// case the URL is saved instead.
					Bitmap bitmap = loadedBitmaps.get(mViewPager.getCurrentItem());
					if(bitmap!=null){
						CommonUtil.saveBitmap(ViewPagerActivityOld.this, bitmap, UUID.randomUUID().toString()+".jpg");
						Log.e("peace", "save loaded bitmap");
					}else{
						 CommonUtil.saveBitmap(ViewPagerActivityOld.this, urlList.get(mViewPager.getCurrentItem()), UUID.randomUUID().toString()+".jpg");
						 Log.e("peace", "save not  loaded bitmap!!!!!!!!!!");
					}
					// Released after saving, before the toast is posted to the UI thread.
					saving.decrementAndGet();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(ViewPagerActivityOld.this, "已存入相册", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}).start();
			
		}
	}
	


}
