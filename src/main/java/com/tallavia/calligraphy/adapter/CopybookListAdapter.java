/*
 * Shows copybook posts two per row in a RecyclerView. Row p binds the posts at indexes 2p and
 * 2p+1. The holder fills the left cell always and the right cell only when a second post exists.
 * Tapping either cell opens BlogDetailActivity with that post's id.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class CopybookListAdapter extends RecyclerView.Adapter<CopybookListAdapter.CopybookItemHolder> {
    private Context context;
    private List<Blog> blogList = new ArrayList<Blog>();
    
    public CopybookListAdapter(Context context, List<Blog> blogList) {
        this.context = context;
        this.blogList = blogList;
    }
    @Override
    public int getItemCount() {
    	// Rounds up, so an odd count gets a last row with one post. For example, 5 posts give
    	// 5/2+1 = 3 rows.
    	int size = blogList.size();
    	if(size%2 == 0)
    		return size/2;
    	else
    		return size/2+1;
    }

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public CopybookItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	    View view = LayoutInflater.from(context).inflate(R.layout.home_fragment_row_copybook, null);
	    CopybookItemHolder viewHolder = new CopybookItemHolder(view);
	    return viewHolder;
	}

	@Override
	public void onBindViewHolder(CopybookItemHolder holder, int position) {
		int size = blogList.size();
		// A second post exists only if the list reaches index 2p+1. For example, with 5 posts, row
		// 2 binds index 4 and null.
		if (size > position*2+1)
			holder.setData(blogList.get(position*2), blogList.get(position*2+1));
		else
			holder.setData(blogList.get(position*2), null);
	}
	class CopybookItemHolder extends RecyclerView.ViewHolder{
		private View layout1, layout2;
		private ImageView icon1;
		private TextView titleTv1;
		private ImageView icon2;
		private TextView titleTv2;
		private TextView writerTv1;
		private TextView writerTv2;
		
		/**
		 * blog1 must be non-null. blog2 may be null for the last row of an odd-sized list.
		 */
		public void setData(final Blog blog1, final Blog blog2) {
			ImageHelper.getInstance(context).disPlayQiniuImageFitView(blog1.getCover(), icon1);
			titleTv1.setText(blog1.getTitle());
			layout1.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, BlogDetailActivity.class);
					intent.putExtra("blogId", blog1.getId());
					context.startActivity(intent);
				}
			});
			// A missing writer blanks the text so a recycled row does not show the previous name.
			if (blog1.getWriter() != null)
				writerTv1.setText(blog1.getWriter().getName());
			else
				writerTv1.setText("");
			if (blog2 != null) {
				layout2.setVisibility(View.VISIBLE);
				ImageHelper.getInstance(context).disPlayQiniuImageFitView(blog2.getCover(), icon2);
				titleTv2.setText(blog2.getTitle());
				if (blog2.getWriter() != null)
					writerTv2.setText(blog2.getWriter().getName());
				else
					writerTv2.setText("");
				layout2.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, BlogDetailActivity.class);
						intent.putExtra("blogId", blog2.getId());
						context.startActivity(intent);
					}
				});
			}
			else {
				// INVISIBLE keeps the empty right cell's space, so the left cell stays half width.
				// The click listener is cleared so a recycled row cannot open the post it showed
				// before.
				layout2.setVisibility(View.INVISIBLE);
				layout2.setOnClickListener(null);
			}
		}

		public CopybookItemHolder(View itemView) {
			super(itemView);
			layout1 = itemView.findViewById(R.id.layout1);
			layout2 = itemView.findViewById(R.id.layout2);
			icon1 = (ImageView) itemView.findViewById(R.id.icon1);
			titleTv1 = (TextView) itemView.findViewById(R.id.titleTv1);
			icon2 = (ImageView) itemView.findViewById(R.id.icon2);
			titleTv2 = (TextView) itemView.findViewById(R.id.titleTv2);
			writerTv1 = (TextView) itemView.findViewById(R.id.writerTv1);
			writerTv2 = (TextView) itemView.findViewById(R.id.writerTv2);
		}
	}
}
