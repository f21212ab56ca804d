/*
 * Fills one song row and wires its image viewer, blog detail and download actions. Holders are
 * recycled, so setData first unregisters the DownloadButton from DownloadHelper, then re-keys it
 * to "SONG_" plus the song id, and registers it again at the end, so the button is listening under
 * the current song's key. The context must be an Activity, because it is cast for DownloadHelper.
 */
package com.tallavia.calligraphy.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.download.SongDownloader;
import com.tallavia.calligraphy.activity.BlogDetailActivity;
import com.tallavia.calligraphy.bean.BlogItem;
import com.tallavia.calligraphy.bean.Song;
import com.tallavia.calligraphy.view.DownloadButton;
import com.garvorio.base.download.DownloadHelper;
import com.garvorio.base.util.ImageHelper;
import com.garvorio.base.util.PhotoviewUtil;

import java.util.ArrayList;
import java.util.List;

public class SongItemHolder extends RecyclerView.ViewHolder {
    ImageView icon;
    DownloadButton downloadButton;
    View layout;
    TextView nameTv;
    TextView singerTv;
    View detailBtn;
    private Context context;

    public SongItemHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        this.layout = itemView.findViewById(R.id.layout1);
        this.icon = (ImageView) itemView.findViewById(R.id.icon);
        this.nameTv = (TextView) itemView.findViewById(R.id.nameTv);
        this.singerTv = (TextView) itemView.findViewById(R.id.singerTv);
        detailBtn = itemView.findViewById(R.id.detailBtn);
        downloadButton = (DownloadButton) itemView.findViewById(R.id.downBtn);
    }


    public void setData(final Song song) {
        // Done before rebinding so that a recycled button stops being registered under the song it
        // showed before.
        DownloadHelper.getInstance((Activity)context).unRegisterListener(downloadButton);
        this.nameTv.setText(song.getName());
        this.singerTv.setText(song.getSinger().getName());
        final List<String> imageUrls = new ArrayList<String>();
        if (song.getBlogItemList() != null && song.getBlogItemList().size() > 0) {
            for (BlogItem blogItem : song.getBlogItemList()) {
                blogItem.getType();
            }
        }
        // Cleared first so a recycled row does not keep the previous song's icon. When the song
        // has no icon, no image is set below, so the view stays cleared.
        this.icon.setImageBitmap(null);
        if(song.getIcon() != null){
            ImageHelper.getInstance(context).disPlayQiniuImageFitView(song.getIcon().getPath(), icon);
        }else
        if (song.getBlogItemList() != null && song.getBlogItemList().size() > 0) {
            for (BlogItem blogItem : song.getBlogItemList()) {
            }
        }
        this.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoviewUtil.startImageBrower(context, 0, imageUrls);
            }
        });
        detailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BlogDetailActivity.class);
                // The song's blog id is passed under the "blogId" extra key.
                intent.putExtra("blogId", song.getBlogId());
                context.startActivity(intent);
            }
        });

        // For song id 42 the key is "SONG_42". It is set before registerListener below so that the
        // button is registered under the current song's key.
        String key = "SONG_" + song.getId();
        downloadButton.setKey(key);

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SongDownloader.downloadSong(context, song);
            }
        });
        DownloadHelper.getInstance((Activity)context).registerListener(downloadButton);
    }
}
