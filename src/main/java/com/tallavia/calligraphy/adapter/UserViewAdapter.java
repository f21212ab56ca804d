/*
 * Backs a RecyclerView of visitor entries. It keeps the caller's list by reference and inflates
 * one user_view_list_item row per holder. For each position it passes that entry to
 * UserViewItemHolder.setData, which fills the row, so later edits to the list appear only once the
 * adapter is notified.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.bean.UserView;

import java.util.List;

public class UserViewAdapter extends RecyclerView.Adapter<UserViewItemHolder>{
	
	private Context context;
	private List<UserView> userViewList;
	
	public UserViewAdapter(Context context,List<UserView> userViewList) {
		this.context = context;
		this.userViewList = userViewList;
	}
	

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public UserViewItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The row is inflated without a parent, so it is not attached here; RecyclerView attaches
		// it when the holder is laid out.
		View view = LayoutInflater.from(context).inflate(R.layout.user_view_list_item, null);
		return new UserViewItemHolder(view, context);
	}

	@Override
	public void onBindViewHolder(UserViewItemHolder userViewItemHolder, int i) {
		userViewItemHolder.setData(userViewList.get(i));
	}

	@Override
	public int getItemCount() {
		return userViewList.size();
	}

}
