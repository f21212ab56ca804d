/*
 * Shows one message row: its content as the main text, a new label while unread, and the creation
 * time. A tap on the row opens the linked blog or user depending on the link type. The link id is
 * sent as "blogId" to BlogDetailActivity or as "userId" to PersonalActivity; any other link type
 * does nothing on tap.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.BlogDetailActivity;
import com.tallavia.calligraphy.activity.PersonalActivity;
import com.tallavia.calligraphy.bean.Message;
import com.tallavia.calligraphy.core.MessageLinkType;

import java.text.SimpleDateFormat;

public class MessageItemHolder extends RecyclerView.ViewHolder {
    View layout;

    TextView newLabel;
    ImageView icon;
    TextView nameTv;
    TextView timeTv;

    private Context context;

    public MessageItemHolder(View v, Context context) {
        super(v);
        this.context = context;
        layout = v.findViewById(R.id.layout1);
        newLabel = (TextView) v.findViewById(R.id.newLabel);
        icon = (ImageView) v.findViewById(R.id.icon);
        nameTv = (TextView) v.findViewById(R.id.nameTv);
        timeTv = (TextView) v.findViewById(R.id.timeTv);
    }

    public void setData(final Message message) {
        nameTv.setText(message.getContent());
        // The label is set on both branches because rows are recycled and may have shown an unread
        // message before.
        if (message.getRead()) {
            newLabel.setVisibility(View.GONE);
        } else {
            newLabel.setVisibility(View.VISIBLE);
        }

        // The icon is only cleared here and no image is loaded after it, so it stays empty.
        icon.setImageBitmap(null);

        // The format has no year: a message created on 5 March at 14:07 shows "03-05 14:07". The
        // default locale and time zone apply, and a new formatter is built on each bind.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        timeTv.setText(format.format(message.getCreateDate()));

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (message.getLinkType() == MessageLinkType.BLOG) {
                    Intent intent = new Intent(context, BlogDetailActivity.class);
                    intent.putExtra("blogId", message.getLinkId());
                    context.startActivity(intent);
                } else if (message.getLinkType() == MessageLinkType.USER){
                    Intent intent = new Intent(context, PersonalActivity.class);
                    intent.putExtra("userId", message.getLinkId());
                    context.startActivity(intent);
                }
            }
        });
    }
}
