/*
 * Sends records of blog views and downloads to the server without waiting; results and errors are
 * ignored, so callers get no signal either way.
 */
package com.tallavia.calligraphy.util;

import android.content.Context;

import rx.Subscriber;

import com.tallavia.calligraphy.api.ApiManager;
import com.garvorio.base.util.NetUtils;

/**
 * 帖子各种操作记录
 */
public class BlogLogger {


    /**
     * 记录下载帖子
     */
    public static void recordDownload(final long songId){
        // Each call starts a new thread that requests downloadHisUrl with the id as a query
        // parameter, e.g. songId 42 gives "...downloadhis?id=42"; the response is discarded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetUtils.getUrlContent(UrlConstants.downloadHisUrl + "?id=" + songId);
            }
        }).start();
    }


    /**
     * 记录浏览帖子
     */
    public static void recordBlogView(Context context, long blogId){
        // The empty subscriber swallows errors, so a failed log never reaches the user or the
        // caller.
        ApiManager.getInstance(context).createBlogViewLog(blogId, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String s) {

            }
        });
    }

    /**
     * 记录下载帖子
     */
    public static void recordBlogDownload(Context context, long blogId){
        ApiManager.getInstance(context).createBlogDownloadLog(blogId, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String s) {

            }
        });
    }


}
