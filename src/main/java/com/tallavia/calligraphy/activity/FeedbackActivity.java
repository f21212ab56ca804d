/*
 * Collects free-text feedback and posts it with the app version and an Android app type. A loading
 * overlay covers the screen while the request runs. Success shows a thank-you toast and closes the
 * screen, and failures go through ApiHandleUtil.
 */
package com.tallavia.calligraphy.activity;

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
import com.tallavia.calligraphy.bean.AppType;
import com.tallavia.calligraphy.bean.Feedback;
import com.garvorio.base.util.CommonUtil;

public class FeedbackActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private View backBtn;
    private EditText editText;
    private Button submitBtn;
    private View loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);
        CommonUtil.setToolBarPaddingAndHeight(this,findViewById(R.id.toolbar));
        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);
        editText = (EditText) findViewById(R.id.feedbackEdit);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
        loadingLayout = findViewById(R.id.loadingLayout);
    }

    @Override
    public void onClick(View v) {
        if(v==backBtn){
            finish();
        }else if(v==submitBtn){
            String content = editText.getText().toString();
            // TextUtils.isEmpty rejects only null or zero-length text, so input made only of
            // spaces is still sent.
            if(TextUtils.isEmpty(content)){
                Toast.makeText(this, "请填写您的意见或建议", Toast.LENGTH_LONG).show();
                return;
            }
            // Shown before the request starts; onCompleted and onError each hide it again when the
            // request ends.
            loadingLayout.setVisibility(View.VISIBLE);
            Feedback feedback = new Feedback();
            // The version from CommonUtil becomes a string by being concatenated with an empty
            // string.
            feedback.setAppVersion(""+CommonUtil.getVersion(this));
            feedback.setContent(content);
            feedback.setAppType(AppType.ANDROID);
            // Typed Subscriber<String>; the response text itself is not read.
            ApiManager.getInstance(this).feedback(feedback,new Subscriber<String>(){

                @Override
                public void onCompleted() {
                    loadingLayout.setVisibility(View.GONE);
                }

                @Override
                public void onError(Throwable e) {
                    ApiHandleUtil.httpException(e,FeedbackActivity.this,true);
                    loadingLayout.setVisibility(View.GONE);
                }

                @Override
                public void onNext(String s) {
                    Toast.makeText(FeedbackActivity.this, "提交成功，谢谢您的反馈，我们将尽快处理您的反馈。", Toast.LENGTH_LONG).show();
                    // The screen finishes on the result; onCompleted normally follows and hides
                    // the overlay on the closing screen.
                    finish();
                }
            });
        }
    }
}
