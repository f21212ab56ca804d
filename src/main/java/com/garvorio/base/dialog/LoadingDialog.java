/*
 * Keeps one shared loading dialog: getInstance reuses the cached dialog while the same context
 * object is passed, and builds a new one when the context changes. The static show and dissmiss
 * helpers both go through getInstance. setMsg writes to the static text view of the most recently
 * built dialog.
 */
package com.garvorio.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.garvorio.base.R;

public class LoadingDialog extends Dialog{
	
	private static LoadingDialog instance;
	
	private static TextView msgTv;
	
	private static Context preContext;
	
	public LoadingDialog(Context context, int theme){
		super(context, theme);
	}
	
	public LoadingDialog(Context context){
		super(context,R.style.Theme_Dialog_Loading);
		fullScreen(context);
		setContentView(R.layout.sltz_base_dialog_loading);
		preContext = context;
		msgTv = (TextView) findViewById(R.id.msgTv);
	}
	
	public static LoadingDialog getInstance(Context context){
		// Contexts are compared by reference, so a different Activity instance always gets a fresh
		// dialog.
		if(instance==null || preContext!=context){
			instance = new LoadingDialog(context);
		}
		return instance;
	}
	
	public LoadingDialog setMsg(String msg){
		msgTv.setText(msg);
		return this;
	}
	
	private void fullScreen(Context context) {
		Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params =getWindow().getAttributes();
		params.width = display.getWidth();
		getWindow().setAttributes(params);
	}
	
	public static void show(Context context){
		getInstance(context).show();
	}
	
	public static void dissmiss(Context context){
		if(getInstance(context).isShowing()){
			getInstance(context).dismiss();
			// Resets the message to the default loading text after hiding, so the next show starts
			// without the last custom message.
			msgTv.setText("正在加载…");
		}
	}
}
