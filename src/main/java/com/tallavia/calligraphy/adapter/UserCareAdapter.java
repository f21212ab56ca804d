/*
 * Lists UserSociality relations as user rows. Each item goes to UserCareItemHolder.setData
 * together with a type value, which is fixed in the constructor and is the same for every row.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.bean.UserSociality;

import java.util.List;

public class UserCareAdapter  extends RecyclerView.Adapter<UserCareItemHolder> {
    private Context context;
    /**
     * The caller's list itself, not a copy; the rows and count follow it after a notify call.
     */
    private List<UserSociality> userList;
    private int type=0;
    public UserCareAdapter(Context context, List<UserSociality> userList,int type) {
        this.context=context;
        this.userList=userList;
        this.type=type;
    }

    @Override
    public UserCareItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.user_list_item,null);
        return new UserCareItemHolder(view,context);
    }

    @Override
    public void onBindViewHolder(UserCareItemHolder holder, int position) {
        // The same type value goes to every row.
        holder.setData(userList.get(position),type);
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

}
