/*
 * Shows one saved download task as a row and wires three actions on it: viewing its images,
 * deleting it, and opening its folder. Song details are unpacked from the task's share info, split
 * on the "_SONG_" marker. The song name, the third piece, names the folder under
 * SdcardUtil.downloadDir that holds the song's files. The thumbnail, delete and open-folder
 * actions all use that same folder path.
 */
package com.tallavia.calligraphy.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.calligraphy.R;
import com.garvorio.base.download.DownLoadTask;
import com.garvorio.base.download.DownloadPreferrencUtils;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.FileUtils;
import com.garvorio.base.util.ImageHelper;
import com.garvorio.base.util.PhotoviewUtil;
import com.garvorio.base.util.SdcardUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SongDownloadItemHolder extends RecyclerView.ViewHolder {
    ImageView icon;
    TextView nameTv;
    TextView singerTv;
    View deleteBtn;
    View layout;
    View folderBtn;
    private Context context;
    SongDownloadAdapter.OnDownloadDeletedListener onDownloadDeletedListener;

    public SongDownloadItemHolder(View itemView, Context context, SongDownloadAdapter.OnDownloadDeletedListener onDownloadDeletedListener) {
        super(itemView);
        this.context = context;
        this.layout = itemView.findViewById(R.id.layout1);
        this.icon = (ImageView) itemView.findViewById(R.id.icon);
        this.nameTv = (TextView) itemView.findViewById(R.id.nameTv);
        this.singerTv = (TextView) itemView.findViewById(R.id.singerTv);
        deleteBtn = itemView.findViewById(R.id.deleteBtn);
        folderBtn = itemView.findViewById(R.id.folderBtn);
        this.onDownloadDeletedListener = onDownloadDeletedListener;
    }


    public void setData(final DownLoadTask downLoadTask) {
        // The share info must split into at least four pieces, or the indexing below throws
        // ArrayIndexOutOfBoundsException. For example, "a_SONG_b_SONG_n_SONG_s" gives name "n" at
        // index 2 and singer "s" at index 3.
        final String[] songInfo = downLoadTask.getShareInfo().split("_SONG_");
        this.nameTv.setText(songInfo[2]);
        this.singerTv.setText(songInfo[3]);
        final List<String> imageUrls = downLoadTask.getUrlStrList();
        this.icon.setImageBitmap(null);
        // The thumbnail is the first URL's file, named as DownloadHelper saves it (its MD5 plus its
        // extension), inside a folder named after the song, so getUrlStrList must not be empty.
        // That same folder is deleted and opened below.
        String iconPath = SdcardUtil.downloadDir + "/" + songInfo[2] + "/" + CommonUtil.stringToMD5(imageUrls.get(0)) + "." + FileUtils.getExtension(imageUrls.get(0));
        final String folder = SdcardUtil.downloadDir + "/" + songInfo[2];
        ImageHelper.getInstance(context).displayLocalImage(iconPath, icon);
        this.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast needs getUrlStrList to return an ArrayList at runtime; otherwise a
                // ClassCastException is thrown on click.
                PhotoviewUtil.startImageBrower(context, 0, (ArrayList<String>) imageUrls, songInfo[2], true);
            }
        });
        this.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored task is removed before the callback runs, because the adapter's
                // reload reads storage and would otherwise still list it. The folder is deleted
                // last.
                DownloadPreferrencUtils.getInstance(context).shareRemoveDownloadTask(downLoadTask);
                onDownloadDeletedListener.onDownloadInfoDelete(downLoadTask);
                FileUtils.delFolder(folder);
            }
        });

        this.folderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(folder);
                // When the folder is absent, a toast is shown and no intent is sent.
                if(!file.exists()){
                    Toast.makeText(context, "没有找到文件夹", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // NEW_TASK lets startActivity run from a Context that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = Uri.fromFile(file);

                intent.setDataAndType(uri, "file/*");//当type为file/*的时候，就可以同时选取所有类型
                try {
                    context.startActivity(intent);//进入到文件选择器中
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(context, "无法启动文件管理器", Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }
            }
        });
    }
}
