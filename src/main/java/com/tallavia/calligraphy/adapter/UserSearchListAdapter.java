/*
 * Lists users found by a search as rows with a nickname, level, description and header picture.
 * Each bind fills the holder from one UserDetail and sets a tap that opens PersonalActivity with
 * that user's id under "userId". The row layout is the same one UserCareAdapter inflates.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.PersonalActivity;
import com.tallavia.calligraphy.bean.UserDetail;
import com.tallavia.calligraphy.util.UserHeaderLoader;
import com.tallavia.calligraphy.view.LevelView;

import java.util.List;

public class UserSearchListAdapter extends RecyclerView.Adapter<UserSearchListAdapter.UserSearchItemHolder> {
    private Context context;
    /**
     * The caller's list itself, not a copy; the count and rows follow its contents.
     */
    private List<UserDetail> userList;
    public UserSearchListAdapter(Context context, List<UserDetail> userList) {
        this.context=context;
        this.userList=userList;
    }

    @Override
    public UserSearchItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.user_list_item,null);
        return new UserSearchItemHolder(view,context);
    }

    @Override
    public void onBindViewHolder(UserSearchItemHolder holder, int position) {
        holder.setData(userList.get(position));
    }



    @Override
    public int getItemCount() {
        return userList.size();
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    /**
     * An inner class that keeps its own context from the constructor; that field shadows the
     * adapter's field of the same name.
     */
    public class UserSearchItemHolder extends RecyclerView.ViewHolder{
        private Context context;
        View layout;
        ImageView icon;
        TextView nameTv;
        TextView timeTv;
        LevelView levelView;
        public UserSearchItemHolder(View itemView, Context context) {
            super(itemView);
            this.context=context;
            layout=itemView.findViewById(R.id.layout1);
            icon=(ImageView)itemView.findViewById(R.id.icon);
            nameTv=(TextView)itemView.findViewById(R.id.nameTv);
            timeTv=(TextView)itemView.findViewById(R.id.timeTv);
            levelView=(LevelView)itemView.findViewById(R.id.levelView);
        }
        /**
         * Overwrites every view on each bind, so nothing carries over from the row's previous
         * user.
         */
        public void setData(final UserDetail userDetail){
            nameTv.setText(userDetail.getNickname());
            levelView.setLevel(userDetail.getLevel(),userDetail.getLevelName());
            // In this layout the time field shows the user's description.
            timeTv.setText(userDetail.getDescription());
            // Cleared so a reused row shows no old picture until the loader sets this user's.
            icon.setImageBitmap(null);
            UserHeaderLoader.getInstance(context).showHeader(userDetail, icon);
            // Replaces any earlier listener, so the tap always opens the user bound now.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context,PersonalActivity.class);
                    intent.putExtra("userId",userDetail.getUserId());
                    context.startActivity(intent);
                }
            });
        }
    }
}
