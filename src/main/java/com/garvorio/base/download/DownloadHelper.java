/*
 * Runs download tasks on a thread pool and reports their progress to listeners keyed by task id.
 * addDownload wraps each task in a DownloadRunnable, tracks it in activeRunnables and queues it.
 * The runnable fetches every URL of the task into its save directory and posts progress, finish or
 * error to the UI thread, where the matching listeners are called. On success the task is saved
 * through DownloadPreferrencUtils, so that registerListener can later report it as finished.
 * registerListener also replays the wait or progress state of a task that is still running.
 */
package com.garvorio.base.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.FileUtils;
import com.garvorio.base.util.ThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * {@link DownloadHelper} 下载辅助类
 * 
 */
@SuppressLint("NewApi")
public class DownloadHelper {

	public static final int STATE_WAIT = 0x01;
	public static final int STATE_DOWNLOADING = 0x02;
	public static final int STATE_SUCCESSED = 0x03;
	public static final int STATE_ERROR = 0x04;

	/**
	 * Every listener callback from a runnable is posted through this activity's runOnUiThread.
	 */
	private Activity context;
	private ThreadPool pool;
	
	/**
	 * Several listeners may share a key, and each one whose key equals a task id gets that task's
	 * callbacks.
	 */
	private ArrayList<DownloadListener> listeners = new ArrayList<>();
	
	/**
	 * Holds the queued and running runnables that registerListener scans to replay state; a
	 * runnable is removed here only in its error path.
	 */
	private List<DownloadRunnable> activeRunnables = new ArrayList<>();
	private static DownloadHelper instance;

	class DownloadRunnable implements Runnable{

		private DownLoadTask downloadTask;
		/**
		 * Overall percent across all files of the task, read by registerListener for listeners
		 * that register late.
		 */
		private int percent;
		private int state;

		public DownLoadTask getDownload() {
			return downloadTask;
		}

		public void setDownload(DownLoadTask downloadTask) {
			this.downloadTask = downloadTask;
		}

		public DownloadRunnable(DownLoadTask downloadTask) {
			this.downloadTask = downloadTask;
		}

		@Override
		public void run() {
			try{
				FileUtils.mkdirIfnotExists(downloadTask.getSaveDir());
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						for(DownloadListener listener : listeners){
							if(listener.getKey().equals(downloadTask.getId())){
								listener.onProgress(0);
							}
						}
					}
				});
				// First pass: opens one connection per URL only to sum the content lengths, so
				// progress covers the whole task rather than one file.
				List<String> urlStrList = downloadTask.getUrlStrList();
				int fullSize = 0;
				for (String str : urlStrList) {
					URL url = new URL(str);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					fullSize += conn.getContentLength();
					conn.disconnect();
						
				}
			
