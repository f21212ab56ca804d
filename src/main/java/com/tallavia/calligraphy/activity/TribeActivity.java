/*
 * Shows the blog list for one tribe: the Tribe passed as the serializable "tribe" extra is handed
 * to TribeBlogListView.onSelected, and the back button finishes the screen.
 */
package com.tallavia.calligraphy.activity;

import android.os.Bundle;
import android.view.View;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.bean.Tribe;
import com.tallavia.calligraphy.view.TribeBlogListView;
import com.garvorio.base.util.CommonUtil;

public class TribeActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private View backBtn;
    private TribeBlogListView tribeBlogListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tribe);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));
        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);
        tribeBlogListView=(TribeBlogListView)findViewById(R.id.tribeBlogListView);
        tribeBlogListView.onSelected((Tribe) getIntent().getSerializableExtra("tribe"));
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            finish();
        }
    }
}
