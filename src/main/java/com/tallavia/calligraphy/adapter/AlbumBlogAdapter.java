/*
 * Feeds a RecyclerView from a list of Blog entries: each row is inflated from the album blog item
 * layout, wrapped in an AlbumBlogItemHolder, and filled by that holder's setData with the blog at
 * the bound position. The adapter keeps the caller's list reference rather than a copy.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.bean.Blog;

import java.util.List;

public class AlbumBlogAdapter extends RecyclerView.Adapter<AlbumBlogItemHolder>{

    private Context context;
    private List<Blog> blogList;

    public AlbumBlogAdapter(Context context, List<Blog> blogList){
        this.context=context;
        this.blogList=blogList;
    }

    @Override
    public AlbumBlogItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // With a null root, layout_* attributes on the item layout's root are not applied from the
        // parent.
        View view=LayoutInflater.from(context).inflate(R.layout.album_blog_list_item,null);
        AlbumBlogItemHolder holder=new AlbumBlogItemHolder(view,context);
        return holder;
    }

    @Override
    public void onBindViewHolder(AlbumBlogItemHolder holder, int position) {
        holder.setData(blogList.get(position));
    }

    @Override
    public int getItemCount() {
        return blogList.size();
    }

    @Override
    public long getItemId(int i) {
        // Every position reports the same id, 0.
        return 0;
    }
}
