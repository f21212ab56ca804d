/*
 * Lets the user pick a tribe and returns it to the caller. The list view is given this activity as
 * its selection listener. A selection sends the Tribe back as the "tribe" extra with RESULT_OK and
 * finishes. Back finishes without setting a result, so the caller gets RESULT_CANCELED.
 */
package com.tallavia.calligraphy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.bean.Tribe;
import com.tallavia.calligraphy.view.TribeSelectListView;
import com.garvorio.base.util.CommonUtil;

public class TribeSelectActivity extends BaseAppCompatActivity implements View.OnClickListener,TribeSelectListView.OnTribeSelectedListener {
    private View backBtn;
    private TribeSelectListView tribeSelectListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tribe_select);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));
        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);
        tribeSelectListView=(TribeSelectListView)findViewById(R.id.tribeSelectListView);
        // Registers this activity as the listener that receives onTribeSelected.
        tribeSelectListView.init(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            finish();
        }
    }

    @Override
    public void onTribeSelected(Tribe tribe) {
        Intent intent=new Intent();
        intent.putExtra("tribe",tribe);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }
}
