/*
 * Binds a caller-supplied list of Singer beans to RecyclerView rows and inflates singer_list_item
 * for each holder, leaving all display to SingerItemHolder.setData. The constructor keeps the
 * caller's list reference, so the caller must notify the adapter after changing that list.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.bean.Singer;

import java.util.List;

public class SingerAdapter extends RecyclerView.Adapter<SingerItemHolder> {
    private List<Singer> singerList;
    private Context context;

    public SingerAdapter(Context context, List<Singer> singerList) {
        this.context = context;
        this.singerList = singerList;
    }

    @Override
    public SingerItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout_ attributes on the item layout's root are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.singer_list_item, null);
        SingerItemHolder holder = new SingerItemHolder(view, context);
        return holder;
    }

    @Override
    public void onBindViewHolder(SingerItemHolder holder, final int position) {
        holder.setData(singerList.get(position));
    }

    @Override
    public int getItemCount() {
        return singerList.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

}
