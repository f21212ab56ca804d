/*
 * Wraps two SharedPreferences files in a single shared instance: "check_update" holds the last
 * dismissed update, and "system_config" holds privacy consent flags, per-version first use, the
 * first launch time, the ad configuration and the storage root path. Every setter writes through
 * commit(), so the write is synchronous.
 */
package com.garvorio.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class SharePreferrencUtils {
    /**
     * Created once from whichever Context reaches getInstance first; the Context passed in later
     * calls is ignored.
     */
    private static SharePreferrencUtils instance;
    private Context context;
    private SharedPreferences checkUpdateShare;
    private SharedPreferences systemConfigShare;

    private SharePreferrencUtils(Context context) {
        this.context = context;
        //检查更新设置
        checkUpdateShare = context.getSharedPreferences("check_update", Context.MODE_PRIVATE);
        systemConfigShare = context.getSharedPreferences("system_config", Context.MODE_PRIVATE);
    }

    public static SharePreferrencUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SharePreferrencUtils(context);
        }
        return instance;
    }

    /**
     * 获取隐私政策是否接受的状态，此弹框是否弹出过
     *
     * @return false 弹框且未点击，true 点击同意
     */
    public boolean getIsPrivacyAccepted() {
        return systemConfigShare.getBoolean("privacy-accept", false);
    }

    /**
     * 设置是否接受 首次的隐私权弹框
     */
    public void setPrivacyAccepted() {
        SharedPreferences.Editor edit = systemConfigShare.edit();
        edit.putBoolean("privacy-accept", true);
        edit.commit();
    }

    /**
     * 获取隐私政策是否接受，此弹框是否在登录页弹出过
     */
    public boolean getIsPrivacyLoginAccepted() {
        return systemConfigShare.getBoolean("privacy-login-accept", false);
    }

    /**
     * 设置是否接受 在登录页的隐私权弹框
     */
    public void setPrivacyLoginAccepted(boolean accepted) {
        SharedPreferences.Editor edit = systemConfigShare.edit();
        edit.putBoolean("privacy-login-accept", accepted);
        edit.commit();
    }


    /**
     * 判断当前版本是否是第一次使用
     */
    public boolean getIsCurrentVersionFirstUse() {
        // The key embeds the app version, so each new version reads the default true until
        // setCurrentVersionFirstUse stores a value.
        return systemConfigShare.getBoolean("first-use-" + CommonUtil.getVersion(context), true);
    }

    /**
     * 设置是否版本首次登录的状态
     */
    public void setCurrentVersionFirstUse(boolean isFirstUse) {
        SharedPreferences.Editor edit = systemConfigShare.edit();
        edit.putBoolean("first-use-" + CommonUtil.getVersion(context), isFirstUse);
        edit.commit();
    }

    /**
     * 存储APP首次使用的时间
     */
    public void saveFirstUseTime() {
        // 0 marks "never stored", so only the first call records a time and later calls keep the
        // original launch time.
        long firstTime = systemConfigShare.getLong("app-first-use-time", 0);
        if (firstTime == 0) {
            SharedPreferences.Editor edit = systemConfigShare.edit();
            edit.putLong("app-first-use-time", new Date().getTime());
            edit.commit();
        }
    }

    public Long getFirstUseTime() {
        // Before saveFirstUseTime has run, this returns the current time instead of a stored one.
        return systemConfigShare.getLong("app-first-use-time", new Date().getTime());
    }

    /**
     * 保存广告配置
     */
    public void saveAdvConfig(String message) {
        SharedPreferences.Editor edit = systemConfigShare.edit();
        edit.putString("adv-position-config", message);
        edit.commit();
    }

    public String getAdvConfig() {
        return systemConfigShare.getString("adv-position-config", "");
    }

    /**
     * 保存SD卡路径
     */
    public void saveSdPath(String sdPath) {
        SharedPreferences.Editor edit = systemConfigShare.edit();
        edit.putString("sd-root-path", sdPath);
        edit.commit();
    }

    /**
     * 获取SD卡路径
     */
    public String getSdPath() {
        // Returns null when unset; initSdPath tests it with TextUtils.isEmpty, so null and "" both
        // count as unset.
        return systemConfigShare.getString("sd-root-path", null);
    }


    /**
     * 获取上次取消更新的信息
     */
    public String getLastCancelUpdateInfo() {
        return checkUpdateShare.getString("cancel_info", "");
    }

    /**
     * Stores the info with a comma and the current epoch millis appended, e.g. "x" becomes
     * "x,<millis>".
     */
    public void saveCancelUpdateInfo(String info) {
        SharedPreferences.Editor edit = checkUpdateShare.edit();
        // The removal is committed on its own before the new value is put and committed.
        edit.remove("cancel_info");
        edit.commit();
        edit.putString("cancel_info", info + "," + System.currentTimeMillis());
        edit.commit();
    }


}
