/*
 * Binds one font entry, a Blog, to a row with a title, pen and font type names, a cover image and
 * a FontDownloadButton tied to DownloadHelper. Each bind first unregisters the button from the
 * helper, then sets its key to "FONT_" plus the entry id and registers it again at the end.
 * Tapping either the button or the row selects an already downloaded font through the callback and
 * shows a toast. Only the button starts a download, and both taps record a view through
 * BlogLogger.
 */
package com.tallavia.calligraphy.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.download.FontDownloader;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.util.BlogLogger;
import com.tallavia.calligraphy.listener.BlogCallback;
import com.tallavia.calligraphy.view.FontDownloadButton;
import com.garvorio.base.download.DownloadHelper;
import com.garvorio.base.util.ImageHelper;

public class TypefaceFontItemHolder extends RecyclerView.ViewHolder {
    private Context context;
    TextView titleTv;
    TextView penTypeTv;
    ImageView coverImage;
    View layout1;

    FontDownloadButton downloadButton;

    public TypefaceFontItemHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        titleTv = (TextView) itemView.findViewById(R.id.titleTv);
        layout1 = itemView.findViewById(R.id.layout1);
        coverImage = (ImageView) itemView.findViewById(R.id.coverImage);
        penTypeTv = (TextView) itemView.findViewById(R.id.penTypeTv);
        downloadButton = (FontDownloadButton) itemView.findViewById(R.id.downBtn);
    }

    public void setData(final Blog typeface, final BlogCallback onTypefaceFontItemClickListener) {
        // The cast requires the context to be an Activity, and TypefaceFontListAdapter passes its
        // activity here. Unregistering before the key changes detaches the button while it still
        // carries its previous entry's key.
        DownloadHelper.getInstance((Activity) context).unRegisterListener(downloadButton);
        titleTv.setText(typeface.getTitle());
        // Falls back to empty text so a reused row doesn't keep the previous entry's names.
        if (typeface.getPenType() != null)
            penTypeTv.setText(typeface.getPenType().getName() + "    " + typeface.getFontType().getName());
        else
            penTypeTv.setText("");
        downloadButton.setTextColor(Color.parseColor("#808080"));
        downloadButton.setBackgroundResource(R.drawable.btn_download_selector);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: on a downloaded font, a tap selects it, shows the toast and records a
                // view. On a font not yet downloaded, it starts the download and records both a
                // download and a view.
                if(onTypefaceFontItemClickListener!=null&&downloadButton.isDownloaded()){
                    onTypefaceFontItemClickListener.onBlog(typeface);
                    Toast.makeText(context, "已切换至"+typeface.getTitle(), Toast.LENGTH_SHORT).show();
                }
                if (!downloadButton.isDownloaded()) {
                    FontDownloader.downloadFont(context, typeface);
                    BlogLogger.recordBlogDownload(context, typeface.getId());
                }
                BlogLogger.recordBlogView(context, typeface.getId());
            }
        });
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the button, a row tap never starts a download, so for a font not yet
                // downloaded it only records a view.
                if(onTypefaceFontItemClickListener!=null&&downloadButton.isDownloaded()){
                    onTypefaceFontItemClickListener.onBlog(typeface);
                    Toast.makeText(context, "已切换至"+typeface.getTitle(), Toast.LENGTH_SHORT).show();
                }
                BlogLogger.recordBlogView(context, typeface.getId());
            }
        });
        ImageHelper.getInstance(context).disPlayQiniuImageWithImageStyle(typeface.getCover(), coverImage, "complete2000.jpg");
        // Example: an entry with id 57 gets the key "FONT_57".
        String key = "FONT_" + typeface.getId();
        downloadButton.setKey(key);
        // Registered after setKey, so the helper sees the button under this entry's key.
        DownloadHelper.getInstance((Activity) context).registerListener(downloadButton);

    }
}
