/*
 * Supplies a RecyclerView with Blog rows built from course_list_item. Each row shows a cover, a
 * title, an info line made of episode count and play count, and a trimmed intro, and opens
 * BlogDetailActivity on tap. The adapter keeps the caller's list rather than a copy, so the
 * caller's changes show up once the adapter is notified.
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
import com.garvorio.base.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class CourseListAdapter extends RecyclerView.Adapter<CourseListAdapter.ArticleItemHolder> {

    private Context context;
    private List<Blog> blogList = new ArrayList<>();

    public CourseListAdapter(Context context, List<Blog> objectList) {
        this.context = context;
        // The empty list from the field initializer is replaced by the caller's list. A null list
        // would make getItemCount throw.
        blogList = objectList;
    }

    @Override
    public ArticleItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent ignores the layout_* attributes on the item layout's root
        // view.
        View itemView = LayoutInflater.from(context).inflate(R.layout.course_list_item, null);
        return new ArticleItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ArticleItemHolder holder, int position) {
        Blog blog = blogList.get(position);
        holder.setData(blog);
    }

    @Override
    public int getItemCount() {
        return blogList.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }



    class ArticleItemHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView icon;
        private TextView titleTv;
        private TextView infoTv;
        private TextView descTv;

        public ArticleItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            icon = (ImageView) itemView.findViewById(R.id.icon);
            titleTv = (TextView) itemView.findViewById(R.id.titleTv);
            descTv = (TextView) itemView.findViewById(R.id.descTv);
            infoTv = (TextView) itemView.findViewById(R.id.infoTv);
        }

        public void setData(final Blog blog) {
            ImageHelper.getInstance(context).disPlayQiniuImageFitView(blog.getCover(), icon);
            titleTv.setText(blog.getTitle());
            String info = "";
            // The episode count appears only when above zero: childCount 12 and viewCount 340 give
            // "12集|340次播放", and childCount 0 gives "340次播放".
            if(blog.getChildCount()>0){
                info = blog.getChildCount() + "集|";
            }
            info = info + blog.getViewCount()+ "次播放";
            infoTv.setText(info);
            // A null intro sets "" so a recycled row does not keep the previous blog's text.
            if(blog.getIntro() != null){
                descTv.setText(blog.getIntro().trim());
            } else {
                descTv.setText("");
            }

            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, BlogDetailActivity.class);
                    // Only the id is passed here, under "blogId".
                    intent.putExtra("blogId", blog.getId());
                    context.startActivity(intent);
                }
            });
        }

    }
}
