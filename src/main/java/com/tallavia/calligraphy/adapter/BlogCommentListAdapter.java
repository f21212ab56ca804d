/*
 * Backs a ListView of blog comments. Each row shows the author, level, relative time and text, up
 * to two latest replies, and a "more replies" line. getView reuses the row it is handed and
 * recovers its ViewHolder from the view tag, which the ViewHolder constructor sets, so each row
 * view's views are looked up only once. Tapping the header opens PersonalActivity for the
 * commenter. Tapping the row passes the comment to the OnCommentItemClickListener given at
 * construction, if one was given.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.PersonalActivity;
import com.tallavia.calligraphy.bean.BlogComment;
import com.tallavia.calligraphy.util.UserHeaderLoader;
import com.tallavia.calligraphy.view.LevelView;
import com.garvorio.base.util.RelativeDateFormat;

import java.util.List;

public class BlogCommentListAdapter extends BaseAdapter {

    private Context context;
    private List<BlogComment> commentList;
    /**
     * May be null; the row click checks for null before calling it.
     */
    private OnCommentItemClickListener onCommentItemClickListener;

    public BlogCommentListAdapter(Context context, List<BlogComment> commentList, OnCommentItemClickListener onCommentItemClickListener) {
        this.context = context;
        this.commentList = commentList;
        this.onCommentItemClickListener = onCommentItemClickListener;
    }

    @Override
    public int getCount() {
        return commentList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns no item object; rows read comments straight from commentList by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A recycled view from the list is reused; only when there is none is a new row inflated.
        if (view == null) {

            view = LayoutInflater.from(context).inflate(R.layout.blog_comment_item, null);
        }

        ViewHolder viewHolder;

        // A freshly inflated row has no tag yet, so the else branch creates the holder, and the
        // holder's constructor attaches itself as the tag.
        if (view.getTag() != null) {

            viewHolder = (ViewHolder) view.getTag();

        } else {

            viewHolder = new ViewHolder(view);

        }

        BlogComment comment = commentList.get(i);

        viewHolder.setData(comment);

        return view;
    }

    /**
     * Caches a row's child views and fills them from one BlogComment; it reads the adapter's
     * context and listener fields.
     */
    class ViewHolder {

        RelativeLayout layout;
        ImageView icon;
        TextView nameTv;
        LevelView levelView;
        TextView timeTv;
        TextView latest1Tv;
        TextView latest2Tv;
        TextView moreTv;
        TextView contentTv;
        LinearLayout replyLayout;

        public ViewHolder(View itemView) {

            layout = (RelativeLayout) itemView.findViewById(R.id.layout1);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            nameTv = (TextView) itemView.findViewById(R.id.nameTv);
            levelView = (LevelView) itemView.findViewById(R.id.levelView);
            timeTv = (TextView) itemView.findViewById(R.id.timeTv);
            latest1Tv = (TextView) itemView.findViewById(R.id.latest1Tv);
            latest2Tv = (TextView) itemView.findViewById(R.id.latest2Tv);
            moreTv = (TextView) itemView.findViewById(R.id.moreTv);
            contentTv = (TextView) itemView.findViewById(R.id.contentTv);
            replyLayout = (LinearLayout) itemView.findViewById(R.id.replyLayout);

            // Setting the tag here is what lets getView find this holder again when the row view
            // is reused.
            itemView.setTag(this);
        }

        public void setData(final BlogComment blogComment) {

            nameTv.setText(blogComment.getUserDetail().getNickname());
            levelView.setLevel(blogComment.getUserDetail().getLevel(), blogComment.getUserDetail().getLevelName());

            if (blogComment.getCreateDate() != null)
                timeTv.setText(RelativeDateFormat.format(blogComment.getCreateDate()));
            else
                timeTv.setText("");

            contentTv.setText(blogComment.getContent());

            // Every visibility in the reply block is set in both branches on each bind, so a
            // reused row never keeps an earlier comment's replies.
            if (blogComment.getReplyCount() > 0) {

                replyLayout.setVisibility(View.VISIBLE);

                if (blogComment.getLatest1() != null) {

                    latest1Tv.setVisibility(View.VISIBLE);
                    BlogComment latest1 = blogComment.getLatest1();

                    // A missing user detail or empty nickname clears the line with setText(""), so
                    // the appends that follow start from empty text, not from old content.
                    if (latest1.getUserDetail() != null && !TextUtils.isEmpty(latest1.getUserDetail().getNickname())) {

                        SpannableString spannableString = new SpannableString(latest1.getUserDetail().getNickname());
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#0099EE"));
                        // The color span covers the whole nickname, from 0 to its length.
                        spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        latest1Tv.setText(spannableString);
                    } else {
                        latest1Tv.setText("");
                    }

                    // A reply whose replyCommentId equals the top comment's id was aimed at the
                    // comment itself and reads "X : text". Otherwise it answered another reply and
                    // reads "X 回复 Y : text", where Y is the replied-to user's nickname, colored
                    // and left out when missing. getId must return non-null for this check.
                    if (!blogComment.getId().equals(latest1.getReplyCommentId())) {

                        latest1Tv.append(" 回复 ");

                        if (latest1.getReplyUserDetial() != null && !TextUtils.isEmpty(latest1.getReplyUserDetial().getNickname())) {

                            SpannableString spannableString = new SpannableString(latest1.getReplyUserDetial().getNickname());
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#0099EE"));
                            spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                            latest1Tv.append(spannableString);
                        }
                    }

                    // The content is always appended last, after the name and the optional reply
                    // target.
                    latest1Tv.append(" : " + latest1.getContent());
                } else {
                    latest1Tv.setVisibility(View.GONE);
                }

                // Built the same way as latest1: name, an optional reply target, then the content.
                if (blogComment.getLatest2() != null) {

                    latest2Tv.setVisibility(View.VISIBLE);
                    BlogComment latest2 = blogComment.getLatest2();

                    if (latest2.getUserDetail() != null && !TextUtils.isEmpty(latest2.getUserDetail().getNickname())) {

                        SpannableString spannableString = new SpannableString(latest2.getUserDetail().getNickname());
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#0099EE"));
                        spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        latest2Tv.setText(spannableString);
                    } else {
                        latest2Tv.setText("");
                    }

                    if (!blogComment.getId().equals(latest2.getReplyCommentId())) {

                        latest2Tv.append(" 回复 ");

                        if (latest2.getReplyUserDetial() != null && !TextUtils.isEmpty(latest2.getReplyUserDetial().getNickname())) {

                            SpannableString spannableString = new SpannableString(latest2.getReplyUserDetial().getNickname());
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#0099EE"));
                            spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                            latest2Tv.append(spannableString);
                        }
                    }

                    latest2Tv.append(" : " + latest2.getContent());
                } else {
                    latest2Tv.setVisibility(View.GONE);
                }
            } else {
                replyLayout.setVisibility(View.GONE);
            }

            // Up to two replies are already shown inline, so the "more" line appears only above
            // two. For example, replyCount 5 gives "更多5回复>>", while 2 hides it.
            if (blogComment.getReplyCount() > 2) {
                moreTv.setVisibility(View.VISIBLE);
                moreTv.setText("更多" + blogComment.getReplyCount() + "回复>>");
            } else {
                moreTv.setVisibility(View.GONE);
            }

            // UserHeaderLoader draws the commenter's header into the icon from the user detail.
            UserHeaderLoader.getInstance(context).showHeader(blogComment.getUserDetail(), icon);

            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(context, PersonalActivity.class);
                    // longValue unboxes the user id, so getUserId must be non-null when the header
                    // is tapped.
                    intent.putExtra("userId", blogComment.getUserId().longValue());
                    context.startActivity(intent);
                }
            });

            // Rebound on each bind, so the listener receives the comment the row currently shows.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (onCommentItemClickListener != null)
                        onCommentItemClickListener.onCommentItemCliced(blogComment);
                }
            });
        }
    }

    /**
     * Implemented by the owner of the list to react to a tapped comment row.
     */
    public interface OnCommentItemClickListener {

        public void onCommentItemCliced(BlogComment comment);
    }
}
