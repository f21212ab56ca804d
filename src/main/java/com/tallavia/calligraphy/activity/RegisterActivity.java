/*
 * Registers a new account from a form of login name, password, nickname and SMS captcha, then logs
 * the user in with the server's reply. onCreate binds the views and starts a background thread
 * that looks up the device location. onClick handles three buttons. The captcha button checks the
 * phone number, starts a 60-second countdown on the button and requests a captcha. The register
 * button validates the fields, builds a LoginDto with any location found and submits it; on
 * success it stores the session and credentials, broadcasts the login and finishes.
 */
package com.tallavia.calligraphy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import rx.Subscriber;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.LoginDto;
import com.tallavia.calligraphy.bean.LoginResult;
import com.tallavia.calligraphy.bean.SendCaptchaDto;
import com.tallavia.calligraphy.core.LoginUserType;
import com.tallavia.calligraphy.service.UserSession;
import com.garvorio.base.util.LocationUtils;
import com.garvorio.base.util.PhoneUtil;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private View backImageView;
    private EditText loginNameEdit;
    private EditText pwdEdit;
    private EditText nameEdit;
    private EditText captchaEdit;
    private Button getCaptchaBtn;
    private View registerBtn;
    /**
     * Written by the background thread started in onCreate and read on the UI thread when
     * registering; it stays null until that lookup returns, and registration then goes ahead
     * without location.
     */
    private LocationUtils.LocationInfo locationInfo;
    /**
     * Seconds left in the captcha resend countdown; reset to 60 for each new request and
     * decremented once per timer tick on the UI thread.
     */
    private int left = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        loginNameEdit = (EditText) findViewById(R.id.loginNameEdit);
        backImageView = findViewById(R.id.backImage);
        backImageView.setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.nameEdit);
        captchaEdit = (EditText) findViewById(R.id.captchaEdit);
        getCaptchaBtn = (Button) findViewById(R.id.getCaptchaBtn);
        getCaptchaBtn.setOnClickListener(this);
        pwdEdit = (EditText) findViewById(R.id.pwdEdit);
        registerBtn = findViewById(R.id.registerBtn);
        registerBtn.setOnClickListener(this);
        // The location lookup runs off the UI thread so the form shows without waiting for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                locationInfo = LocationUtils.getCNBylocation(RegisterActivity.this, null);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        if (v == backImageView) {
            startActivity(new Intent(this, LoginActivity.class));
        } else if (v == registerBtn) {
            final String loginName = loginNameEdit.getText().toString();
            final String pwd = pwdEdit.getText().toString();
            String nickname = nameEdit.getText().toString();
            String captcha = captchaEdit.getText().toString();
            // Fields are checked in a fixed order: login name, password, nickname, captcha. Only
            // the first empty one gets a prompt, and nothing is sent.
            if (TextUtils.isEmpty(loginName)) {
                Toast.makeText(this, "请输入登录名", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(pwd)) {
                Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(nickname)) {
                Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(captcha)) {
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            } else {
                LoginDto dto = new LoginDto();
                dto.setLoginName(loginName);
                dto.setNickname(nickname);
                dto.setPassword(pwd);
                dto.setLoginUserType(LoginUserType.APP);
                dto.setVersionsNum("2.0");
                dto.setCaptcha(captcha);
                // City and coordinates are added only if the lookup has finished; a result without
                // a Location object sends the city alone.
                if (locationInfo != null) {
                    dto.setCity(locationInfo.getCity());
                    if (locationInfo.getLocation() != null) {
                        dto.setLng(locationInfo.getLocation().getLongitude());
                        dto.setLat(locationInfo.getLocation().getLatitude());
                    }
                }
                // loginName and pwd are final so this subscriber can save them as credentials
                // after the server accepts the registration.
                ApiManager.getInstance(this).register(dto, new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ApiHandleUtil.httpException(e, RegisterActivity.this, true);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((LoginResult) o);
                    }

                    public void handleResult(LoginResult result) {
                        // The session is stored before the broadcast, so receivers of
                        // action_login_success can already read the logged-in user.
                        UserSession.getInstance(RegisterActivity.this).login2(result.getToken(), result.getUser(), true);
                        UserSession.getInstance(RegisterActivity.this).saveCredentials(loginName, pwd);
                        Toast.makeText(RegisterActivity.this, "注册成功，已为您自动登录", Toast.LENGTH_SHORT).show();
                        sendBroadcast(new Intent("action_login_success"));
                        finish();
                    }
                });
            }
        } else if (v == getCaptchaBtn) {
            // The captcha is sent to the login name, so it must pass the phone-number check first;
            // otherwise a prompt asks for an 11-digit mobile number.
            if (!PhoneUtil.isPhoneNumber(loginNameEdit.getText().toString())) {
                Toast.makeText(this, "请输入11位手机号码", Toast.LENGTH_LONG).show();
                return;
            }
            // The button is disabled at once so the request cannot be sent twice; the first tick
            // fires after 1000 ms and shows 59, so 60 ticks later left is 0 and the button is
            // restored.
            getCaptchaBtn.setEnabled(false);
            getCaptchaBtn.setText("60秒后重发");
            left = 60;
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The decrement runs through runOnUiThread because the Timer thread
                            // may not touch the button.
                            left--;
                            getCaptchaBtn.setText(left + "秒后重发");
                            if (left <= 0) {
                                timer.cancel();
                                getCaptchaBtn.setEnabled(true);
                                getCaptchaBtn.setText("获取验证码");
                            }
                        }
                    });

                }
            }, 1000, 1000);
            SendCaptchaDto dto = new SendCaptchaDto();
            dto.setPhone(loginNameEdit.getText().toString());
            ApiManager.getInstance(this).sendRegisterCaptcha(dto, new Subscriber<String>() {
                @Override
                public void onNext(String o) {

                }

                @Override
                public void onCompleted() {

                }

                // A failed request stops the countdown early and re-enables the button, so the
                // user can retry without waiting out the 60 seconds.
                @Override
                public void onError(Throwable e) {
                    ApiHandleUtil.httpException(e, RegisterActivity.this, true);
                    timer.cancel();
                    getCaptchaBtn.setEnabled(true);
                    getCaptchaBtn.setText("获取验证码");
                }
            });
        }
    }
}
