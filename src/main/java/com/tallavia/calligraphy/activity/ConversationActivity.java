/*
 * Opens a conversation screen from the intent's data URI. A non-empty "title" query parameter
 * becomes the toolbar text. The "targetId" parameter is parsed as a user id, which is used to
 * fetch that user's details. This activity extends FragmentActivity directly, so the status bar
 * styling and MobclickAgent reporting in BaseAppCompatActivity do not apply here.
 */
package com.tallavia.calligraphy.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import rx.Subscriber;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.UserDetail;

public class ConversationActivity extends FragmentActivity implements View.OnClickListener {
    private View backBtn;
    private TextView titleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);
        titleTv = findViewById(R.id.titleTv);
        // getData() must not be null, or the lookup throws before any view is filled.
        String title = getIntent().getData().getQueryParameter("title");
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        String userId = getIntent().getData().getQueryParameter("targetId");
        // A missing or non-numeric targetId makes parseLong throw, which is caught here, so no
        // request is sent.
        try {
            loadUserDetail(Long.parseLong(userId));
        } catch (Exception e) {
        }

    }
    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            this.finish();
        }

    }


    private void loadUserDetail(long userId) {
        ApiManager.getInstance(this).getUserDetail(userId, new Subscriber() {

            @Override
            public void onNext(Object t) {
                setUserDetail((UserDetail) t);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            public void setUserDetail(UserDetail t) {

            }
        });
    }

}
