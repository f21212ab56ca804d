/*
 * Sets up the app process at start and tracks when the whole app moves between foreground and
 * background. onCreate skips all setup in processes whose names contain the webview or push-core
 * suffix, then registers lifecycle callbacks that count started activities. When that count goes
 * back up from zero after an absence longer than the configured ad delay, a splash screen is
 * started over the returning activity, and each return logs an analytics event bucketed by time
 * away. initApplication sets up ad configuration and, after a one-second delay on a worker thread,
 * the push and messaging clients.
 */
package com.garvorio.base.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

import com.umeng.analytics.MobclickAgent;
import com.garvorio.base.activity.SplashActivity;
import com.garvorio.base.util.AdvConfigManager;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.ParamsHolder;
import com.garvorio.base.util.SharePreferrencUtils;

import java.util.HashMap;
import java.util.Map;

public class SltzBaseApplication extends Application {

    /**
     * Started minus stopped activities; moving from 0 to 1 marks a return to foreground, from 1 to
     * 0 a move to background.
     */
    private int activityStartCount = 0;
    /**
     * True until the app first goes to background, so the launch itself neither shows the splash
     * nor logs back_to_front.
     */
    private boolean isFirstStart = true;
    /**
     * Time of the latest move to background; read only once isFirstStart is false, which happens
     * in the same step that sets it.
     */
    private long toBackTime = System.currentTimeMillis();

    /**
     * Since Android P, WebView data directories cannot be shared by several processes of one app,
     * so each non-main process gets its own suffix; this has to run before any WebView is used in
     * that process.
     */
    private void initWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName();
            if (!getPackageName().equals(processName)) {//判断不等于默认进程名称
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initWebView();

        // Processes whose names contain :gtpwebview or :pushcore return here and skip everything
        // below, including lifecycle tracking. If the name lookup throws or yields null, the
        // exception is caught and full setup runs.
        try {
            String processName = CommonUtil.getProcessName(this);
            Log.e("peace", "processName=" + processName);
            if (processName.contains(":gtpwebview") || processName.contains(":pushcore")) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ConstantManager.context = this;
        SharePreferrencUtils.getInstance(this).saveFirstUseTime();


        registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

                activityStartCount++;
                //前台
                if (activityStartCount == 1) {
                    Log.e("MyApplication", ">>>>>>>>>>>>从后台切到前台 ");

                    // Delay in seconds before a return counts as long enough for the splash; 10
                    // when no ad config is loaded.
                    int appBackToFrontAdvTime = AdvConfigManager.advConfig == null ? 10 : AdvConfigManager.advConfig.getBackToFrontAdvTime();
                    Log.e("MyApplication", "appBackToFrontAdvTime =  " + appBackToFrontAdvTime);
                    // Example: with the default 10, an absence of 12000 ms exceeds 10 * 1000 and
                    // starts the splash, while 8000 ms does not. ParamsHolder.isAdvClose being
                    // true suppresses it regardless of time.
                    if (!isFirstStart && System.currentTimeMillis() - toBackTime > appBackToFrontAdvTime * 1000
                            && !ParamsHolder.isAdvClose) {

                        String[] excludeActivities = ConstantManager.getInstance()
                                .getBackToFrontExcludeActivities();
                        boolean isInclude = false;
                        // An entry matches when it contains the activity's package-relative class
                        // name, so a fully qualified name in the exclusions matches its shorter
                        // local form.
                        for (String activityName : excludeActivities) {
                            if (activityName.contains(activity.getLocalClassName())) {
                                isInclude = true;
                                break;
                            }
                        }
                        if (!isInclude) {
                            // Started from the returning activity, which stays underneath; the
                            // extras mark it as a return and pass the position name splash.
                            Intent intent = new Intent(activity, SplashActivity.class);
                            intent.putExtra("backToFront", true);
                            intent.putExtra("positionName", "splash");
                            activity.startActivity(intent);
                        }
                    }

                    // Logged on every return after the first launch, whether or not the splash was
                    // started.
                    if (!isFirstStart) {
                        Map<String, String> properties = new HashMap<String, String>();
                        properties.put("brand", CommonUtil.getDeviceBrand());
                        properties.put("phone", CommonUtil.getSystemModel());
                        properties.put("sysversion", CommonUtil.getSystemVersion());
                        String msg = "";
                        long time = System.currentTimeMillis() - toBackTime;
                        // Time away is bucketed: under 5 minutes in 10-second steps, under 30
                        // minutes in minute steps, under a day in hour steps, then one fixed
                        // label. For 47000 ms, 47000 / 10000 = 4 gives 40-50s; for 720000 ms,
                        // 720000 / 60000 = 12 gives 12-13m.
                        if (time < 5 * 60 * 1000L) {
                            long minute = time / (10 * 1000L);
                            msg = minute * 10 + "-" + (minute + 1) * 10 + "s";
                        } else if (time < 30 * 60 * 1000L) {
                            long minute = time / (60 * 1000L);
                            msg = minute + "-" + (minute + 1) + "m";
                        } else if (time < 24 * 60 * 60 * 1000L) {
                            long hour = time / (60 * 60 * 1000);
                            msg = hour + "-" + (hour + 1) + "h";
                        } else {
                            msg = "大于1天";
                        }
                        Log.e("MyApplication", "msg= " + msg);
                        properties.put("msg", msg);
                        MobclickAgent.onEvent(activity, "back_to_front", properties);
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Reaching 0 means no activity is started; the time recorded here is compared when
                // the next activity starts.
                activityStartCount--;
                //后台
                if (activityStartCount == 0) {
                    isFirstStart = false;
                    toBackTime = System.currentTimeMillis();
                    Log.e("MyApplication", "--------------------------从前台切到后台 ");
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });


        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    public void initApplication() {

        // Application context, so the worker thread keeps no activity alive.
        final Context context = this.getApplicationContext();

        AdvConfigManager.getInstance(context);

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // One-second delay before the push client starts; an interrupt only prints its
                    // trace and initialisation goes ahead.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                long timeStart = System.currentTimeMillis();

                JPushInterface.init(context);

                Log.e("peace", ">>>>> JPushInterface init cost time=" + (System.currentTimeMillis() - timeStart));
                JMessageClient.init(context.getApplicationContext());
            }
        }).start();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so classes in secondary dex files can be loaded
        // by the time onCreate uses them.
        MultiDex.install(this);
    }
}
