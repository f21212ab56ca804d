/*
 * Shows BlogComment entries in a RecyclerView through BlogCommentHolder rows, and records every
 * holder it creates in viewItems. setItemsGone walks that record and hides each holder's root
 * layout. This reaches every holder created so far, whether or not it is bound right now.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.bean.BlogComment;

import java.util.ArrayList;
import java.util.List;

public class BlogCommentAdapter extends RecyclerView.Adapter<BlogCommentHolder> {

    private Context context;
    private List<BlogComment> commentList;
    /**
     * Only appended to in onCreateViewHolder, so it holds each holder this adapter has ever
     * created.
     */
    private List<BlogCommentHolder> viewItems=new ArrayList<>();

    public BlogCommentAdapter(Context context, List<BlogComment> commentList) {
        this.context = context;
        this.commentList = commentList;
    }

    /**
     * Binding never resets the root's visibility, so rows hidden here stay hidden after they are
     * rebound.
     */
    public void setItemsGone(){

        for(BlogCommentHolder commentHolder:viewItems)
            commentHolder.layout.setVisibility(View.GONE);
    }

    @Override
    public BlogCommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.blog_comment_item, null);
        BlogCommentHolder holder = new BlogCommentHolder(view, context);
        viewItems.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(BlogCommentHolder holder, int position) {
        holder.setData(commentList.get(position));
    }

    @Override
    public int getItemCount() {
        return commentList.size();
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }
}
