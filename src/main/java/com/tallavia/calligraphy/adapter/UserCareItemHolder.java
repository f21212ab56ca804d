/*
 * Binds one UserSociality relation to a user row: the related user's nickname, a header picture
 * loaded through UserHeaderLoader, and a tap that opens PersonalActivity for that user. The
 * adapter creates one holder per row view and calls setData on every bind.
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
import com.tallavia.calligraphy.bean.UserSociality;
import com.tallavia.calligraphy.util.UserHeaderLoader;

import java.util.ArrayList;
import java.util.List;

public class UserCareItemHolder  extends RecyclerView.ViewHolder{
    private Context context;
    View layout;
    ImageView icon;
    TextView nameTv;
    TextView timeTv;

    public UserCareItemHolder(View itemView, Context context) {
        super(itemView);
        this.context=context;
        layout=itemView.findViewById(R.id.layout1);
        icon=(ImageView)itemView.findViewById(R.id.icon);
        nameTv=(TextView)itemView.findViewById(R.id.nameTv);
        timeTv=(TextView)itemView.findViewById(R.id.timeTv);
    }


    public void setData(final UserSociality sociality, int type){
        // Shows the related user's name. A relation carries no time, so that text is cleared and a
        // reused row keeps none from its previous user.
        nameTv.setText(sociality.getRelationUserDetail().getNickname());
        timeTv.setText("");

        List<String> pics=new ArrayList<>();
        // Cleared first, so a reused row doesn't show the previous user's picture while the loader
        // fetches this one.
        icon.setImageBitmap(null);
        UserHeaderLoader.getInstance(context).showHeader(sociality.getRelationUserDetail(),icon);
        // Replaces the previous listener, so a recycled row opens the user bound now; the relation
        // user id is sent under "userId".
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,PersonalActivity.class);
                intent.putExtra("userId",sociality.getRelationUserId());
                context.startActivity(intent);
            }
        });
    }
}
