/*
 * Queues a download of one blog's font files. The URLs are taken from the outline items of type 4,
 * each built as the base file URL plus the item's content. They are handed to DownloadHelper as a
 * FontDownloadTask that stores into the app's font directory.
 */
package com.tallavia.calligraphy.download;

import android.app.Activity;
import android.content.Context;

import com.tallavia.calligraphy.application.MyApplication;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.bean.BlogItem;
import com.garvorio.base.download.DownloadHelper;
import com.garvorio.base.download.FontDownloadTask;
import com.garvorio.base.util.ConstantManager;

import java.util.ArrayList;

public class FontDownloader {
    public static void downloadFont(Context context, Blog blog){
        // One id per blog, for example blog 42 gives "FONT_42".
        String taskId = "FONT_" + blog.getId();
        ArrayList<String> fileUrlList = new ArrayList<>();
        // A null or empty outline list leaves no URLs, but the task is still queued.
        if(blog.getOutlineItemList()!=null && blog.getOutlineItemList().size()>0){
            for (BlogItem item : blog.getOutlineItemList()) {
                if(item.getType() == 4){
                    fileUrlList.add(ConstantManager.getInstance().getQiniuFileBaseUrl()+item.getContent());
                }
            }
        }
        //id、标题、笔形名称、字体名称
        String taskName = blog.getId()+"_FONT_"+blog.getTitle()+"_FONT_"+blog.getPenType().getName()+"_FONT_"+blog.getFontType().getName();
        FontDownloadTask task = new FontDownloadTask(taskId,"FONT", MyApplication.fontDir,fileUrlList,taskName,(byte) 8);
        // The context must be an Activity, or this cast throws.
        DownloadHelper.getInstance((Activity) context).addDownload(task);
    }
}
