/*
 * Reads a video's duration, width and height from its metadata and decides whether the file is
 * large relative to its playing time.
 */
package com.garvorio.base.util;

import android.media.MediaMetadataRetriever;

public class VideoUtil {

    /**
     * 判断视频是否需要压缩
     */
    public static boolean shouldVideoCompress(String videoPath){
        double length = FileUtils.getFileLength(videoPath);
        double videoTime = getVideoTime(videoPath);
        // The threshold is videoTime × 204800; a 10 s video gives 2,048,000, so a larger file
        // length returns true. A duration of 0 makes any non-empty file qualify.
        if(length > videoTime * 1024 * 200){
            return true;
        }else{
            return false;
        }
    }

    public static double getVideoTime(String videoPath){
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(videoPath);
        String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//时长(毫秒)
        double duration = 0;
        try {
            // A missing or non-numeric duration throws here, is caught, and leaves duration at 0.
            duration = Double.parseDouble(durationStr)/1000;//时长(秒)
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }
    /**
     * 获取视频的宽
     */
    public static int getVideoWidth(String videoPath) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(videoPath);
        String sourceWidth = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        // parseInt throws NumberFormatException when the width key is missing.
        return Integer.parseInt(sourceWidth);
    }

    /**
     * 获取视频的高
     */
    public static int getVideoHeight(String videoPath) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(videoPath);
        String sourceHeight = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        return Integer.parseInt(sourceHeight);
    }


}
