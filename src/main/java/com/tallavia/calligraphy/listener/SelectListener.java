/*
 * Parameterless callback for selection; ArticleListView uses it to load its first page lazily.
 */
package com.tallavia.calligraphy.listener;

public interface SelectListener {

    public void onSelected();
}
