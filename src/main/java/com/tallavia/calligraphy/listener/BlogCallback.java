/*
 * Callback interface that hands one Blog object to its implementer.
 */
package com.tallavia.calligraphy.listener;

import com.tallavia.calligraphy.bean.Blog;

public interface BlogCallback{

    public void onBlog(Blog blog);
}
