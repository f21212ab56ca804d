/*
 * Common base for the AppCompat screens. Before super.onCreate it makes the status bar
 * transparent, with content laid out behind it. It also reports each resume and pause to
 * MobclickAgent. A static flag records whether a MainActivity is between its onCreate and
 * onDestroy.
 */
package com.tallavia.calligraphy.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;
import com.tallavia.calligraphy.AppConfig;

public class BaseAppCompatActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by all screens. Only MainActivity instances set or clear it.
     */
    public static boolean mainActivityAlive = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if(this instanceof MainActivity){
            mainActivityAlive = true;
        }

        // Runs before super.onCreate so the window flags are in place before any content is
        // attached.
        statusBarTranlucent();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if(this instanceof MainActivity){
            mainActivityAlive = false;
        }
        super.onDestroy();
    }

    private void statusBarTranlucent() {
        // Light status bar icons need API 23, so older versions keep the default bar untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // mode is an Integer, which is unboxed for this comparison. With mode 3 the else
            // branch applies.
            if(AppConfig.mode == 1){
                //黑色
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR  | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }else{
                //白色
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }

            // This flag is required for the window to draw its own status bar background, without
            // which setStatusBarColor has no effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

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
