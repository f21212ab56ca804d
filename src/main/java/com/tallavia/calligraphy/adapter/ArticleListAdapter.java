/*
 * Shows Blog articles in a RecyclerView, one article_list_item row per blog. The inner
 * ArticleItemHolder looks up the row's views once. It hides the comment and praise sections when
 * AdChannelChecker reports ads closed for the channel. On each bind it loads the cover through
 * ImageHelper, writes the title, the view, comment and praise counts, and the author line. A tap
 * opens BlogDetailActivity with the blog's id. The holder reads the adapter's context field, which
 * is why it is an inner, non-static class.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.BlogDetailActivity;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.util.AdChannelChecker;
import com.garvorio.base.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class ArticleListAdapter extends RecyclerView.Adapter<ArticleListAdapter.ArticleItemHolder> {

    private Context context;
    /**
     * The empty list is only a starting value; the constructor replaces it with whatever list it
     * receives.
     */
    private List<Blog> blogList = new ArrayList<>();

    public ArticleListAdapter(Context context, List<Blog> blogList) {
        this.context = context;
        this.blogList = blogList;
    }

    @Override
    public ArticleItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // A null root means the parent's layout parameters are not applied to the inflated row.
        View view = LayoutInflater.from(context).inflate(R.layout.article_list_item, null);
        return new ArticleItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ArticleItemHolder articleItemHolder, int i) {
        articleItemHolder.setData(blogList.get(i));
    }

    @Override
    public int getItemCount() {
        return blogList.size();
    }

    @Override
    public long getItemId(int i) {
        // All positions share id 0.
        return 0;
    }

    class ArticleItemHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private ImageView icon;
        private TextView titleTv;
        private TextView authorTv;
        TextView viewCountTv;
        TextView commentCountTv;
        TextView praiseCountTv;

        public ArticleItemHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            icon = (ImageView) itemView.findViewById(R.id.icon);
            titleTv = (TextView) itemView.findViewById(R.id.titleTv);
            authorTv = (TextView) itemView.findViewById(R.id.authorTv);
            viewCountTv = (TextView) itemView.findViewById(R.id.viewCountTv);
            commentCountTv = (TextView) itemView.findViewById(R.id.commentCountTv);
            praiseCountTv = (TextView) itemView.findViewById(R.id.praiseCountTv);

            // Checked once, when the holder is created, so the two sections stay hidden for the
            // holder's whole life. The counts are still written into their text views on every
            // bind.
            if(AdChannelChecker.isAdvCloseForChannel(context)){
                itemView.findViewById(R.id.commentLayout).setVisibility(View.GONE);
                itemView.findViewById(R.id.praiseLayout).setVisibility(View.GONE);
            }
        }

        public void setData(final Blog blog) {
            // The cover is fetched through the shared ImageHelper instance obtained from the
            // adapter's context.
            ImageHelper.getInstance(context).disPlayQiniuImageFitView(blog.getCover(), icon);
            titleTv.setText(blog.getTitle());
            viewCountTv.setText(blog.getViewCount() + "");
            commentCountTv.setText(blog.getCommentCount() + "");
            praiseCountTv.setText(blog.getPraiseCount() + "");

            // The comment count is added only when positive. A nickname X with 3 comments gives "X
            // 3评论"; with 0 comments it is just "X". getUserDetail must return non-null here.
            if (blog.getCommentCount() > 0)
                authorTv.setText(blog.getUserDetail().getNickname() + "  " + blog.getCommentCount() + "评论");
            else
                authorTv.setText(blog.getUserDetail().getNickname());

            // Rebound on each bind; the anonymous listener captures the final blog, so the tap
            // opens the article the row currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(context, BlogDetailActivity.class);
                    intent.putExtra("blogId", blog.getId());
                    context.startActivity(intent);
                }
            });
        }
    }
}
