/*
 * Shows up to two video blogs side by side, each with cover, title and view count, and opens the
 * blog detail screen for the slot that is tapped. The constructors inflate nothing; initWithData
 * inflates the row layout, looks up the child views, fills slot one from blog1 and then either
 * fills slot two from blog2 or hides it. blog1 must not be null.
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

public class HomeFragmentRowVideoView extends LinearLayout {


    private ImageView icon1;
    private TextView titleTv1;
    private TextView viewCountTv1;
    private ImageView icon2;
    private TextView titleTv2;
    private TextView viewCountTv2;


    public HomeFragmentRowVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public HomeFragmentRowVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeFragmentRowVideoView(Context context) {
        super(context);
    }

    private View layout1, layout2;

    /**
     * Inflation happens on every call, so the method should run once per view; a second call would
     * add another copy of the layout's children.
     */
    public void initWithData(Blog blog1, Blog blog2) {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.home_fragment_row_video, this);

        layout1 = findViewById(R.id.layout1);
        layout2 = findViewById(R.id.layout2);
        icon1 = (ImageView) findViewById(R.id.icon1);
        titleTv1 = (TextView) findViewById(R.id.titleTv1);
        viewCountTv1 = (TextView) findViewById(R.id.viewCountTv1);
        viewCountTv2 = (TextView) findViewById(R.id.viewCountTv2);
        icon2 = (ImageView) findViewById(R.id.icon2);
        titleTv2 = (TextView) findViewById(R.id.titleTv2);

        ImageHelper.getInstance(getContext()).disPlayQiniuImageFitView(blog1.getCover(), icon1);
        titleTv1.setText(blog1.getTitle());
        // Appending to "" turns the count into a String, so setText gets text and not an int that
        // TextView would read as a string resource id.
        viewCountTv1.setText(blog1.getViewCount() + "");
        // Tapping slot one opens BlogDetailActivity with the blog id under the "blogId" extra.
        layout1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), BlogDetailActivity.class);
                intent.putExtra("blogId", blog1.getId());
                getContext().startActivity(intent);
            }
        });

        // Without a second blog, slot two is made INVISIBLE, not GONE, so it keeps its space and
        // slot one does not widen to fill the row.
        if (blog2 != null) {
            ImageHelper.getInstance(getContext()).disPlayQiniuImageFitView(blog2.getCover(), icon2);
            titleTv2.setText(blog2.getTitle());
            viewCountTv2.setText(blog2.getViewCount() + "");
            layout2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), BlogDetailActivity.class);
                    intent.putExtra("blogId", blog2.getId());
                    getContext().startActivity(intent);
                }

            });
        } else
            layout2.setVisibility(View.INVISIBLE);
    }

}
