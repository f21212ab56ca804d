/*
 * Lists tribes and lets a logged-in user join or leave each one from its row. TribeItemHolder
 * binds the logo, name and counts, opens TribeActivity with the Tribe as an extra when the row is
 * tapped, and toggles membership through ApiManager. The join state lives on the Tribe object
 * itself. A successful request flips its isJoined flag and redraws the button, so a later rebind
 * of the row shows the same state. The button is made unclickable while a request is in flight.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import rx.Subscriber;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.TribeActivity;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.Tribe;
import com.tallavia.calligraphy.bean.TribeUser;
import com.tallavia.calligraphy.service.UserSession;
import com.garvorio.base.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 类功能:部落
 */
public class TribeListAdapter extends RecyclerView.Adapter<TribeListAdapter.TribeItemHolder> {
    /**
     * The constructor replaces this initial list with the caller's list, so the list in use is the
     * caller's.
     */
    private List<Tribe> tribeList = new ArrayList<Tribe>();
    private Context context;

    public TribeListAdapter(Context context, List<Tribe> tribeList) {
        this.context = context;
        this.tribeList = tribeList;
    }

    @Override
    public TribeItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.tribe_list_item, null);
        TribeItemHolder holder = new TribeItemHolder(view, context);
        return holder;
    }

    @Override
    public void onBindViewHolder(TribeItemHolder holder, final int position) {
        final Tribe tribe = tribeList.get(position);
        holder.setData(tribe);
    }

    /**
     * tribeList的大小
     */
    @Override
    public int getItemCount() {
        return tribeList.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Static, so holders keep no reference to the adapter, and the Context is passed in
     * explicitly.
     */
    public static class TribeItemHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView titleTv;
        private Button careBtn;
        /**
         * Shadows ViewHolder's public itemView field with the same view, which is assigned in the
         * constructor.
         */
        private View itemView;
        private TextView infoTv;
        private Context context;

        public TribeItemHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            this.itemView = itemView;
            this.icon = (ImageView) itemView.findViewById(R.id.icon);
            this.titleTv = (TextView) itemView.findViewById(R.id.titleTv);
            this.careBtn = (Button) itemView.findViewById(R.id.careBtn);
            this.infoTv = (TextView) itemView.findViewById(R.id.infoTv);
        }


        public void setData(final Tribe tribe) {
            ImageHelper.getInstance(context).disPlayQiniuImageFitView(tribe.getLogo(), icon);
            this.titleTv.setText(tribe.getName());
            // The post count comes first and the member count second, each followed by its label.
            // For example, counts 3 and 10 put 3 before 10.
            this.infoTv.setText(tribe.getBlogCount() + "个帖子   " + tribe.getMemberCount() + "个成员");

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, TribeActivity.class);
                    // putExtra only accepts the Tribe here if it is Serializable or Parcelable.
                    intent.putExtra("tribe", tribe);
                    context.startActivity(intent);
                }
            });
            // The initial button state is drawn from tribe.getIsJoined(): gray text for joined,
            // dark text for not joined.
            if (tribe.getIsJoined()) {
                careBtn.setText("已加入");
                careBtn.setTextColor(Color.parseColor("#999999"));
            } else {
                careBtn.setText("加入");
                careBtn.setTextColor(Color.parseColor("#202020"));
            }
            careBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When checkLoginOrRedirect returns false, the click ends here with no request
                    // sent and the button left clickable.
                    if (!UserSession.getInstance(context).checkLoginOrRedirect()) {
                        return;
                    }
                    // Disabled only once a request is sent, to block duplicate join or quit calls.
                    // It is enabled again on the request's error or result.
                    careBtn.setClickable(false);
                    // The request follows the state at the moment of the click: a member quits and
                    // a non-member joins.
                    if (tribe.getIsJoined()) {
                        ApiManager.getInstance(context).quitTribe(tribe.getId(), new Subscriber<String>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure the join state is left unchanged and only the button
                                // is re-enabled, and ApiHandleUtil handles the error.
                                careBtn.setClickable(true);
                                ApiHandleUtil.httpException(e, context, true);
                            }

                            @Override
                            public void onNext(String item) {
                                careBtn.setClickable(true);
                                // The flag is set before the check, so the branch below takes the
                                // not-joined path here. The check repeats the one from the initial
                                // bind.
                                tribe.setIsJoined(false);
                                if (tribe.getIsJoined()) {
                                    careBtn.setText("已加入");
                                    careBtn.setTextColor(Color.parseColor("#999999"));
                                } else {
                                    careBtn.setText("加入");
                                    careBtn.setTextColor(Color.parseColor("#202020"));
                                }
                            }
                        });
                    } else {
                        ApiManager.getInstance(context).joinTribe(tribe.getId(), new Subscriber<TribeUser>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Same as the quit path: the state is kept and the button is
                                // unblocked so the user can retry.
                                careBtn.setClickable(true);
                                ApiHandleUtil.httpException(e, context, true);
                            }

                            @Override
                            public void onNext(TribeUser item) {
                                careBtn.setClickable(true);
                                // Set before the check, so the branch below takes the joined path
                                // and shows the gray text.
                                tribe.setIsJoined(true);
                                if (tribe.getIsJoined()) {
                                    careBtn.setText("已加入");
                                    careBtn.setTextColor(Color.parseColor("#999999"));
                                } else {
                                    careBtn.setText("加入");
                                    careBtn.setTextColor(Color.parseColor("#202020"));
                                }
                            }
                        });
                    }
                }
            });
        }
    }

}
