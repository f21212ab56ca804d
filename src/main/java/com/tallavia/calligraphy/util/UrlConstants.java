/*
 * Server endpoint URLs and file transfer settings, held as static fields.
 */
package com.tallavia.calligraphy.util;

import com.garvorio.base.util.ConstantManager;

public class UrlConstants {

    /**
     * Read once when the class loads, and every URL below is built from it at that time, so a
     * later change to the base URL is not reflected.
     */
    public static final String baseUrl = ConstantManager.getInstance().getBaseWebUrl();
    /**
     * 帖子下载历史
     */
    public static final String downloadHisUrl = baseUrl + "/api/v1/song/downloadhis";
    /**
     * 帖子播放历史
     */
    public static final String playHisUrl = baseUrl + "/api/v1/song/playhis";
    /**
     * 音频下载历史
     */
    public static final String downloadAudioHisUrl = baseUrl + "/api/v1/song/downloadAudiohis";

    /**
     * 七牛
     */
    public static String accessKey = "YOUR_QINIU_ACCESS_KEY";//登陆七牛后右上角的头像里面的密钥AccessKey
    public static String secretKey = "YOUR_QINIU_SECRET_KEY";//7牛的后台-我的空间Bucket-设置里面的密钥SecretKey，千万不要复制错了


    /**
     * 文件传输缓存大小（B）
     */
    public static byte bufferSize = 8;

    public static int retryCount = 6;



}
