/*
 * Shows the user's tribes in a list under a toolbar whose padding and height CommonUtil adjusts,
 * and closes when the back image is tapped. When onTribeSelected is called, it hands the chosen
 * Tribe back to the caller as the "tribe" extra with RESULT_OK and finishes.
 */
package com.tallavia.calligraphy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.bean.Tribe;
import com.tallavia.calligraphy.view.TribeListView;
import com.tallavia.calligraphy.view.TribeSelectListView;
import com.garvorio.base.util.CommonUtil;

/**
 * 我的部落列表
 */
public class MyTribesActivity extends BaseAppCompatActivity implements View.OnClickListener, TribeSelectListView.OnTribeSelectedListener {

   private TribeListView tribeListView;
   private View backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tribes);

       CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));
       backBtn = findViewById(R.id.backImage);
       backBtn.setOnClickListener(this);

       tribeListView = (TribeListView) findViewById(R.id.tribeSelectListView);
       tribeListView.onSelected();

    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            finish();
        }
    }

    @Override
    public void onTribeSelected(Tribe tribe) {
        // The caller reads the selection under the key "tribe". Leaving by the back image sets no
        // result, so the caller then sees RESULT_CANCELED.
        Intent intent = new Intent();
        intent.putExtra("tribe", tribe);
        setResult(RESULT_OK, intent);
        finish();
    }

}
