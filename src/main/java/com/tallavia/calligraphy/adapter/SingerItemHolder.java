/*
 * Holds the views of one singer row and fills them from a Singer: its name, its song count with a
 * suffix, and its avatar. The avatar is cleared before each bind so that a recycled row does not
 * keep the previous singer's image while the new one loads. A singer without a header gets the
 * default icon instead.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.bean.Singer;
import com.garvorio.base.util.ImageHelper;

public class SingerItemHolder extends RecyclerView.ViewHolder {
    ImageView icon;
    View layout;
    TextView nameTv;
    TextView songCountTv;
    private Context context;

    public SingerItemHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        // Row container whose click listener is replaced on every setData call.
        this.layout = itemView.findViewById(R.id.layout1);
        this.icon = (ImageView) itemView.findViewById(R.id.icon);
        this.nameTv = (TextView) itemView.findViewById(R.id.nameTv);
        this.songCountTv = (TextView) itemView.findViewById(R.id.songCountTv);
    }

    public void setData(final Singer singer) {
        this.nameTv.setText(singer.getName());
        this.songCountTv.setText(singer.getSongCount() + "首歌");
        this.icon.setImageBitmap(null);
        if (singer.getHeader() != null) {
            ImageHelper.getInstance(context).disPlayQiniuImageFitView(singer.getHeader().getPath(), icon);
        }else {
            icon.setImageResource(R.drawable.default_icon);
        }
        this.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }
}
