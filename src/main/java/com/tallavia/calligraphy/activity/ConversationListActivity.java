/*
 * Screen for a conversation list: it inflates its layout, wires the back control to finish the
 * activity, and reads a title query parameter from the launching intent's data URI.
 */
package com.tallavia.calligraphy.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.tallavia.calligraphy.R;

public class ConversationListActivity extends FragmentActivity implements View.OnClickListener {

    private View backBtn;
    private TextView titleTv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_list);
        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);
        titleTv = (TextView) findViewById(R.id.titleTv);
        // Expects the launching intent to carry a data URI, because getData() is dereferenced
        // directly.
        String title = getIntent().getData().getQueryParameter("title");
        if(!TextUtils.isEmpty(title)){
        }
    }


    @Override
    public void onClick(View v) {
        if(v==backBtn){
            finish();
        }
    }
}
