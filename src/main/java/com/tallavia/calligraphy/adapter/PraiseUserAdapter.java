/*
 * Binds BlogPraise entries into user_list_item rows through PraiseUserItemHolder, reading from the
 * caller's list without copying it. New holders get the adapter's context, and binding passes the
 * entry at that position to setData.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.bean.BlogPraise;

import java.util.List;

public class PraiseUserAdapter extends RecyclerView.Adapter<PraiseUserItemHolder> {

    private Context context;
    private List<BlogPraise> praiseList;

    public PraiseUserAdapter(Context context, List<BlogPraise> objectList) {
        this.context = context;
        praiseList = objectList;
    }

    @Override
    public PraiseUserItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null parent means the layout_* attributes on the item layout's root view are ignored.
        View itemView = LayoutInflater.from(context).inflate(R.layout.user_list_item, null);
        PraiseUserItemHolder holder = new PraiseUserItemHolder(itemView, context);
        return holder;
    }

    @Override
    public void onBindViewHolder(PraiseUserItemHolder holder, int position) {
        BlogPraise praise = praiseList.get(position);
        holder.setData(praise);
    }

    @Override
    public int getItemCount() {
        return praiseList.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
