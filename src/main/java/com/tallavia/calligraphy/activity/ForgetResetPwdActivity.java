/*
 * Lets the user choose a new password at the end of the forgot-password flow. The back image
 * simply closes the screen. The reset button first checks the typed password locally, then sends
 * it with the launching intent's "resetId" through ApiManager. A successful reply shows a toast
 * and closes the screen; errors go to ApiHandleUtil.
 */
package com.tallavia.calligraphy.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import rx.Subscriber;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.ForgetResetPasswordDto;
import com.garvorio.base.util.CommonUtil;

/**
 * 忘记密码重置密码
 */
public class ForgetResetPwdActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private View   backImageView;
    private View   resetBtn;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_reset_pwd);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));
        backImageView = findViewById(R.id.backImage);
        backImageView.setOnClickListener(this);
        resetBtn = findViewById(R.id.resetBtn);
        resetBtn.setOnClickListener(this);
        passwordEdit = (EditText) findViewById(R.id.pwdEdit);
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by comparing the view with the stored field references, not by
        // view id.
        if (v == backImageView) {
            finish();
        } else if (v == resetBtn) {
            String newPassword = passwordEdit.getText().toString();
            // An empty field or fewer than six characters is rejected before any request: "12345"
            // shows the toast, "123456" goes on.
            if (TextUtils.isEmpty(newPassword) || newPassword.length() < 6) {
                Toast.makeText(this, "请输入六位以上的密码", Toast.LENGTH_LONG).show();
                return;
            }
            ForgetResetPasswordDto resetPasswordDto = new ForgetResetPasswordDto();
            // getStringExtra returns null when the launching intent has no "resetId", so the DTO
            // then carries null.
            resetPasswordDto.setResetId(getIntent().getStringExtra("resetId"));
            resetPasswordDto.setPassword(newPassword);
            ApiManager.getInstance(this).forgetRestPassword(resetPasswordDto, new Subscriber<String>() {
                @Override
                public void onError(Throwable e) {
                    ApiHandleUtil.httpException(e, ForgetResetPwdActivity.this, true);
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onNext(String s) {
                    // The returned string is not inspected; any emitted value counts as success.
                    Toast.makeText(ForgetResetPwdActivity.this, "重置密码成功，请使用新密码登录", Toast.LENGTH_LONG).show();
                    ForgetResetPwdActivity.this.finish();
                }
            });
        }
    }
}
