/*
 * Reads a source video's width, height, rotation and duration, computes an output size whose long
 * side is about 640, substitutes placeholders into an FFmpeg command template and runs it through
 * RxFFmpeg. Start, progress, success and error are relayed to a CompressListener. Two standalone
 * helpers read the raw width or height.
 */
package com.garvorio.base.util;

import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.util.Log;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

public class VideoCompressUtil {
    private static final String WAY_FFMPEG = "ffmpeg";
    private static final String WAY_HARD = "hard";

    /**
     * compressCmd is split on single spaces before substitution, so a path containing spaces still
     * fills exactly one argument.
     */
    public static void compressVideoLow(String compressCmd, String videoPath, String compressedVideoPath, final CompressListener listener) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(videoPath);
        String sourceWidth = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String sourceHeight = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String rotationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // Every metadata field must be numeric; a missing key gives null and the parse throws
        // before listener.onStart is called.
        long srcDuration = Long.valueOf(durationStr).longValue();
        int rotation = Integer.valueOf(rotationStr);
        int width = Integer.valueOf(sourceWidth);
        int height = Integer.valueOf(sourceHeight);
        float scale = 1;
        int maxSide = width > height ? width : height;
        // Only a long side over 800 is scaled; for example 1920x1080 gives scale 3.0 and an output
        // of 640x360, while 800x600 stays unchanged.
        if (maxSide > 800) {  //期望输出的视频是长边640
            scale = maxSide * 1.0f / 640;
        }
        int resultWidth = (int) (width / scale);
        int resultHeight = (int) (height / scale);
        //根据android版本和视频方向判断,是否需要交换宽高
        if ((Build.VERSION.SDK_INT < 18 && resultHeight > resultWidth && resultWidth != width && resultHeight != height) ||
                (Build.VERSION.SDK_INT > 20 && (rotation == 90 || rotation == 270))) {
            //交换变量
            int temp = resultWidth;
            resultWidth = resultHeight;
            resultHeight = temp;
        }
        Log.e("peace", "cmdText>>>>>>>>>>>>" + compressCmd);
        // Each token is replaced independently, so a placeholder has to sit inside a single
        // space-separated token of the template.
        String[] commands = compressCmd.split(" ");
        for (int i = 0; i < commands.length; i++) {
            commands[i] = commands[i].replace("{{srcPath}}", videoPath);
            commands[i] = commands[i].replace("{{resultWidth}}", resultWidth + "");
            commands[i] = commands[i].replace("{{resultHeight}}", resultHeight + "");
            commands[i] = commands[i].replace("{{destPath}}", compressedVideoPath);
        }
        Log.e("peace", "commands>>>>>>>>>>>>" + commands);
        //执行压缩任务
        listener.onStart();
        RxFFmpegInvoke.getInstance().runCommandRxJava(commands).subscribe(new RxFFmpegSubscriber() {
            @Override
            public void onFinish() {
                //压缩完毕
                listener.onSuccess();
            }

            @Override
            public void onProgress(int progress, long progressTime) {
                // The integer progress from RxFFmpeg widens to the float parameter.
                listener.onProgress(progress);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(String message) {
                listener.onFail();
            }
        });
    }

    /**
     * 获取视频的宽
     */
    public static int getVideoWidth(String videoPath) {
        // Returns the stored width without applying rotation; parseInt throws if the key is
        // missing.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(videoPath);
        String sourceWidth = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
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

    /**
     * Callbacks arrive from the RxFFmpeg subscriber; onProgress receives the progress value as a
     * float.
     */
    public interface CompressListener {
        /**
         * 开始
         */
        void onStart();

        /**
         * 成功
         */
        void onSuccess();

        /**
         * 失败
         */
        void onFail();

        /**
         * 进度
         */
        void onProgress(float percent);
    }
}
