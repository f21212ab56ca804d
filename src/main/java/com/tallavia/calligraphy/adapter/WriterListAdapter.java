/*
 * Flattens writers grouped by dynasty into one RecyclerView list. setWritersDtoList concatenates
 * the groups and records where each group starts. onBindViewHolder checks whether a position is
 * such a start, so the row shows the dynasty name as a header. Tapping a row opens
 * CopybookForWriterActivity for that writer.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.CopybookForWriterActivity;
import com.tallavia.calligraphy.bean.Writer;
import com.tallavia.calligraphy.bean.WritersDto;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WriterListAdapter extends RecyclerView.Adapter<WriterListAdapter.WriterItemHolder>{
	
	private List<WritersDto> writersDtoList = new ArrayList<WritersDto>();
	private List<Writer> writerList = new ArrayList<Writer>();
	/**
	 * Holds the flat index of the first writer of each group, kept in step with writerList by
	 * setWritersDtoList.
	 */
	private List<Integer> dynastyIndexList = new ArrayList<Integer>();
	
	private Context context;
	
	public WriterListAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Both derived lists are cleared and rebuilt, so repeated calls do not pile up. The
	 * RecyclerView is not notified here, so the caller must do that afterwards. For example,
	 * groups of sizes 3, 0 and 2 give start indexes 0, 3 and 3 over five writers, and an empty
	 * group adds a duplicate start.
	 */
	public void setWritersDtoList(List<WritersDto> writersDtoList) {
		this.writersDtoList = writersDtoList;
		
		writerList.clear();
		dynastyIndexList.clear();
		// remember the position of the first writer of each dynasty
		for(WritersDto writersDto : writersDtoList){
			dynastyIndexList.add(writerList.size());
			writerList.addAll(writersDto.getWriters());
		}
	}

	@Override
	public int getItemCount() {
		return writerList.size();
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public WriterItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.writer_list_item, null);
		return new WriterItemHolder(view);
	}

	@Override
	public void onBindViewHolder(WriterItemHolder writerItemHolder, int i) {
		
		// A linear scan over the group starts, run on every bind. Comparing each Integer with the
		// int i unboxes it, so the match is by value.
		boolean isNewDynasty = false;
		Iterator<Integer> it = dynastyIndexList.iterator();
		while(it.hasNext()){
			if(it.next() == i){
				isNewDynasty = true;
				break;
			}
		}
		
		writerItemHolder.setData(writerList.get(i), isNewDynasty);
	}
	
	class WriterItemHolder extends RecyclerView.ViewHolder{
		
		TextView nameTv;
		TextView dynastyTv;
		TextView infoTv;
		View layout;

		public WriterItemHolder(View itemView) {
			super(itemView);
			nameTv = (TextView) itemView.findViewById(R.id.nameTv);
			dynastyTv = (TextView) itemView.findViewById(R.id.dynastyTv);
			infoTv = (TextView) itemView.findViewById(R.id.infoTv);
			layout = itemView.findViewById(R.id.layout);
		}
		
		/**
		 * The header text comes from the writer's own dynasty name, not from its group.
		 */
		public void setData(final Writer writer,boolean isNeedShowDynastyName){
			nameTv.setText(writer.getName());
			// The works count is followed by a fixed suffix; for example, 12 gives "12幅作品".
			infoTv.setText(writer.getWorksCount()+"幅作品");
			if(isNeedShowDynastyName){
				dynastyTv.setVisibility(View.VISIBLE);
				dynastyTv.setText(writer.getDynastyName());
			}else{
				// GONE removes the header space, so only the first writer of a dynasty carries the
				// name.
				dynastyTv.setVisibility(View.GONE);
			}
			
			layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Intent it = new Intent(context, CopybookForWriterActivity.class);
					it.putExtra("writerId", writer.getId());
					context.startActivity(it);
				}
			});
		}
	}

}
