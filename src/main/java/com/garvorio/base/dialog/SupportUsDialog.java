/*
 * Shows a bottom dialog with caller-supplied text and two buttons: cancel only dismisses, while
 * support opens this app's page in an app store and then dismisses. Before launching, it asks the
 * PackageManager whether any activity can handle the market URI, and shows a toast when none can.
 */
package com.garvorio.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.garvorio.base.R;

public class SupportUsDialog extends Dialog implements View.OnClickListener {

	private View cancelBtn;
	private View supportBtn;
	private Activity activity;

	/**
	 * The Activity is kept for querying the package manager and starting the store activity.
	 */
	public SupportUsDialog(Activity context, String content) {
		super(context, R.style.Theme_Dialog_From_Bottom);
		activity = context;
		setContentView(R.layout.support_us_dialog);
		TextView contentTv = (TextView) findViewById(R.id.contentTv);
		contentTv.setText(content);
		cancelBtn = findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(this);
		supportBtn = findViewById(R.id.supportBtn);
		supportBtn.setOnClickListener(this);
		fullScreen(context);
	}

	private void fullScreen(Context context) {
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = display.getWidth();
		getWindow().setAttributes(params);
	}

	@Override
	public void onClick(View v) {
		if (v == cancelBtn) {
			dismiss();
		} else if (v == supportBtn) {
			startMarket(activity);
			dismiss();
		}
	}

	public boolean isIntentSafe(Activity activity, Uri uri) {
		// Create intent to show the selector
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		PackageManager packageManager = activity.getPackageManager();
		// Make sure intent resolves to at least one activity
		if (packageManager.queryIntentActivities(intent, 0).size() > 0) {
			return true;
		}
		return false;
	}

	public void startMarket(Activity activity) {
		// The details URI is built from this app's own package name.
		Uri marketUri = Uri.parse("market://details?id=" + getContext().getPackageName());
		if (isIntentSafe(activity, marketUri)) {
			Intent webIntent = new Intent(Intent.ACTION_VIEW, marketUri);
			webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(webIntent);
		} else {
			Toast.makeText(getContext(), "无法打开应用市场", Toast.LENGTH_LONG).show();
		}
	}
}
