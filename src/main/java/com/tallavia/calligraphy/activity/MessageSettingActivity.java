/*
 * Shows five message-notification switches for the current user and keeps the server copy in step
 * with them. onCreate binds the views and calls loadData, whose reply fills userSetting, sets each
 * checkbox and only then registers this activity as their change listener. From then on any toggle
 * runs saveSetting, which copies all five checkbox states into the held UserSetting and sends the
 * whole object to the server. The back image closes the screen.
 */
package com.tallavia.calligraphy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import observer.ApiObserver;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.UserSetting;
import com.garvorio.base.util.CommonUtil;

/**
 * 消息设置
 */
public class MessageSettingActivity extends BaseAppCompatActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private View backView;
    private CheckBox commentCheck;
    private CheckBox praiseCheck;
    private CheckBox atMeCheck;
    private CheckBox newFansCheck;
    private CheckBox careBlogCheck;

    /**
     * Null until the first load reply arrives, and saveSetting does nothing while it is null.
     * After that, this one object is both what the checkboxes were filled from and what each save
     * edits and sends.
     */
    private UserSetting userSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_setting);

        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));

        backView = findViewById(R.id.backImage);
        backView.setOnClickListener(this);

        commentCheck = (CheckBox) findViewById(R.id.commentCheck);
        praiseCheck = (CheckBox) findViewById(R.id.praiseCheck);
        atMeCheck = (CheckBox) findViewById(R.id.atMeCheck);
        newFansCheck = (CheckBox) findViewById(R.id.newFansCheck);
        careBlogCheck = (CheckBox) findViewById(R.id.careBlogCheck);

        loadData();
    }

    private void loadData() {
        ApiManager.getInstance(this).myUserSetting(new ApiObserver() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ApiHandleUtil.httpException(e, MessageSettingActivity.this, true);
            }

            @Override
            public void onNext(Object o) {
                UserSetting setting = (UserSetting) o;
                applySetting(setting);
            }

            public void applySetting(UserSetting setting) {
                userSetting = setting;
                commentCheck.setChecked(setting.getMessageCommentOn());
                praiseCheck.setChecked(setting.getMessagePraiseOn());
                atMeCheck.setChecked(setting.getMessageAtMeOn());
                // The new-fans box is bound to the MessageCare flag, and saveSetting writes it
                // back to that same flag.
                newFansCheck.setChecked(setting.getMessageCareOn());
                careBlogCheck.setChecked(setting.getMessageCareBlogOn());

                // Listeners are attached after the setChecked calls so that filling in the loaded
                // values does not fire onCheckedChanged and send an edit straight back to the
                // server.
                commentCheck.setOnCheckedChangeListener(MessageSettingActivity.this);
                praiseCheck.setOnCheckedChangeListener(MessageSettingActivity.this);
                atMeCheck.setOnCheckedChangeListener(MessageSettingActivity.this);
                newFansCheck.setOnCheckedChangeListener(MessageSettingActivity.this);
                careBlogCheck.setOnCheckedChangeListener(MessageSettingActivity.this);
            }
        });
    }

    private void saveSetting() {
        if (userSetting == null) {
            return;
        }
        // Every save sends all five flags, not just the toggled one. Switching off praise, for
        // example, sends praise false plus the four other current states.
        userSetting.setMessageCommentOn(commentCheck.isChecked());
        userSetting.setMessagePraiseOn(praiseCheck.isChecked());
        userSetting.setMessageAtMeOn(atMeCheck.isChecked());
        userSetting.setMessageCareOn(newFansCheck.isChecked());
        userSetting.setMessageCareBlogOn(careBlogCheck.isChecked());

        // The record is edited by its own id. userSetting already holds the new values before the
        // request, so they remain in memory even if the request fails and only the error handler
        // runs.
        ApiManager.getInstance(this).editUserSetting(userSetting.getId(), userSetting, new ApiObserver() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ApiHandleUtil.httpException(e, MessageSettingActivity.this, true);
            }

            @Override
            public void onNext(Object o) {
                UserSetting setting = (UserSetting) o;
                // applySetting here has no statements, so the checkboxes keep the values the user
                // chose and userSetting is not replaced by the reply.
                applySetting(setting);
            }

            public void applySetting(UserSetting setting) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            finish();
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each change from any of the five boxes triggers one full save, so toggling two boxes in
        // quick succession sends two requests.
        saveSetting();
    }
}
