/*
 * Shows a message dialog with OK and Cancel buttons in two modes. alert hides Cancel and reports
 * OK to a single-method listener. confirm keeps both buttons and reports each to a two-method
 * listener. Both modes need the views set up by the (Context, String) constructor.
 */
package com.tallavia.calligraphy.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tallavia.calligraphy.R;

public class CommonDialog extends Dialog implements View.OnClickListener {

	public interface CommonDialogListener {
		public void onOk();

		public void onCancel();
	}

	public interface CommonDialogOkListener {
		public void onOk();
	}

	private TextView contentTv;

	private Button okBtn;
	private Button cancelBtn;

	private CommonDialogListener listener;
	private CommonDialogOkListener okListener;

	public CommonDialog(Context context, String content) {
		super(context, R.style.Theme_Dialog_Common);
		setContentView(R.layout.dialog_common);
		contentTv = (TextView) findViewById(R.id.contentTv);
		contentTv.setText(content);
		okBtn = (Button) this.findViewById(R.id.okBtn);
		cancelBtn = (Button) this.findViewById(R.id.cancelBtn);
		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	/**
	 * This constructor sets no content view and leaves the button fields null.
	 */
	public CommonDialog(Context context, int theme) {
		super(context, theme);
	}

	public void alert(CommonDialogOkListener okListener) {
		this.okListener = okListener;
		cancelBtn.setVisibility(View.GONE);
		this.show();
	}

	/**
	 * With no listener given, OK simply dismisses the dialog.
	 */
	public void alert() {
		this.okListener = new CommonDialogOkListener(){
			public void onOk() {
				dismiss();
			}
		};
		cancelBtn.setVisibility(View.GONE);
		this.show();
	}

	public void confirm(CommonDialogListener listener) {
		this.listener = listener;
		this.show();
	}

	public void setCommonDialogListener(CommonDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * OK calls every listener that is set; the dialog dismisses itself only through the default
	 * alert listener.
	 */
	@Override
	public void onClick(View v) {
		if (v == okBtn) {
			if (listener != null) {
				listener.onOk();
			}
			if (okListener != null) {
				okListener.onOk();
			}
		} else if (v == cancelBtn) {
			if (listener != null) {
				listener.onCancel();
			}
		}
	}

}
