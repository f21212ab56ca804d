/*
 * Shows a full-width list dialog pinned to the bottom of the screen. Each row shows the value of a
 * key/value item, and tapping a row reports its position, its item and the dialog's tag to the
 * registered listener. The constructor inflates the layout and wires the views. setData swaps the
 * list that the inner adapter reads, and reInit resets the title, tag, data and listener so one
 * dialog can be reused. The cancel button only dismisses the dialog.
 */
package com.garvorio.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garvorio.base.R;
import com.garvorio.base.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class ListDialog extends Dialog {

	private ListView listView;
	private View cancelBtn;
	private View titleLayout;
	private TextView titleTv;
	/**
	 * The adapter and the row-click handler both read this field directly, so replacing it through
	 * setData is what changes the rows.
	 */
	private List<ListDialogData> data = new ArrayList<>();
	private ListDialogAdapter adapter = new ListDialogAdapter();
	private OnListDialogItemClickListener listener;
	private LayoutInflater inflater;
	/**
	 * Handed back unchanged in every click callback; reInit replaces it.
	 */
	private Object tag;

	public interface OnListDialogItemClickListener {
		/**
		 * 点击某一item时的回调
		 * 
		 * @param pos
		 *            列表中的相对位置
		 * @param data
		 *            该位置的数据
		 * @param tag
		 *            对话框的tag
		 */
		void onClick(int pos, ListDialogData data, Object tag);
	}

	public interface ListDialogData {
		String getKey();

		String getValue();
	}

	public static class ListDialogDataImpl implements ListDialogData {

		private String key;
		private String value;

		public ListDialogDataImpl(String key, String value) {
			this.key = key;
			this.value = value;
		}

		@Override
		public String getKey() {
			return this.key;
		}

		@Override
		public String getValue() {
			return this.value;
		}
	}

	public ListDialog(Context context, String title, Object tag) {
		// fullScreen casts the context to Activity, so this constructor needs an Activity context.
		super(context, R.style.Theme_Dialog_From_Bottom);
		this.tag = tag;
		setContentView(R.layout.sltz_base_listdialog);
		fullScreen(context);
		this.getWindow().setGravity(Gravity.BOTTOM);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		titleTv = (TextView) this.findViewById(R.id.title);
		titleLayout = findViewById(R.id.titleLayout);
		// A null or empty title hides the whole title bar instead of showing a blank one.
		if (TextUtils.isEmpty(title)) {
			titleLayout.setVisibility(View.GONE);
		} else {
			titleTv.setText(title);
		}
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (listener != null) {
					// position indexes the current data list directly, because the adapter shows
					// one row per element, in order.
					listener.onClick(position, data.get(position), ListDialog.this.tag);
				}
			}
		});
		cancelBtn = findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	/**
	 * Only calls the Dialog constructor and finds or wires none of the views, so setData and
	 * reInit need the three-argument constructor.
	 */
	public ListDialog(Context context,int theme){
		super(context, theme);
	}

	/**
	 * 该方法不是用来动态添加数据的
	 * 
	 * @param data
	 */
	public void setData(List<ListDialogData> data) {
		this.data = data;
		adapter.notifyDataSetChanged();
		// Below 8 items the list is sized to fit its rows at 60 dp each, plus n-1 extra pixels, so
		// 3 items give dip2px(180) + 2. With 8 or more items the layout's own height applies and
		// the list scrolls.
		if (data.size() < 8) {
			listView.getLayoutParams().height = CommonUtil.dip2px(getContext(),
					data.size() * 60) + data.size() - 1;
		}
	}

	public void reInit(String tag, String title,
			OnListDialogItemClickListener listener, Object tag2) {
		this.tag = tag2;
		titleTv.setText(title);
		// Clearing the data here also recomputes the list height for zero items.
		setData(new ArrayList<ListDialogData>());
		setOnListDialogItemClickListener(listener);
	}

	public void setOnListDialogItemClickListener(
			OnListDialogItemClickListener listener) {
		this.listener = listener;
	}

	public class ListDialogAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null, so callers take the item from data by position, as the click handler
			// does.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call without reusing convertView.
			View view = inflater.inflate(R.layout.sltz_base_listdialog_item,
					null);
			((TextView) view.findViewById(R.id.textView)).setText(data
					.get(position).getValue());
			return view;
		}

	}

	private void fullScreen(Context context) {
		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		WindowManager.LayoutParams params = getWindow()
				.getAttributes();
		// Only the width is set, to the display width; the height stays as the theme and layout
		// give it.
		params.width = display.getWidth();
		getWindow().setAttributes(params);
	}

	public void showLoading(String msg) {
	}
}
