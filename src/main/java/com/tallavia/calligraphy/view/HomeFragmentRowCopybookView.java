/*
 * Shows up to two blogs side by side, each with cover, title and writer name, and opens the blog
 * detail screen for the slot that is tapped. The constructors inflate nothing; initWithData
 * inflates the row layout, looks up the child views, fills slot one from blog1 and fills slot two
 * only when blog2 is given. blog1 must not be null, since its getters are called without a check.
 */
package com.tallavia.calligraphy.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.BlogDetailActivity;
import com.tallavia.calligraphy.bean.Blog;
import com.garvorio.base.util.ImageHelper;

public class HomeFragmentRowCopybookView extends LinearLayout {


    private ImageView icon1;
    private TextView titleTv1;
    private TextView writerTv1;
    private ImageView icon2;
    private TextView titleTv2;
    private TextView writerTv2;


    public HomeFragmentRowCopybookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public HomeFragmentRowCopybookView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeFragmentRowCopybookView(Context context) {
        super(context);
    }

    private View layout1, layout2;

    /**
     * Each call inflates the layout into this view again, so calling it more than once on the same
     * view adds a second set of children and findViewById returns the first match.
     */
    public void initWithData(Blog blog1, Blog blog2) {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.home_fragment_row_copybook, this);

        layout1 = findViewById(R.id.layout1);
        layout2 = findViewById(R.id.layout2);
        icon1 = (ImageView) findViewById(R.id.icon1);
        titleTv1 = (TextView) findViewById(R.id.titleTv1);
        writerTv1 = (TextView) findViewById(R.id.writerTv1);
        icon2 = (ImageView) findViewById(R.id.icon2);
        titleTv2 = (TextView) findViewById(R.id.titleTv2);
        writerTv2 = (TextView) findViewById(R.id.writerTv2);

        ImageHelper.getInstance(getContext()).disPlayQiniuImageFitView(blog1.getCover(), icon1);
        titleTv1.setText(blog1.getTitle());
        // With no writer, writerTv1 keeps whatever text the layout gives it.
        if (blog1.getWriter() != null)
            writerTv1.setText(blog1.getWriter().getName());
        // The tap opens BlogDetailActivity with the blog id under the "blogId" extra; the listener
        // reads blog1 from the method's final parameter.
        layout1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), BlogDetailActivity.class);
                intent.putExtra("blogId", blog1.getId());
                getContext().startActivity(intent);
            }
        });

        // When blog2 is null, slot two stays visible with its inflated default content and has no
        // click listener.
        if (blog2 != null) {
            ImageHelper.getInstance(getContext()).disPlayQiniuImageFitView(blog2.getCover(), icon2);
            titleTv2.setText(blog2.getTitle());
            layout2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), BlogDetailActivity.class);
                    intent.putExtra("blogId", blog2.getId());
                    getContext().startActivity(intent);
                }

            });
            if (blog2.getWriter() != null)
                writerTv2.setText(blog2.getWriter().getName());
        }
    }

}
