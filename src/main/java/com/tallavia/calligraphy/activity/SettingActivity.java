/*
 * Settings screen that routes each row's click in onClick: logout, message settings, privacy and
 * agreement pages, update check and account cancellation. The update check compares the server's
 * version code with the installed one and offers a download. The download runs on a new thread,
 * and the APK is installed only if its package name and signatures match this app. Account
 * cancellation asks for confirmation, calls the server and clears the session and saved
 * credentials on success. Repeated quick taps on the content area show the channel and version.
 */
package com.tallavia.calligraphy.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import rx.Subscriber;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.AppVersion;
import com.tallavia.calligraphy.util.AdChannelChecker;
import com.tallavia.calligraphy.service.UserSession;
import com.garvorio.base.dialog.LoadingDialog;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.NetUtils;
import com.garvorio.base.util.SdcardUtil;

import java.io.File;
import java.util.Arrays;

public class SettingActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private View backBtn;

    private View updatePwdLayout;
    private View messageLayout;

    private View logoutBtn;

    private View checkUpdateLayout;
    private View contentLayout;
    /**
     * lastClickTime and clickCount drive the hidden tap counter on contentLayout.
     */
    private long lastClickTime;
    private int clickCount;
    private View privacyLayout;
    private View zhuxiaoLayout;
    private View agreementLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));
        contentLayout = findViewById(R.id.contentLayout);
        contentLayout.setOnClickListener(this);

        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);
        logoutBtn = findViewById(R.id.logoutBtn);
        logoutBtn.setOnClickListener(this);
        messageLayout = findViewById(R.id.messageLayout);
        messageLayout.setOnClickListener(this);
        updatePwdLayout = findViewById(R.id.updatePwdLayout);
        updatePwdLayout.setOnClickListener(this);
        checkUpdateLayout = findViewById(R.id.checkUpdateLayout);
        checkUpdateLayout.setOnClickListener(this);
        privacyLayout = findViewById(R.id.privacyLayout);
        privacyLayout.setOnClickListener(this);
        agreementLayout = findViewById(R.id.agreementLayout);
        agreementLayout.setOnClickListener(this);
        zhuxiaoLayout = findViewById(R.id.zhuxiaoLayout);
        zhuxiaoLayout.setOnClickListener(this);
        // The logout button is only made visible here; otherwise it keeps the visibility set in
        // the layout.
        if (UserSession.getInstance(this).isLogin()) {
            logoutBtn.setVisibility(View.VISIBLE);
        }
        // For channels the checker flags, account cancellation and message settings are hidden.
        if (AdChannelChecker.isAdvCloseForChannel(this)) {
            zhuxiaoLayout.setVisibility(View.GONE);
            messageLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == logoutBtn) {
            UserSession.getInstance(this).logout(this);
            Toast.makeText(this, "您已退出当前帐号", Toast.LENGTH_SHORT).show();
            finish();
        } else if (v == backBtn) {
            finish();
        } else if (v == messageLayout) {
            startActivity(new Intent(this, MessageSettingActivity.class));
        } else if (v == updatePwdLayout) {
        } else if (v == checkUpdateLayout) {
            ApiManager.getInstance(this).getLatestVersion(new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    ApiHandleUtil.httpException(e, SettingActivity.this, true);
                }

                @Override
                public void onNext(Object o) {
                    handleVersion((AppVersion) o);
                }

                public void handleVersion(AppVersion version) {
                    // An equal or higher installed version code counts as up to date; only a
                    // strictly higher server code opens the dialog.
                    if (CommonUtil.getVersion(SettingActivity.this) >= version.getVersionCode()) {
                        Toast.makeText(SettingActivity.this, "已经是最新版本了", Toast.LENGTH_LONG).show();
                    } else {
                        showUpdateDialog(version);
                    }
                }
            });
        } else if (v == contentLayout) {
            // The first tap only records the time. Each later tap within 500 ms adds one, and a
            // longer gap resets the count to 0. Example: taps at 0, 200, 400, 600, 800 and 1000 ms
            // reach a count of 5 on the sixth tap.
            if (lastClickTime == 0) {
                lastClickTime = System.currentTimeMillis();
            } else {
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    clickCount = 0;
                } else {
                    clickCount++;
                }
                lastClickTime = System.currentTimeMillis();
                if (clickCount >= 5) {
                    Toast.makeText(this, CommonUtil.getUmengChanel(this) + CommonUtil.getVersion(this), Toast.LENGTH_LONG).show();
                    clickCount = 0;
                }
            }
        } else if (v == privacyLayout) {
            startActivity(new Intent(this, PrivacyActivity.class));
        } else if (v == agreementLayout) {
            // The agreement reuses PrivacyActivity and tells it apart with type 1.
            Intent intent = new Intent(new Intent(this, PrivacyActivity.class));
            intent.putExtra("type", 1);
            startActivity(intent);
        } else if (v == zhuxiaoLayout) {
            // Cancellation needs a logged-in user; otherwise a prompt asks the user to log in
            // first.
            if (UserSession.getInstance(this).isLogin()) {
                showCancelAccountDialog();
            } else {
                Toast.makeText(this, "您还没有登录，请先登录", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void showUpdateDialog(final AppVersion version) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("发现新版本:" + version.getVersionName());
        builder.setMessage(version.getDescription());
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each download writes the same path, replacing any earlier file.
                final String apkPath = SdcardUtil.tmpDir + "/app.apk";
                Toast.makeText(SettingActivity.this, "开始下载新版，请稍后", Toast.LENGTH_LONG).show();
                // The download blocks, so it runs on its own thread and posts UI work back with
                // runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        NetUtils.downloadFile(ConstantManager.getInstance().getQiniuFileBaseUrl() + version.getFile(), apkPath, new NetUtils.DownloadListener() {
                            @Override
                            public void onProcess(int percent) {

                            }

                            @Override
                            public void onSuccessed() {
                                // The signature check runs before the result is posted, outside
                                // the UI Runnable.
                                final boolean signatureMatches = matchesInstalledSignature(apkPath);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A mismatched or unreadable APK is deleted and reported
                                        // with the same message as a failed download.
                                        if (!signatureMatches) {
                                            new File(apkPath).delete();
                                            Toast.makeText(SettingActivity.this, "下载新版失败", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        File file = new File(apkPath);
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        // NEW_TASK together with the archive MIME type hands the
                                        // file to the system installer.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                                        startActivity(intent);
                                    }
                                });

                            }

                            @Override
                            public void onError() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(SettingActivity.this, "下载新版失败", Toast.LENGTH_LONG).show();
                                    }
                                });

                            }
                        });
                    }
                }).start();

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Returns true only when the downloaded archive parses, carries signatures, names this app's
     * package and has a signature array equal, element by element and in order, to the installed
     * app's.
     */
    private boolean matchesInstalledSignature(String apkPath) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            // NameNotFoundException from this lookup is caught below and returns false.
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void showCancelAccountDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("注销账号提醒");
        builder.setMessage("注销账号将导致该账号所有数据丢失，确定要注销当前账号吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The loading dialog is dismissed in both onCompleted and onError, so it closes
                // whether the request succeeds or fails.
                LoadingDialog.getInstance(SettingActivity.this).show();
                ApiManager.getInstance(SettingActivity.this).deleteMe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        LoadingDialog.getInstance(SettingActivity.this).dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingDialog.getInstance(SettingActivity.this).dismiss();
                        ApiHandleUtil.httpException(e, SettingActivity.this, true);
                    }

                    @Override
                    public void onNext(String s) {
                        // Saved credentials are cleared as well as the session, so the deleted
                        // account's login name and password are not kept.
                        UserSession.getInstance(SettingActivity.this).logout(SettingActivity.this);
                        UserSession.getInstance(SettingActivity.this).clearCredentials();
                        Toast.makeText(SettingActivity.this, "您已注销当前帐号", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }
        });
        // Cancel only closes the dialog.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }
}
