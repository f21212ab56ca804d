/*
 * Chooses a storage base path and derives the app's working directories from it, storing each in a
 * public static field that other code reads after initSdPath has run. Before that call the paths
 * are empty strings and userInfoDir is null. The chosen fallback path is saved to preferences,
 * which affects later calls.
 */
package com.garvorio.base.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

/**
 * 辅助功能
 */
public class SdcardUtil {
    /**
     * SD根路径
     */
    public static String sdPath = "";
    /**
     * 根目录
     */
    public static String rootDir = "";
    /**
     * 用户信息目录
     */
    public static String userInfoDir;
    /**
     * 下载文件目录
     */
    public static String downloadDir = "";
    /**
     * 临时文件目录
     */
    public static String tmpDir = "";
    /**
     * 图片缓存目录
     */
    public static String imageTmpDir = "";


    public static void initSdPath(Activity act, String downloadFolderName, boolean isForcedInnerPath) {
        boolean hasReadPermission = ContextCompat.checkSelfPermission(act, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean hasWritePermission = ContextCompat.checkSelfPermission(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean hasPermission = hasReadPermission && hasWritePermission;
        // External storage is used only with a card present, both read and write permissions
        // granted and no forced inner path; a previously saved path wins over the default external
        // directory.
        if (CommonUtil.hasSDCard() && hasPermission && !isForcedInnerPath) {
            //优先从本地配置中取
            sdPath = SharePreferrencUtils.getInstance(act).getSdPath();
            if (TextUtils.isEmpty(sdPath)) {
                sdPath = Environment.getExternalStorageDirectory().toString();
            }
        } else {
            //存储在数据目录中
            sdPath = act.getApplication().getCacheDir().getAbsolutePath();
            SharePreferrencUtils.getInstance(act).saveSdPath(sdPath);
        }
        Log.e("peace", "sdPath=" + sdPath);
        rootDir = sdPath + "/" + ConstantManager.getInstance().getAppDir();
        FileUtils.mkdirIfnotExists(rootDir);
        userInfoDir = rootDir + "/userinfo";
        FileUtils.mkdirIfnotExists(userInfoDir);
        tmpDir = rootDir + "/tmp";
        FileUtils.mkdirIfnotExists(tmpDir);
        imageTmpDir = rootDir + "/imagetmp";
        FileUtils.mkdirIfnotExists(imageTmpDir);
        // The download directory sits directly under sdPath, beside rootDir rather than inside it.
        downloadDir = sdPath + "/" + downloadFolderName;
        FileUtils.mkdirIfnotExists(downloadDir);
    }


}
