/*
 * Queues a download of one song's files and logs it. The URLs are taken from the song's blog items
 * of type 1, each built as the base file URL plus the item's content. They go into a DownLoadTask
 * whose target folder is named after the song. BlogLogger then records the download in the same
 * call.
 */
package com.tallavia.calligraphy.download;

import android.app.Activity;
import android.content.Context;

import com.tallavia.calligraphy.bean.BlogItem;
import com.tallavia.calligraphy.bean.Song;
import com.tallavia.calligraphy.util.BlogLogger;
import com.garvorio.base.download.DownLoadTask;
import com.garvorio.base.download.DownloadHelper;
import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.SdcardUtil;

import java.util.ArrayList;

public class SongDownloader {
    public static void downloadSong(Context context, Song song) {
        // One id per song, for example song 7 gives "SONG_7".
        String taskId = "SONG_" + song.getId();
        ArrayList<String> fileUrlList = new ArrayList<>();
        // A null or empty item list leaves no URLs, but the task is still created and queued.
        if (song.getBlogItemList() != null && song.getBlogItemList().size() > 0) {
            for (BlogItem item : song.getBlogItemList()) {
                if (item.getType() == 1) {
                    fileUrlList.add(ConstantManager.getInstance().getQiniuFileBaseUrl() + item.getContent());
                }
            }
        }
        //歌曲id、字帖id、歌曲名称、歌手名称
        String taskName = song.getId() + "_SONG_" + song.getBlogId() + "_SONG_" + song.getName() + "_SONG_" + song.getSinger().getName();
        // The files go to a subfolder of downloadDir named after the song, so two songs with the
        // same name share a folder.
        DownLoadTask task = new DownLoadTask(taskId, "SONG", SdcardUtil.downloadDir + "/" + song.getName(), fileUrlList, taskName);
        // The context must be an Activity, or this cast throws.
        DownloadHelper.getInstance((Activity) context).addDownload(task);

        // Recorded once addDownload returns, in the same call, not when the files finish
        // downloading.
        BlogLogger.recordDownload(song.getId());
    }
}
