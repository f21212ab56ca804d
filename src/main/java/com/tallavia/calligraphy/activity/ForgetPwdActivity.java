/*
 * First step of password recovery: the user requests an SMS captcha for a phone number, then
 * submits the phone and captcha for validation. The captcha button is disabled for a 60-second
 * countdown driven by a Timer, tracked in the left field, and re-enabled early if sending fails. A
 * successful validation passes the returned reset id to ForgetResetPwdActivity and closes this
 * screen.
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
import com.tallavia.calligraphy.bean.ForgetValidateRequestDto;
import com.tallavia.calligraphy.bean.ForgetValidateReturnDto;
import com.tallavia.calligraphy.bean.SendCaptchaDto;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.PhoneUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPwdActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private View backBtn;
    private View nextBtn;
    private EditText loginNameEdit;
    private EditText captchaEdit;
    private Button getCaptchaBtn;
    /**
     * Seconds remaining in the resend countdown; it is decremented only on the UI thread.
     */
    private int left = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        CommonUtil.setToolBarPaddingAndHeight(this,findViewById(R.id.toolbar));
        loginNameEdit = (EditText) findViewById(R.id.loginNameEdit);
        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);
        captchaEdit = (EditText) findViewById(R.id.captchaEdit);
        getCaptchaBtn = (Button) findViewById(R.id.getCaptchaBtn);
        getCaptchaBtn.setOnClickListener(this);
        nextBtn = findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v==backBtn){
            // Opens LoginActivity without calling finish(), so this screen stays on the back
            // stack.
            startActivity(new Intent(this,LoginActivity.class));
        }else if(v==nextBtn){
            // Only emptiness is checked here; the 11-digit format test applies to the captcha
            // request alone.
            String phone = loginNameEdit.getText().toString();;
            String captcha = captchaEdit.getText().toString();
            if(TextUtils.isEmpty(phone)){
                Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                return;
            }
            if(TextUtils.isEmpty(captcha)){
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            ForgetValidateRequestDto forgetValidateRequestDto = new ForgetValidateRequestDto();
            forgetValidateRequestDto.setPhone(phone);
            forgetValidateRequestDto.setCaptcha(captcha);
            // Raw Subscriber, so onNext casts its Object to ForgetValidateReturnDto. The reset id
            // it carries is what the reset screen needs, and this screen finishes behind it.
            ApiManager.getInstance(this).validateForgetPwdCaptcha(forgetValidateRequestDto,new Subscriber() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    ApiHandleUtil.httpException(e,ForgetPwdActivity.this,true);
                }

                @Override
                public void onNext(Object o) {
                    openResetPwd((ForgetValidateReturnDto)o);
                }
                public void openResetPwd(ForgetValidateReturnDto forgetValidateReturnDto){
                    Intent intent = new Intent(ForgetPwdActivity.this,ForgetResetPwdActivity.class);
                    intent.putExtra("resetId",forgetValidateReturnDto.getResetId());
                    startActivity(intent);
                    finish();
                }
            });
        }else if(v==getCaptchaBtn){
            // Checked before any countdown starts, so an invalid number leaves the button enabled.
            if(!PhoneUtil.isPhoneNumber(loginNameEdit.getText().toString())){
                Toast.makeText(this, "请输入11位手机号码", Toast.LENGTH_LONG).show();
                return;
            }
            getCaptchaBtn.setEnabled(false);
            getCaptchaBtn.setText("60秒后重发");
            // restart the countdown from 60 seconds on every request
            left = 60;
            // A new Timer is created for each request; it first fires after one second and then
            // every second. Its task runs on the Timer's own thread, so each tick is posted to the
            // UI thread before it touches left or the button.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask(){

                @Override
                public void run() {
                    runOnUiThread(new Runnable(){

                        @Override
                        public void run() {
                            // Trace: left goes from 60 to 59 on the first tick; on the sixtieth
                            // tick it reaches 0, the timer is cancelled and the button is
                            // restored.
                            left--;
                            getCaptchaBtn.setText(""+left+"秒后重发");
                            if(left<=0){
                                timer.cancel();
                                getCaptchaBtn.setEnabled(true);
                                getCaptchaBtn.setText("获取验证码");
                            }
                        }
                    });
                }
            },1000,1000);
            SendCaptchaDto sendCaptchaDto = new SendCaptchaDto();
            sendCaptchaDto.setPhone(loginNameEdit.getText().toString());
            ApiManager.getInstance(this).sendForgetPwdCaptcha(sendCaptchaDto, new Subscriber<String>(){

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    ApiHandleUtil.httpException(e,ForgetPwdActivity.this,true);
                    // A failed send stops the countdown at once, so the user can retry without
                    // waiting.
                    timer.cancel();
                    getCaptchaBtn.setEnabled(true);
                    getCaptchaBtn.setText("获取验证码");
                }

                @Override
                public void onNext(String s) {
                }
            });
        }

    }
}
