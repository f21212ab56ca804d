/*
 * Adapts a list of word-library blogs to a RecyclerView. Every row is inflated from
 * word_library_list_item and filled by WordLibraryItemHolder.setData. The list type and click
 * listener given at construction are passed unchanged to every row, so they decide for all rows
 * whether the edit button appears and who receives taps.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.listener.BlogLongClickListener;

import java.util.List;

public class WordLibraryListAdapter extends RecyclerView.Adapter<WordLibraryItemHolder>{

	private Context context;
	/**
	 * Held by reference, so the caller's later changes show after notification.
	 */
	List<Blog> wordLibraryList;
	private BlogLongClickListener onWordLibraryItemClickListener;
	private int type;
	
	public WordLibraryListAdapter(Context context, int type, List<Blog> wordLibraryList,BlogLongClickListener onWordLibraryItemClickListener) {
		this.context = context;
		this.type = type;
		this.wordLibraryList = wordLibraryList;
		this.onWordLibraryItemClickListener = onWordLibraryItemClickListener;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public WordLibraryItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(context).inflate(R.layout.word_library_list_item, null);
		return new WordLibraryItemHolder(view, context);
	}
	
	@Override
	public void onBindViewHolder(WordLibraryItemHolder holder, int position) {
		// Each bind passes the same type and listener, so swapping either means building a new
		// adapter.
		holder.setData(wordLibraryList.get(position), type, onWordLibraryItemClickListener);
	}
	
	@Override
	public int getItemCount() {
		return wordLibraryList.size();
	}

}
