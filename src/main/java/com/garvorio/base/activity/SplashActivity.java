/*
 * Runs the one-time start-up in onCreate and always finishes in that same call, so this activity
 * never stays on the back stack.
 */
package com.garvorio.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garvorio.base.application.SltzBaseApplication;
import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.SdcardUtil;

/**
 * The launcher. It sets up the storage folders and the application's services, then opens the
 * activity that meta-data sltz.base.mainActivity names. Splash ads get a plain stand-in: no ad is
 * shown. Started with backToFront=true (return from the background) it only closes, which shows
 * the screen the user left.
 */
public class SplashActivity extends Activity {

    private static final String DOWNLOAD_FOLDER_NAME = "calligraphy_download";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // backToFront defaults to false, so a plain launch does the full start-up.
        if (!getIntent().getBooleanExtra("backToFront", false)) {
            SdcardUtil.initSdPath(this, DOWNLOAD_FOLDER_NAME, false);
            ((SltzBaseApplication) getApplication()).initApplication();
            // If the class name can't be resolved, the stack trace is printed and no screen is
            // started; finish() still runs.
            try {
                startActivity(new Intent(this, Class.forName(ConstantManager.getInstance().getMainActivity())));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
