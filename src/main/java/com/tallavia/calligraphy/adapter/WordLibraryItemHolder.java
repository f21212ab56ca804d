/*
 * Binds one word-library entry in a list. The title row hands the entry to the caller's listener.
 * When the list type is -1, an edit button fetches the full blog through ApiManager and opens
 * WordLibraryEditActivity with its fields. The holder's context is used for both the request and
 * the activity start.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import rx.Subscriber;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.WordLibraryEditActivity;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.bean.WordLibraryEditDto;
import com.tallavia.calligraphy.listener.BlogLongClickListener;

public class WordLibraryItemHolder extends RecyclerView.ViewHolder{
	
	private Context context;
	
	View layout1;
	TextView titleTv;
	View editBtn;

	public WordLibraryItemHolder(View itemView, Context context) {
		super(itemView);
		this.context = context;
		titleTv = (TextView) itemView.findViewById(R.id.titleTv);
		editBtn = itemView.findViewById(R.id.editBtn);
		layout1 = itemView.findViewById(R.id.layout1);
	}
	
	/**
	 * type and the listener come from the adapter and are the same for every row. Both listeners
	 * are set again on each bind because holders are recycled.
	 */
	public void setData(final Blog wordLibrary,int type,final BlogLongClickListener onWordLibraryItemClickListener){
		titleTv.setText(wordLibrary.getTitle());
		
		layout1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// A null listener is allowed; the tap then does nothing.
				if(onWordLibraryItemClickListener != null){
					onWordLibraryItemClickListener.onBlogLongClick(wordLibrary);
				}
			}
		});
		
		// only the list of type -1 can be edited
		if(type == -1){
			editBtn.setVisibility(View.VISIBLE);
			editBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					loadWordLibraryDetail(wordLibrary);
				}
			});
		} else{
			// GONE, not just hidden, so rows of other list types leave no empty space for the
			// button.
			editBtn.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * The edit screen is filled from the blog returned by getBlogDetail for this id, not from the
	 * list item. Nothing opens until onNext delivers it.
	 */
	private void loadWordLibraryDetail(Blog wordLibrary) {
		
		ApiManager.getInstance(context).getBlogDetail(wordLibrary.getId(), new Subscriber<Blog>() {
			
			@Override
			public void onCompleted() {
				
			}
			
			@Override
			public void onError(Throwable throwable) {
				// Failures are passed to ApiHandleUtil with this context and the flag true, and no
				// edit screen is opened.
				ApiHandleUtil.httpException(throwable, context, true);
			}
			
			@Override
			public void onNext(Blog blog) {
				WordLibraryEditDto dto = new WordLibraryEditDto();
				dto.setTitle(blog.getTitle());
				dto.setBePublic(blog.getBePublic());
				// The word-library text of the fetched blog becomes the editor's content. Its id
				// is kept as blogId so the editor works on this same blog.
				dto.setContent(blog.getWordLibraryText());
				dto.setBlogId(blog.getId());
				WordLibraryEditActivity.start(context, dto);
			}
		});
	}
	
}
