/*
 * Lists one user's social relations (UserSociality) with a nickname, level, description, header
 * picture and follow-status button. userId names the owner of the list. The status button stays
 * visible only when the logged-in user from UserSession has that id, so follow controls appear
 * only on one's own list. Only a row where the other user follows but isn't followed back gets an
 * action. That action calls createUserCare, updates the item's status in place and rebinds the
 * whole list.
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

import rx.Subscriber;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.PersonalActivity;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.RelationStatus;
import com.tallavia.calligraphy.bean.User;
import com.tallavia.calligraphy.bean.UserSociality;
import com.tallavia.calligraphy.util.UserHeaderLoader;
import com.tallavia.calligraphy.service.UserSession;
import com.tallavia.calligraphy.view.LevelView;

import java.util.ArrayList;
import java.util.List;

public class UserSocialityListAdapter  extends RecyclerView.Adapter<UserSocialityListAdapter.UserSocialityItemHolder> {
    private Context context;
    /**
     * The owner of the listed relations, compared with the logged-in user's id to decide whether
     * status buttons stay visible.
     */
    private long userId;
    private List<UserSociality> userSocialityList=new ArrayList<>();
    /**
     * userId is unboxed on assignment, so passing null throws a NullPointerException.
     */
    public UserSocialityListAdapter(Context context, List<UserSociality> userSocialityList,Long userId) {
        this.context=context;
        this.userSocialityList=userSocialityList;
        this.userId=userId;
    }

    @Override
    public UserSocialityItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.usersociality_list_item,null);
        return new UserSocialityItemHolder(view);
    }

    @Override
    public void onBindViewHolder(UserSocialityItemHolder holder, int position) {
        holder.setData(userSocialityList.get(position));
    }



    @Override
    public int getItemCount() {
        return userSocialityList.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    /**
     * An inner class, so setData can read context and userId and call notifyDataSetChanged on the
     * adapter.
     */
    class UserSocialityItemHolder extends RecyclerView.ViewHolder{
        ImageView icon;
        TextView nameTv;
        LevelView levelView;
        TextView signTv;
        TextView statusBtn;
        View layout;
        public UserSocialityItemHolder(View itemView) {
            super(itemView);
            icon=(ImageView)itemView.findViewById(R.id.icon);
            nameTv=(TextView) itemView.findViewById(R.id.nameTv);
            levelView=(LevelView) itemView.findViewById(R.id.levelView);
            signTv=(TextView)itemView.findViewById(R.id.signTv);
            statusBtn=(TextView) itemView.findViewById(R.id.statusBtn);
            layout=itemView.findViewById(R.id.layout);
        }
        public void setData(final  UserSociality userSociality){
            // Every text comes from the related user's detail, which must be non-null.
            nameTv.setText(userSociality.getRelationUserDetail().getNickname());
            levelView.setLevel(userSociality.getRelationUserDetail().getLevel(),userSociality.getRelationUserDetail().getLevelName());
            signTv.setText(userSociality.getRelationUserDetail().getDescription());
            List<String> pics=new ArrayList<>();
            // Cleared first, so a reused row shows no old picture until the loader sets the new
            // one.
            icon.setImageBitmap(null);
            UserHeaderLoader.getInstance(context).showHeader(userSociality.getRelationUserDetail(),icon);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context,PersonalActivity.class);
                    intent.putExtra("userId",userSociality.getRelationUserId());
                    context.startActivity(intent);
                }
            });
            User user= UserSession.getInstance(context).getUser();
            // Cleared on every bind because only the CARE_ME branch sets a listener; otherwise a
            // recycled row could keep a follow action from an earlier item.
            statusBtn.setOnClickListener(null);
            // Example: while logged in as user 42 and viewing user 42's list, the buttons stay.
            // When logged out or viewing another user's list, they are hidden.
            if(user!=null&&user.getId()==userId){
                // Status mapping: CARE_BOTH shows "互相关注" and CARE_HIM shows "已关注", both with the
                // followed background and no action. CARE_ME shows "+关注" with the follow
                // background and a tap handler, and any other status hides the button.
                if(userSociality.getRelationStatus()== RelationStatus.CARE_BOTH){
                    statusBtn.setText("互相关注");
                    statusBtn.setBackgroundResource(R.drawable.sociality_cared);
                }else if(userSociality.getRelationStatus()== RelationStatus.CARE_HIM){
                    statusBtn.setText("已关注");
                    statusBtn.setBackgroundResource(R.drawable.sociality_cared);
                }else if(userSociality.getRelationStatus()== RelationStatus.CARE_ME){
                    statusBtn.setText("+关注");
                    statusBtn.setBackgroundResource(R.drawable.sociality_care);
                    statusBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends the follow request for the related user; the item changes only
                            // if the server answers through onNext.
                            ApiManager.getInstance(context).
                                    createUserCare(userSociality.getRelationUserId(), new Subscriber<String>() {
                                @Override
                                public void onError(Throwable t) {
                                    // On failure the status stays CARE_ME, so the row still offers
                                    // "+关注".
                                    ApiHandleUtil.httpException(t, context,true);
                                }

                                @Override
                                public void onNext(String data) {
                                    // Following someone who already follows you makes the relation
                                    // mutual, and any other starting status becomes a one-way
                                    // follow. Example: CARE_ME becomes CARE_BOTH, which then
                                    // rebinds as "互相关注".
                                    if(userSociality.getRelationStatus()== RelationStatus.CARE_ME){
                                        userSociality.setRelationStatus(RelationStatus.CARE_BOTH);
                                    }else {
                                        userSociality.setRelationStatus(RelationStatus.CARE_HIM);
                                    }
                                    // Rebinds every row, so this one redraws as followed and its
                                    // click listener is removed.
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onCompleted() {

                                }
                            });
                        }
                    });
                }else{
                    statusBtn.setVisibility(View.GONE);
                }
            }else{
                statusBtn.setVisibility(View.GONE);
            }
        }
    }
}
