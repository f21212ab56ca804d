/*
 * Holds the views of one album blog row and binds a Blog into them. The title goes to nameTv and
 * the praise count to singerTv. A tap on the row opens BlogDetailActivity, passing the blog's id
 * as the "blogId" extra, using the context given at construction.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.BlogDetailActivity;
import com.tallavia.calligraphy.bean.Blog;

public class AlbumBlogItemHolder extends RecyclerView.ViewHolder {

    private Context context;

    View layout;
    ImageView icon;
    TextView nameTv;
    TextView singerTv;

    public AlbumBlogItemHolder(View view,Context context) {
        super(view);

        this.context=context;

        layout=view.findViewById(R.id.layout1);
        icon=(ImageView)view.findViewById(R.id.icon);
        nameTv=(TextView)view.findViewById(R.id.nameTv);
        // singerTv is bound to the songCountTv view, and setData writes the praise count into it.
        singerTv=(TextView)view.findViewById(R.id.songCountTv);
    }

    public void setData(final Blog blog){

        nameTv.setText(blog.getTitle());
        // Appending "" turns the int into text; an int passed straight to setText would be read as
        // a string resource id.
        singerTv.setText(blog.getPraiseCount()+"");

        // The listener is replaced on each bind, so a recycled row opens the blog it currently
        // shows.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent=new Intent(context, BlogDetailActivity.class);
                intent.putExtra("blogId",blog.getId());
                context.startActivity(intent);
            }
        });
    }
}
