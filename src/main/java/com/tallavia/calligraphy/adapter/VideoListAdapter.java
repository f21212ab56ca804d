/*
 * Shows blogs as a grid of two cards per RecyclerView row. getItemCount turns the blog count into
 * a row count, and onBindViewHolder maps each row to two list indexes. The inner holder fills the
 * left card and fills or hides the right one. Tapping a card opens BlogDetailActivity with that
 * blog's id.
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
import com.tallavia.calligraphy.activity.BlogDetailActivity;
import com.tallavia.calligraphy.bean.Blog;
import com.garvorio.base.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoItemHolder>{
	
	private Context context;
	private List<Blog> blogList = new ArrayList<>();
	
	public VideoListAdapter(Context context,List<Blog> blogList) {
		this.context = context;
		this.blogList = blogList;
	}

	/**
	 * The row count is the number of blogs halved and rounded up. For example, 4 blogs give 2
	 * rows, 5 give 2 + 1 = 3, and 0 gives no rows.
	 */
	@Override
	public int getItemCount() {
		int count = blogList.size();
		if(count %2 == 0){
			return count / 2;
		}else{
			return count /2 + 1;
		}
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public VideoItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(context).inflate(R.layout.home_fragment_row_video, null);
		return new VideoItemHolder(view);
	}

	@Override
	public void onBindViewHolder(VideoItemHolder holder, int position) {
		
		int blogListSize = blogList.size();
		
		// each row shows two blogs
		int p1 = position * 2;
		int p2 = position * 2 + 1;
		
		// The second index exists only when the size exceeds it. With 5 blogs, row 2 gives p1 = 4
		// and p2 = 5; since 5 > 5 is false, only blog 4 is shown and the right card gets null.
		if(blogListSize > p2){
			holder.setData(blogList.get(p1), blogList.get(p2));
		}else{
			holder.setData(blogList.get(p1),null);
		}
		
		
	}

	/**
	 * The holder is an inner class, so it reads the adapter's context to load covers and start
	 * activities.
	 */
	class VideoItemHolder extends RecyclerView.ViewHolder{
		
		private ImageView icon1;
		private TextView titleTv1;
		private TextView viewCountTv1;
		
		private ImageView icon2;
		private TextView titleTv2;
		private TextView viewCountTv2;
		
		private View layout1;
		private View layout2;
		
		public VideoItemHolder(View view) {
			super(view);
			
			layout1 = view.findViewById(R.id.layout1);
			layout2 = view.findViewById(R.id.layout2);
			
			icon1 = (ImageView) view.findViewById(R.id.icon1);
			titleTv1 = (TextView) view.findViewById(R.id.titleTv1);
			viewCountTv1 = (TextView) view.findViewById(R.id.viewCountTv1);
			viewCountTv2 = (TextView) view.findViewById(R.id.viewCountTv2);
			icon2 = (ImageView) view.findViewById(R.id.icon2);
			titleTv2 = (TextView) view.findViewById(R.id.titleTv2);
		}
		
		/**
		 * blog1 must be non-null; blog2 may be null for the last row of an odd-sized list.
		 */
		public void setData(final Blog blog1,final Blog blog2){
			ImageHelper.getInstance(context).disPlayQiniuImageFitView(blog1.getCover(), icon1);
			titleTv1.setText(blog1.getTitle());
			viewCountTv1.setText(blog1.getViewCount()+"");
			
			layout1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Intent it = new Intent(context,BlogDetailActivity.class);
					it.putExtra("blogId", blog1.getId());
					context.startActivity(it);
				}
			});
			
			if(blog2 != null){
				
				// This must be reset to VISIBLE because a recycled holder may have been hidden
				// when it last showed a half row.
				layout2.setVisibility(View.VISIBLE);
				
				ImageHelper.getInstance(context).disPlayQiniuImageFitView(blog2.getCover(), icon2);
				titleTv2.setText(blog2.getTitle());
				viewCountTv2.setText(blog2.getViewCount()+"");
				
				layout2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						Intent it = new Intent(context,BlogDetailActivity.class);
						it.putExtra("blogId", blog2.getId());
						context.startActivity(it);
					}
				});
				
			}else{
				// INVISIBLE rather than GONE keeps the right card's space, so the lone left card
				// keeps the same width as in full rows.
				layout2.setVisibility(View.INVISIBLE);
			}
		}
	}
	
}
