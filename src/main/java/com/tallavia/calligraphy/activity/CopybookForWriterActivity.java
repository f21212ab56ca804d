/*
 * Lists the copybooks of one writer. The writer id from the launching intent goes to the embedded
 * list view and also to a detail request, whose Writer result sets the toolbar title; the back
 * control finishes the activity.
 */
package com.tallavia.calligraphy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import rx.Subscriber;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.Writer;
import com.tallavia.calligraphy.view.CopybookListViewForWriter;
import com.garvorio.base.util.CommonUtil;

public class CopybookForWriterActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private View backBtn;
    private TextView titleTv;
    private CopybookListViewForWriter copybookListView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An absent extra yields -1, and that value is still passed to both the list and the
        // detail request.
        Long writerId = getIntent().getLongExtra("writerId",-1L);
        setContentView(R.layout.activity_copybook_for_writer);
        CommonUtil.setToolBarPaddingAndHeight(this,findViewById(R.id.toolbar));
        backBtn =findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);
        titleTv = (TextView) findViewById(R.id.titleTv);
        copybookListView = (CopybookListViewForWriter) findViewById(R.id.copybookListView);
        copybookListView.onSelected(writerId);
        loadWriterDetail(writerId);
    }
    public void loadWriterDetail(Long id){
        // The raw Subscriber makes onNext receive Object, which is cast here to Writer; onError
        // and onCompleted do nothing, so a failed request leaves the title as the layout set it.
        ApiManager.getInstance(this).getWriterDetail(id,new Subscriber(){

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                showWriterName((Writer)o);
            }
            public void showWriterName(Writer writer){
                titleTv.setText(writer.getName());
            }
        });
    }



    @Override
    public void onClick(View v) {
        if(v==backBtn){
            finish();
        }
    }
}
