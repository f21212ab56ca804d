/*
 * Base for plain Activity screens that reports each resume and pause to MobclickAgent after
 * calling super.
 */
package com.tallavia.calligraphy.activity;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {
    @Override
    protected void onResume(){
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
