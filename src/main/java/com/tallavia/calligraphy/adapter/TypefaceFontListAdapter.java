/*
 * Shows a list of font entries and passes each row, with one shared callback, to
 * TypefaceFontItemHolder. Rows are inflated with the plain context, but holders receive the
 * activity.
 */
package com.tallavia.calligraphy.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.listener.BlogCallback;

import java.util.List;

public class TypefaceFontListAdapter extends RecyclerView.Adapter<TypefaceFontItemHolder> {
    private Context context;
    private Activity activity;
    private BlogCallback onTypefaceFontItemClickListener;
    /**
     * The caller's list itself, not a copy; the row count and contents follow it.
     */
    List<Blog> typefaceList;

    public TypefaceFontListAdapter(Activity activity, Context context, List<Blog> typefaceList, BlogCallback onTypefaceFontItemClickListener) {
        this.context = context;
        this.activity = activity;
        this.typefaceList = typefaceList;
        this.onTypefaceFontItemClickListener = onTypefaceFontItemClickListener;
    }

    @Override
    public TypefaceFontItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.typeface_font_list_item, null);
        // Passes the activity rather than the context, because TypefaceFontItemHolder casts its
        // context to Activity for DownloadHelper.
        return new TypefaceFontItemHolder(view, activity);
    }

    @Override
    public void onBindViewHolder(TypefaceFontItemHolder holder, int position) {
        holder.setData(typefaceList.get(position), this.onTypefaceFontItemClickListener);
    }

    @Override
    public int getItemCount() {
        return typefaceList.size();
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }
}
