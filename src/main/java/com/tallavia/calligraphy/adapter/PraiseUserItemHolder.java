/*
 * Shows one user who praised a blog: nickname, level, the time of the praise and an avatar. A tap
 * opens that user's PersonalActivity. Each praise must carry a non-null UserDetail, because every
 * field here is read from it.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.PersonalActivity;
import com.tallavia.calligraphy.bean.BlogPraise;
import com.tallavia.calligraphy.bean.UserDetail;
import com.tallavia.calligraphy.util.UserHeaderLoader;
import com.tallavia.calligraphy.view.LevelView;

import java.text.SimpleDateFormat;

public class PraiseUserItemHolder extends RecyclerView.ViewHolder {
    View layout;

    ImageView icon;
    TextView nameTv;
    TextView timeTv;
    LevelView levelView;

    private Context context;

    public PraiseUserItemHolder(View v, Context context) {
        super(v);
        this.context = context;
        layout = v.findViewById(R.id.layout1);
        icon = (ImageView) v.findViewById(R.id.icon);
        nameTv = (TextView) v.findViewById(R.id.nameTv);
        timeTv = (TextView) v.findViewById(R.id.timeTv);
        levelView = v.findViewById(R.id.levelView);
    }

    public void setData(BlogPraise praise) {

        final UserDetail userDetail = praise.getUserDetail();
        // A null nickname shows as "", and any other nickname is trimmed.
        nameTv.setText(userDetail.getNickname() == null ? "" : userDetail.getNickname().trim());
        levelView.setLevel(praise.getUserDetail().getLevel(), praise.getUserDetail().getLevelName());

        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        // The time gets a prefix and has no year, so a praise at 14:07 on 5 March shows
        // "点赞时间：03-05 14:07".
        timeTv.setText("点赞时间：" + format.format(praise.getCreateDate()));

        // Clearing the icon first keeps a recycled row from showing the previous user's avatar
        // while UserHeaderLoader loads the new one.
        icon.setImageBitmap(null);
        UserHeaderLoader.getInstance(context).showHeader(userDetail, icon);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PersonalActivity.class);
                // The id comes from the UserDetail captured when the row was bound, so a tap opens
                // the user shown in that row.
                intent.putExtra("userId", userDetail.getUserId());
                context.startActivity(intent);
            }
        });
    }
}
