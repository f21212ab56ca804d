/*
 * Feeds Blog posts to a RecyclerView, one BlogItemHolder per row, inflated from blog_list_item.
 * The list is kept by reference, not copied. The cancelCollect flag and the delete listener given
 * at construction go to every holder on each bind, so all rows share one mode and one listener.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.bean.Blog;

import java.util.ArrayList;
import java.util.List;

public class BlogListAdapter extends RecyclerView.Adapter<BlogItemHolder> {
    private Context context;
    private List<Blog> blogList = new ArrayList<Blog>();
    private boolean cancelCollect;
	private OnBlogDeteteListener onBlogDeteteListener;
    
    public BlogListAdapter(Context context, List<Blog> blogList, boolean cancelCollect, OnBlogDeteteListener onBlogDeteteListener) {
        this.context = context;
        this.blogList = blogList;
        this.cancelCollect = cancelCollect;
        this.onBlogDeteteListener = onBlogDeteteListener;
    }

	@Override
	public int getItemCount() {
		return blogList.size();
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public BlogItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	    View view = LayoutInflater.from(context).inflate(R.layout.blog_list_item, null);
	    return new BlogItemHolder(view, context);
	}

	@Override
	public void onBindViewHolder(BlogItemHolder holder, int position) {
		// setData runs before the listener is set. The holder reads the listener only when a
		// request succeeds.
		holder.setData(blogList.get(position), cancelCollect);
		holder.setOnBlogDeteteListener(onBlogDeteteListener);
	}

	public interface OnBlogDeteteListener {
		public void onDelete(Blog blog);
	}
}