				final int fileLength = fullSize;
				int downloadLength = 0;
				for (String str : urlStrList) {
					URL url = new URL(str);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					InputStream is = conn.getInputStream();
					String suffix = FileUtils.getExtension(str);
					// Each file is named by the MD5 of its URL plus the URL's extension, so the
					// same URL always maps to the same file in the save directory.
					String fileName = CommonUtil.stringToMD5(str)+"."+ suffix;
					String srcFilePath = downloadTask.getSaveDir()+"/"+fileName;
					FileOutputStream fos = new FileOutputStream(new File(srcFilePath));
					byte[] bf = new byte[1024 * 80];// 80kb
					int size = 0;
					while ((size = is.read(bf)) != -1) {
						fos.write(bf, 0, size);
						downloadLength += size;
						state = STATE_DOWNLOADING;
						// Bytes so far divided by the summed length: with files of 300 and 700
						// bytes, 450 bytes read gives 45.
						percent = (int)(downloadLength*100.0f / fileLength);
						// Copied into a final local because the posted runnable runs later, after
						// downloadLength has moved on.
						final int pro = downloadLength;
						context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								for(DownloadListener listener : listeners){
									if(listener.getKey().equals(downloadTask.getId())){
										listener.onProgress((int)(pro*100.0f / fileLength));
									}
								}
							}
						});
					}
					fos.flush();
					fos.close();
					is.close();
					// 判断是否需要加密
					if (downloadTask instanceof FontDownloadTask) {
						String desFilePath = downloadTask.getSaveDir()+"/"+CommonUtil.stringToMD5(str)+"_decrypt."+suffix;
						// 加解密文件
						FileUtils.encriptAndDecryptFile(srcFilePath,desFilePath,((FontDownloadTask)downloadTask).getEncryptPassword());						
						
					}
				}
				state = STATE_SUCCESSED;
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						for(DownloadListener listener : listeners){
							if(listener.getKey().equals(downloadTask.getId())){
								listener.onFinish();
							}
						}
						// Saving the task here lets a later registerListener call find it in the
						// stored list and report it as finished.
						DownloadPreferrencUtils.getInstance(context).addDownloadTask(downloadTask);
					}
				});
			}catch(Exception e){
				e.printStackTrace();
				state = STATE_ERROR;
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						for(DownloadListener listener : listeners){
							if(listener.getKey().equals(downloadTask.getId())){
								listener.onError();
							}
						}
						activeRunnables.remove(DownloadRunnable.this);
					}
				});
				// Deletes the whole save directory, including files from earlier URLs of this task
				// that did finish.
				FileUtils.delFolder(downloadTask.getSaveDir());
			}
		}

		public int getState() {
			return state;
		}

		public void setState(int state) {
			this.state = state;
		}

		public int getPercent() {
			return percent;
		}
	};


	private DownloadHelper(Activity context) {
		this.context = context;
		this.pool = new ThreadPool(3, 100);
		pool.init();
	}

	/**
	 * Keeps the first Activity ever passed; later calls return the same helper and ignore their
	 * argument.
	 */
	public static DownloadHelper getInstance(Activity context) {
		if (instance == null) {
			instance = new DownloadHelper(context);
		}
		return instance;
	}

	/**
	 * 添加下载任务
	 * 
	 * @param download
	 */
	public boolean addDownload(DownLoadTask download) {
		// Matching listeners hear onWait before the task is queued, and the runnable starts in
		// STATE_WAIT, so listeners that register later see the same state.
		if(download!=null && !TextUtils.isEmpty(download.getId())){
			for(DownloadListener listener:listeners){
				if(listener.getKey().equals(download.getId())){
					listener.onWait();
				}
			}
			DownloadRunnable runnable = new DownloadRunnable(download);
			runnable.setState(STATE_WAIT);
			activeRunnables. add(runnable);
			pool.addTask(runnable);
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 添加下载监听
	 * 
	 * @param downloadListener
	 */
	public boolean registerListener(DownloadListener downloadListener) {
		
		// Listeners without a key are rejected and never added.
		if(TextUtils.isEmpty(downloadListener.getKey())){
			return false;
		}
		// Every accepted listener first gets onNormal, then at most one more specific state: wait,
		// progress or finished.
		downloadListener.onNormal();
		boolean isLickShare = false;
		for(DownloadRunnable runnable : activeRunnables){
			if(runnable.getDownload().getId().equals(downloadListener.getKey())){
				// A waiting runnable ends the scan; a downloading one reports its last overall
				// percent.
				if(runnable.getState() == STATE_WAIT){
					downloadListener.onWait();
					isLickShare = true;
					break;
				}else if(runnable.getState() == STATE_DOWNLOADING){
					downloadListener.onProgress(runnable.getPercent());
					isLickShare = true;
				}
			}
		}
		
		// The stored list is read only when no active runnable matched; a stored record with the
		// same id counts as a completed download and is reported through onFinish.
		if(!isLickShare){
			List<DownLoadTask> dts = DownloadPreferrencUtils.getInstance(context).getAllDownloadTask();
			isLickShare = false;
			for(DownLoadTask dt : dts){
				if(dt.getId().equals(downloadListener.getKey())){
					isLickShare = true;
					break;
				}
			}
			if(isLickShare){
				downloadListener.onFinish();
			}
		}
		
		// Adding the same listener twice is ignored, so it receives each task callback once.
		if(!listeners.contains(downloadListener)){
			listeners.add(downloadListener);
		}
		return true;
	}
	
	public boolean unRegisterListener(DownloadListener downloadListener) {
		return listeners.remove(downloadListener);
	}
}
