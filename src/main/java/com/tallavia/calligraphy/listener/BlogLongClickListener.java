/*
 * Single-method callback interface that receives one Blog for its implementer to handle.
 */
package com.tallavia.calligraphy.listener;

import com.tallavia.calligraphy.bean.Blog;

public interface BlogLongClickListener{

    public void onBlogLongClick(Blog blog);
}
