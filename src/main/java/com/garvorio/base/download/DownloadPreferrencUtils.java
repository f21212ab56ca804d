/*
 * Stores finished download tasks in a private SharedPreferences file, one string per task keyed by
 * its id. It rebuilds DownLoadTask objects from those strings and returns them newest first.
 * Fields are joined with @_ and URLs with _URL_, and getAllDownloadTask parses exactly what
 * addDownloadTask writes, so stored values must not contain either separator if the fields are to
 * come back intact.
 */
package com.garvorio.base.download;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownloadPreferrencUtils {
	
	private static DownloadPreferrencUtils instance;
	private SharedPreferences downloadInfoShare;
	private Context context;

	private DownloadPreferrencUtils(Context context){
		this.context = context;
		downloadInfoShare = context.getSharedPreferences(
				"share_download", Context.MODE_PRIVATE);
	}
	
	/**
	 * Keeps the first context passed; the arguments of later calls are ignored.
	 */
	public static DownloadPreferrencUtils getInstance(Context context){
		if(instance==null){
			instance = new DownloadPreferrencUtils(context);
		}
		return instance;
	}
	
	/**
	 * 获取所有下载信息
	 * 
	 * @return所有下载信息
	 */
	public List<DownLoadTask> getAllDownloadTask() {
		List<DownLoadTask> infoList = new ArrayList<DownLoadTask>();
		Map<String, ?> mediaInfoMap = downloadInfoShare.getAll();
		Set<String> keys = mediaInfoMap.keySet();
		// Each value is read as a String, since addDownloadTask writes only strings to this file.
		for (String key : keys) {
			String str = (String) mediaInfoMap.get(key);
			// -1 keeps a trailing empty share info as the sixth field.
			String[] infos = str.split("@_", -1);
			DownLoadTask task = new DownLoadTask();
			task.setId(infos[0]);
			// saveTime is the write time recorded by addDownloadTask, and it drives the
			// newest-first sort.
			task.setSaveTime(Long.parseLong(infos[1]));
			task.setType(infos[2]);
			task.setSaveDir(infos[3]);
			String urlStr = infos[4];
			List<String> urls = new ArrayList<String>();
			// A plain split drops the trailing empty piece left by the last _URL_, so
			// url1_URL_url2_URL_ yields two URLs.
			String[] odUrlStrs = urlStr.split("_URL_");
			for(String odu : odUrlStrs)
				urls.add(odu);
			task.setUrlStrList(urls);
			task.setShareInfo(infos[5]);
			infoList.add(task);
		}
		orderSongListBySaveTime(infoList);
		return infoList;
	}
	
	/**
	 * 添加下载列表
	 * 
	 * @param downLoadTask
	 */
	public void addDownloadTask(DownLoadTask downLoadTask) {
		String urls = "";
		// Every URL, the last one included, ends up followed by _URL_, so the URLs a and b give
		// a_URL_b_URL_.
		for(int i=0;i < downLoadTask.getUrlStrList().size(); i++){
			String url = downLoadTask.getUrlStrList().get(i);
			if(i < downLoadTask.getUrlStrList().size()){
				urls = urls + url +"_URL_";
			}else{
				urls = urls + url;
			}
		}
		// id@_saveTime@_type@_saveDir@_url1_URL_url2_URL_@_shareInfo
		String info = downLoadTask.getId() + "@_" + System.currentTimeMillis() + "@_"
					+ downLoadTask.getType() + "@_" + downLoadTask.getSaveDir() + "@_" + urls
					+ "@_" + downLoadTask.getShareInfo();
		SharedPreferences.Editor editor = downloadInfoShare.edit();
		// Records are keyed by id, so saving a task again replaces its earlier record and
		// refreshes its save time.
		editor.putString(downLoadTask.getId(), info);
		// commit writes synchronously and returns only after the file is saved.
		editor.commit();
	}
	
	/**
	 * 从共享参数移除下载
	 * @param downloadtask
	 */
	public void shareRemoveDownloadTask(DownLoadTask downloadtask) {
		SharedPreferences.Editor editor = downloadInfoShare.edit();
		editor.remove(downloadtask.getId());
		editor.commit();
		editor.remove(downloadtask.getId());
		editor.commit();
	}

	/**
	 * 按照保存时间倒序排序
	 * 
	 * @param downloadTasks
	 */
	private void orderSongListBySaveTime(List<DownLoadTask> downloadTasks) {
		// Sorts by newest saveTime first; Collections.sort is stable, so equal times keep their
		// relative order, and null entries go to the front.
		Collections.sort(downloadTasks, new Comparator<DownLoadTask>() {
			public int compare(DownLoadTask task1, DownLoadTask task2) {
				if (task1 == null && task2 == null) {
					return 0;
				} else if (task1 == null) {
					return -1;
				} else if (task2 == null) {
					return 1;
				}
				if (task1.getSaveTime() > task2.getSaveTime()) {
					return -1;
				} else if (task2.getSaveTime() > task1.getSaveTime()) {
					return 1;
				} else {
					return 0;
				}
			}
		});
	}
}
