/*
 * A home-feed row showing a blog's cover, title, author and view, comment and praise counts, which
 * opens the blog's detail screen when tapped. The constructors leave the layout empty;
 * initWithData inflates the row layout into this view, binds the fields from the Blog and installs
 * the click handler.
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
import com.tallavia.calligraphy.util.AdChannelChecker;
import com.garvorio.base.util.ImageHelper;

public class HomeFragmentRowArticleView extends LinearLayout {

    private ImageView icon;
    private TextView titleTv;
    private TextView authorTv;

    public HomeFragmentRowArticleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HomeFragmentRowArticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeFragmentRowArticleView(Context context) {
        super(context);
    }

    TextView viewCountTv;
    TextView commentCountTv;
    TextView praiseCountTv;

    public void initWithData(final Blog blog) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the row layout as children, and the findViewById
        // lookups below depend on that.
        inflater.inflate(R.layout.home_fragment_row_article, this);
        icon = (ImageView) findViewById(R.id.icon);
        titleTv = (TextView) findViewById(R.id.titleTv);
        authorTv = (TextView) findViewById(R.id.authorTv);

        viewCountTv = (TextView) findViewById(R.id.viewCountTv);
        commentCountTv = (TextView) findViewById(R.id.commentCountTv);
        praiseCountTv = (TextView) findViewById(R.id.praiseCountTv);

        // On channels where AdChannelChecker reports ads closed, the comment and praise counters
        // are hidden, though their text is still set below.
        if(AdChannelChecker.isAdvCloseForChannel(getContext())){
            findViewById(R.id.commentLayout).setVisibility(GONE);
            findViewById(R.id.praiseLayout).setVisibility(GONE);
        }

        ImageHelper.getInstance(getContext()).disPlayQiniuImageFitView(blog.getCover(), icon);
        titleTv.setText(blog.getTitle());
        // The author line adds the comment count only when positive, as nickname, two spaces, the
        // count and 评论.
        if (blog.getCommentCount() > 0) {
            authorTv.setText(blog.getUserDetail().getNickname() + "  " + blog.getCommentCount() + "评论");
        } else {
            authorTv.setText(blog.getUserDetail().getNickname());
        }

        // Concatenating with an empty string turns each count into text; an int passed straight to
        // setText would be taken as a string resource id.
        viewCountTv.setText("" + blog.getViewCount());
        commentCountTv.setText("" + blog.getCommentCount());
        praiseCountTv.setText("" + blog.getPraiseCount());

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the blog id is passed to the detail screen, under the "blogId" extra.
                Intent intent = new Intent(getContext(), BlogDetailActivity.class);
                intent.putExtra("blogId", blog.getId());
                getContext().startActivity(intent);
            }
        });
    }


}
