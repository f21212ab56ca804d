/*
 * Fills one visitor row from a UserView: the viewer's nickname, level and header picture, plus the
 * visit time. It makes the whole row open that viewer's PersonalActivity. The context given at
 * construction is used both to load the header and to start the activity.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.PersonalActivity;
import com.tallavia.calligraphy.bean.UserDetail;
import com.tallavia.calligraphy.bean.UserView;
import com.tallavia.calligraphy.util.UserHeaderLoader;
import com.tallavia.calligraphy.view.LevelView;

import java.text.SimpleDateFormat;

public class UserViewItemHolder extends RecyclerView.ViewHolder{
	
	private Context context;
	
	TextView nameTv;
	TextView timeTv;
	LevelView levelView;
	ImageView icon;
	View layout;

	public UserViewItemHolder(View itemView, Context context) {
		
		super(itemView);
		
		this.context = context;
		
		layout = itemView.findViewById(R.id.layout1);
		icon = (ImageView) itemView.findViewById(R.id.icon);
		nameTv = (TextView) itemView.findViewById(R.id.nameTv);
		timeTv = (TextView) itemView.findViewById(R.id.timeTv);
		levelView = (LevelView) itemView.findViewById(R.id.levelView);
		
	}
	
	/**
	 * Called on every bind, including for recycled holders, so each view and the click listener
	 * are set again here rather than once in the constructor.
	 */
	public void setData(UserView userView){

		final UserDetail userDetail = userView.getViewer();
		
		nameTv.setText(userDetail.getNickname());
		levelView.setLevel(userView.getViewer().getLevel(), userView.getViewer().getLevelName());
		
		// The pattern gives month-day and 24-hour time with no year; for example, 5 March at 14:07
		// shows as "03-05 14:07" after the label prefix.
		SimpleDateFormat sf = new SimpleDateFormat("MM-dd HH:mm");
		timeTv.setText("访问时间："+sf.format(userView.getCreateDate()));
		// Clearing the image before the loader runs stops a recycled row from showing the previous
		// visitor's picture.
		icon.setImageBitmap(null);
		UserHeaderLoader.getInstance(context).showHeader(userDetail,icon);
		
		// The listener captures this bind's userDetail, so a tap always opens the profile of the
		// user currently shown, passed as the "userId" extra.
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent it = new Intent(context, PersonalActivity.class);
				it.putExtra("userId", userDetail.getUserId());
				context.startActivity(it);
			}
		});
	}
}
