/*
 * Shows a swipeable full-screen gallery of chat images passed in through the launching intent,
 * with one pre-built PhotoView per URL handed to a ViewPager adapter. Each image is loaded only
 * when its page is selected, from a local download folder if a non-empty copy exists there,
 * otherwise from the network with this activity receiving load and progress callbacks to drive the
 * loading overlay. When the static imageContent is set, its original image is downloaded for the
 * static message and then replaces the list with that single file on the first page. A button
 * saves the current page's image on a background thread.
 */
package com.garvorio.base.photobrowser.demo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.model.Message;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.garvorio.base.R;
import com.garvorio.base.photobrowser.uk.co.senab.photoview.PhotoView;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.FileUtils;
import com.garvorio.base.util.ImageHelper;
import com.garvorio.base.util.SdcardUtil;
import com.garvorio.base.view.AdvBannerView;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ViewPagerForChatImageActivity extends Activity implements View.OnClickListener, ImageLoadingListener,ImageLoadingProgressListener{

	private ViewPager mViewPager;
	private List<String> urlList;
	private List<PhotoView> photoViews=new ArrayList<PhotoView>();
	private TextView pageTv,loadingTv;
	private View loadingView,downBtn;
	private String songName;
	private int index = 0;
	/**
	 * Set in onDestroy before the superclass call and checked by the download callback, so a
	 * download that finishes after the screen is gone does not load into its views.
	 */
	private boolean isDestoryed=false;
	private AdvBannerView advBannerView;

	@Override
	protected void onDestroy() {
		if (advBannerView!=null) {
			advBannerView.onActivityDestory();
		}
		isDestoryed=true;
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

	private void playImage(String url,ImageView imageView,ImageLoadingListener imageLoadingListener,ImageLoadingProgressListener imageLoadingProgressListener) {
		// Local copies live under downloadDir/songName/ with the URL-encoded URL as the file name,
		// so the same URL always maps to the same path.
		String downloadPath = SdcardUtil.downloadDir + File.separator + songName + File.separator + URLEncoder.encode(url);
		// A local file of length zero is ignored and the network path is used instead; the local
		// branch passes no listeners, so the loading overlay is not updated for cached images.
		if (FileUtils.isFileExists(downloadPath) && FileUtils.getFileLength(downloadPath)>0) {
			Log.e("peace", " >>>>>>>>>>>>>>read downloadPath image>>>>>" + url);
			ImageHelper.getInstance(this).displayLocalImage(downloadPath, imageView);
		} else {
			Log.e("peace", " >>>>>>>>>>>play net image>>>>>" + url);
			ImageHelper.getInstance(this).displayNetImageCompletly(url, imageView, imageLoadingListener, imageLoadingProgressListener);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sltz_base_activity_photo_viewer);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		advBannerView=(AdvBannerView)findViewById(R.id.advBannerView);

		loadingView=findViewById(R.id.loading);
		loadingTv=(TextView)findViewById(R.id.loadingTv);
		downBtn=findViewById(R.id.downBtn);
		downBtn.setOnClickListener(this);

		mViewPager = (ViewPager)findViewById(R.id.viewPager);
		pageTv=(TextView)findViewById(R.id.pageTv);

		// The intent must carry a "urls" string list; "index" defaults to 0 and picks the page
		// shown first.
		urlList=getIntent().getStringArrayListExtra("urls");
		index=getIntent().getIntExtra("index", 0);
		songName=getIntent().getStringExtra("songName");

		if(urlList.size()>1){
			// The counter is one-based, e.g. index 2 of five URLs reads "3/5"; with a single URL
			// it stays hidden.
			pageTv.setText((index+1)+"/"+urlList.size());
			pageTv.setVisibility(View.VISIBLE);
		}

		// One PhotoView is built per URL up front and reused by the adapter, so photoViews and
		// urlList share positions; a tap on any photo closes the screen.
		for (String url : urlList) {
			PhotoView photoView=new PhotoView(ViewPagerForChatImageActivity.this);
			photoView.setOnPhotoViewClickListener(new PhotoView.OnPhotoViewClickListener() {
				@Override
				public void onClick(float x, float y) {
					finish();
				}
			});
			photoViews.add(photoView);
		}

		mViewPager.setAdapter(new SamplePagerAdapter());

		// setCurrentItem(0) on a pager already at page 0 does not fire onPageSelected, so the
		// first image is loaded here directly; other start indices are loaded by that listener.
		if(index==0){
			playImage(urlList.get(index), photoViews.get(index), this, this);
		}

		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int index) {
				pageTv.setText((index+1)+"/"+urlList.size());
				playImage(urlList.get(index), photoViews.get(index), ViewPagerForChatImageActivity.this, ViewPagerForChatImageActivity.this);
			}
		});

		// For a non-zero index this change of page triggers onPageSelected, which loads that
		// image.
		mViewPager.setCurrentItem(index);

		// Once the original chat image is downloaded, show it in place of the first page
		if (imageContent!=null) {
			imageContent.downloadOriginImage(message, new DownloadCompletionCallback() {
				@Override
				public void onComplete(int status, String s, File file) {
					if(status==0 && !isDestoryed){
						urlList.clear();
						urlList.add(file.getPath());
						// Status 0 is treated as success; the list then holds only the downloaded
						// file path, which goes to playImage as its URL.
						playImage(urlList.get(0), photoViews.get(0), ViewPagerForChatImageActivity.this,ViewPagerForChatImageActivity.this);
					}
				}
			});
		}
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		loadingView.setVisibility(View.VISIBLE);
		loadingTv.setText("正在加载...");
	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
		loadingTv.setText("加载失败！");
	}

	@Override
	public void onLoadingComplete(String imageUri, View view,
								  Bitmap loadedImage) {
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}

	@Override
	public void onClick(View v) {
		if(v==downBtn){
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Saves the image at the current page under a random UUID name, off the UI
					// thread; the toast is posted back to the UI thread afterwards.
					CommonUtil.saveBitmap(ViewPagerForChatImageActivity.this, urlList.get(mViewPager.getCurrentItem()),UUID.randomUUID().toString());

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(ViewPagerForChatImageActivity.this, "已存入相册", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}).start();
		}
	}

	@Override
	public void onProgressUpdate(String imageUri, View view, int current,
								 int total) {
		// Progress is shown as a whole percentage, e.g. 512 of 2048 bytes gives 25%.
		loadingTv.setText("正在加载..."+(int)(current*100f/total)+"%");
	}


	/**
	 * Pages are the pre-built PhotoViews, and each page's key object is the view itself.
	 */
	class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urlList.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView=photoViews.get(position);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Works because instantiateItem returns the view it adds, so identity comparison
			// matches each page to its key.
			return view == object;
		}
	}

	/**
	 * Read in onCreate; when imageContent is null no original image is downloaded.
	 */
	public static Message message;
	public static ImageContent imageContent;
}
