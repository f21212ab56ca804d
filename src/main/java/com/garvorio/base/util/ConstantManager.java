/*
 * Reads app settings from the application's manifest meta-data once, when getInstance first builds
 * the lazily created singleton, and exposes them through getters and setters. The static context
 * must be set before that first call, because the constructor uses it to look up the package's
 * ApplicationInfo. Setters change only the in-memory values, never the manifest.
 */
package com.garvorio.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class ConstantManager {
	private static ConstantManager instance;
	/**
	 * Static and shared by every caller; it is read only while the singleton is being built.
	 */
	public static Context context;
	public String mainActivity;
	private String personalActivity;
	private String backToFrontSplashPositionName;
	/**
	 * Starts as an empty array rather than null, so callers can loop over it when the exclude key
	 * is absent.
	 */
	private String[] backToFrontExcludeActivities=new String[]{};
	private String imUserIdprefix;
	private String baseWebUrl;
	private String qiniuFileBaseUrl;
	private String appDir;
	private String rPackageName;
	private String advConfigKey;
	private String videoCompressKey;
	private String jpushAppKey;
	private ApplicationInfo appInfo; 
	private ConstantManager() {
		PackageManager pm;
		try {
			pm = context.getPackageManager();
			appInfo= pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			init();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * synchronized so that concurrent first calls build only one instance.
	 */
	public static synchronized ConstantManager getInstance() {
		if (instance == null) {
			instance = new ConstantManager();
		}
		return instance;
	}
	
	private void init(){
		// Each key goes through readMetaDataFromApplication, so a missing key leaves its field
		// null.
		mainActivity=readMetaDataFromApplication("sltz.base.mainActivity");
		personalActivity=readMetaDataFromApplication("sltz.base.personalActivity");
		imUserIdprefix=readMetaDataFromApplication("sltz.base.imUserIdprefix");
		baseWebUrl=readMetaDataFromApplication("sltz.base.baseWebUrl");
		rPackageName=readMetaDataFromApplication("sltz.base.rPackageName");
		qiniuFileBaseUrl=readMetaDataFromApplication("sltz.base.qiniuFileBaseUrl");
		appDir=readMetaDataFromApplication("sltz.base.appDir");
		advConfigKey=readMetaDataFromApplication("sltz.base.advConfigKey");
		videoCompressKey=readMetaDataFromApplication("sltz.base.videoCompressKey");
		backToFrontSplashPositionName=readMetaDataFromApplication("sltz.base.backToFrontSplashPositionName");
		jpushAppKey=readMetaDataFromApplication("sltz.base.jpushAppKey");
		// A comma-separated list: "A,B" becomes ["A", "B"]. split keeps surrounding spaces and
		// drops trailing empty pieces, so "A," gives just ["A"].
		String exclued=readMetaDataFromApplication("sltz.base.backToFrontExcludeActivity");
		if(!TextUtils.isEmpty(exclued)){
			backToFrontExcludeActivities=exclued.split(",");
		}
	}
	
	

	public String getVideoCompressKey() {
		return videoCompressKey;
	}

	public void setVideoCompressKey(String videoCompressKey) {
		this.videoCompressKey = videoCompressKey;
	}

	public String getImUserIdprefix() {
		return imUserIdprefix;
	}

	public void setImUserIdprefix(String imUserIdprefix) {
		this.imUserIdprefix = imUserIdprefix;
	}

	public String getAppDir() {
		return appDir;
	}

	public void setAppDir(String appDir) {
		this.appDir = appDir;
	}

	public String getBaseWebUrl() {
		return baseWebUrl;
	}

	public void setBaseWebUrl(String baseWebUrl) {
		this.baseWebUrl = baseWebUrl;
	}

	public String getQiniuFileBaseUrl() {
		return qiniuFileBaseUrl;
	}

	public void setQiniuFileBaseUrl(String qiniuFileBaseUrl) {
		this.qiniuFileBaseUrl = qiniuFileBaseUrl;
	}

	public String getAdvConfigKey() {
		return advConfigKey;
	}

	public void setAdvConfigKey(String advConfigKey) {
		this.advConfigKey = advConfigKey;
	}
	
	/**
	 * Manifest meta-data that looks numeric is stored as a number, and Bundle.getString returns
	 * null for it. The method then tries int, then long, and turns the number into text. A value
	 * of 0 is treated as absent: 0 gives null while 42 gives "42".
	 */
	private String readMetaDataFromApplication(String name){
		String value=null;
		value=appInfo.metaData.getString(name);
		if(value==null){
			int intValue=appInfo.metaData.getInt(name);
			if(intValue!=0){
				value=intValue+"";
			}else{
				long longValue=appInfo.metaData.getLong(name);
				if(longValue!=0){
					value=longValue+"";
				}
			}
		}
		return value;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Writes the static field, so it only affects an instance built later; an existing instance
	 * has already read its values.
	 */
	public void setContext(Context context) {
		ConstantManager.context = context;
	}

	public String getMainActivity() {
		return mainActivity;
	}

	public void setMainActivity(String mainActivity) {
		this.mainActivity = mainActivity;
	}

	public String[] getBackToFrontExcludeActivities() {
		return backToFrontExcludeActivities;
	}

	public void setBackToFrontExcludeActivities(String[] backToFrontExcludeActivities) {
		this.backToFrontExcludeActivities = backToFrontExcludeActivities;
	}

	public String getPersonalActivity() {
		return personalActivity;
	}

	public void setPersonalActivity(String personalActivity) {
		this.personalActivity = personalActivity;
	}

	public String getBackToFrontSplashPositionName() {
		return backToFrontSplashPositionName;
	}

	public void setBackToFrontSplashPositionName(String backToFrontSplashPositionName) {
		this.backToFrontSplashPositionName = backToFrontSplashPositionName;
	}

	public String getrPackageName() {
		return rPackageName;
	}

	public void setrPackageName(String rPackageName) {
		this.rPackageName = rPackageName;
	}

	public String getJpushAppKey() {
		return jpushAppKey;
	}

	public void setJpushAppKey(String jpushAppKey) {
		this.jpushAppKey = jpushAppKey;
	}
	
	
}
