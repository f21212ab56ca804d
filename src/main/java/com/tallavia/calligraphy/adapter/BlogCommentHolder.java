/*
 * Binds one BlogComment into a comment row: the author's nickname and level from the comment's
 * user detail, a relative time, the text, and the author's header image. A missing date gives an
 * empty time and a missing header falls back to the default drawable. getUserDetail itself must
 * return non-null.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.bean.BlogComment;
import com.tallavia.calligraphy.view.LevelView;
import com.garvorio.base.util.ImageHelper;
import com.garvorio.base.util.RelativeDateFormat;

public class BlogCommentHolder extends RecyclerView.ViewHolder {

    private Context context;

    View layout;
    ImageView icon;
    TextView nameTv;
    LevelView levelView;
    TextView timeTv;
    TextView contentTv;

    public BlogCommentHolder(View view,Context context) {
        super(view);

        this.context=context;

        layout=view.findViewById(R.id.layout1);
        icon=(ImageView)view.findViewById(R.id.icon);
        nameTv=(TextView)view.findViewById(R.id.nameTv);
        levelView=(LevelView)view.findViewById(R.id.levelView);
        timeTv=(TextView)view.findViewById(R.id.timeTv);
        contentTv=(TextView)view.findViewById(R.id.contentTv);
    }

    public void setData(BlogComment comment){

        nameTv.setText(comment.getUserDetail().getNickname());
        levelView.setLevel(comment.getUserDetail().getLevel(), comment.getUserDetail().getLevelName());

        // The else branch clears the text so a recycled holder does not keep the previous
        // comment's time.
        if(comment.getCreateDate()!=null)
            timeTv.setText(RelativeDateFormat.format(comment.getCreateDate()));
        else
            timeTv.setText("");

        contentTv.setText(comment.getContent());

        // For the same reason, the default drawable replaces any image left by an earlier bind
        // when there is no header.
        if(comment.getUserDetail().getHeader()!=null) {
            ImageHelper.getInstance(context).disPlayQiniuImageFitView(comment.getUserDetail().getHeader(), icon);
        }
        else {
            icon.setImageResource(R.drawable.header_default);
        }
    }
}
