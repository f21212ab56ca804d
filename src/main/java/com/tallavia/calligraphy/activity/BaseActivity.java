package com.tallavia.calligraphy.activity;

import android.app.Activity;

import com.a.a.b_2;

/**
 * Gives plain Activity subclasses the same resume and pause calls as BaseAppCompatActivity.
 */
public class BaseActivity extends Activity {
    @Override
    protected void onResume(){
        super.onResume();
        b_2.onResume(this);
    }
    @Override
    protected void onPause(){
        super.onPause();
        b_2.onPause(this);
    }
}
