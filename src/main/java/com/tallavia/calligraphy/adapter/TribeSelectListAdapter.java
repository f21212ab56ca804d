/*
 * Lists tribes as rows showing a logo, a name, post and member counts, and a join button.
 * onBindViewHolder hands each Tribe and the shared selection listener to TribeItemHolder.setData,
 * which wires both click paths. Tapping a row passes the tribe to the listener only when its
 * joined flag is set; otherwise it shows an alert. The button first checks login, then calls quit
 * or join through ApiManager. On success it flips the Tribe's joined flag in place, so that one
 * object drives the button label, the row click rule and any later rebinding.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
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
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.Tribe;
import com.tallavia.calligraphy.bean.TribeUser;
import com.tallavia.calligraphy.service.UserSession;
import com.tallavia.calligraphy.view.CommonDialog;
import com.tallavia.calligraphy.view.TribeSelectListView;
import com.garvorio.base.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class TribeSelectListAdapter extends RecyclerView.Adapter<TribeSelectListAdapter.TribeItemHolder> {
    private Context context;
    /**
     * The constructor replaces this with the caller's own list rather than a copy, so changes the
     * caller makes appear after a notify call.
     */
    private List<Tribe> tribeList=new ArrayList<>();
    /**
     * May be null; a tap on a joined tribe's row then does nothing.
     */
    private TribeSelectListView.OnTribeSelectedListener listener;
    public TribeSelectListAdapter(Context context, List<Tribe> tribeList, TribeSelectListView.OnTribeSelectedListener listener) {
        this.context=context;
        this.tribeList=tribeList;
        this.listener=listener;
    }

    @Override
    public TribeItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.tribe_list_item,null);
        return new TribeItemHolder(view,context);
    }

    @Override
    public void onBindViewHolder(TribeItemHolder holder, int position) {
        // Each bind rewires both click listeners with this position's tribe, so a recycled holder
        // acts on the tribe now shown.
        holder.setData(tribeList.get(position),listener);
    }



    @Override
    public int getItemCount() {
        return tribeList.size();
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    /**
     * Static, so it holds no adapter reference; the context and listener it needs are passed in.
     */
    public static class TribeItemHolder extends RecyclerView.ViewHolder{
        private Context context;
        private View itemView;
        private ImageView icon;
        private TextView titleTv;
        private TextView infoTv;
        private Button careBtn;
        public TribeItemHolder(View itemView,Context context) {
            super(itemView);
            this.context=context;
            this.itemView=itemView;
            icon=(ImageView)itemView.findViewById(R.id.icon);
            titleTv=(TextView)itemView.findViewById(R.id.titleTv);
            careBtn=(Button)itemView.findViewById(R.id.careBtn);
            infoTv=(TextView)itemView.findViewById(R.id.infoTv);
        }
        /**
         * Fills the row from the tribe and installs both click handlers. The tribe's joined flag
         * is the state they share: the row handler reads it, and the button handler reads and
         * changes it.
         */
        public void setData(final  Tribe tribe, final TribeSelectListView.OnTribeSelectedListener listener){
            ImageHelper.getInstance(context).disPlayQiniuImageFitView(tribe.getLogo(),icon);
            titleTv.setText(tribe.getName());
            // Example: 12 posts and 30 members give "12个帖子   30个成员".
            infoTv.setText(tribe.getBlogCount()+"个帖子   "+tribe.getMemberCount()+"个成员");
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, not bind time, so right after a join succeeds through
                    // the button, the next row tap goes through to the listener.
                    if(!tribe.getIsJoined()){
                        new CommonDialog(context,"请先加入该部落").alert();
                        return;
                    }
                    if(listener!=null){
                        listener.onTribeSelected(tribe);
                    }
                }
            });
            // A joined tribe shows "已加入" in grey #999999, and any other shows "加入" in #202020. The
            // callbacks below repeat this mapping after a change.
            if(tribe.getIsJoined()){
                careBtn.setText("已加入");
                careBtn.setTextColor(Color.parseColor("#999999"));
            }else{
                careBtn.setText("加入");
                careBtn.setTextColor(Color.parseColor("#202020"));
            }

            careBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserSession.getInstance(context).checkLoginOrRedirect()) {
                        // Unclickable only while a request is pending (a login redirect sends none), so
                        // repeated taps don't send overlapping join or quit calls. It is made clickable
                        // again in onError and onNext.
                        careBtn.setClickable(false);
                        // The request is chosen from the flag at tap time: a joined tribe is quit,
                        // and any other is joined.
                        if(tribe.getIsJoined()){
                            ApiManager.getInstance(context).
                                    quitTribe(tribe.getId(),new Subscriber<String>() {
                                @Override
                                public void onError(Throwable t) {
                                    // Also re-enabled on failure so the user can retry; the flag
                                    // and label stay as they were.
                                    careBtn.setClickable(true);
                                    ApiHandleUtil.httpException(t, context,true);
                                }

                                @Override
                                public void onNext(String data) {
                                    careBtn.setClickable(true);
                                    // Changed only once the server answers; the label below is
                                    // then redrawn from the new flag and reads "加入".
                                    tribe.setIsJoined(false);
                                    if(tribe.getIsJoined()){
                                        careBtn.setText("已加入");
                                        careBtn.setTextColor(Color.parseColor("#999999"));
                                    }else{
                                        careBtn.setText("加入");
                                        careBtn.setTextColor(Color.parseColor("#202020"));
                                    }
                                }

                                @Override
                                public void onCompleted() {

                                }
                            });
                        }else{
                            ApiManager.getInstance(context).
                                    joinTribe(tribe.getId(),new Subscriber<TribeUser>() {
                                        @Override
                                        public void onError(Throwable t) {
                                            // Failure leaves the tribe unjoined and the button
                                            // usable again.
                                            careBtn.setClickable(true);
                                            ApiHandleUtil.httpException(t, context,true);
                                        }

                                        @Override
                                        public void onNext(TribeUser data) {
                                            careBtn.setClickable(true);
                                            // Follows the same order as the quit path: the flag is
                                            // set on success, then the redraw makes the label read
                                            // "已加入".
                                            tribe.setIsJoined(true);
                                            if(tribe.getIsJoined()){
                                                careBtn.setText("已加入");
                                                careBtn.setTextColor(Color.parseColor("#999999"));
                                            }else{
                                                careBtn.setText("加入");
                                                careBtn.setTextColor(Color.parseColor("#202020"));
                                            }
                                        }

                                        @Override
                                        public void onCompleted() {

                                        }
                                    });
                        }

                    }
                }
            });
        }
    }
}
