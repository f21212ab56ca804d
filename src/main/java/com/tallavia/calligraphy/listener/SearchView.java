/*
 * Base layout for keyword-driven lists. onSelected stores a new keyword in the shared
 * currentKeyword field and asks the subclass to reload, so subclasses read currentKeyword when
 * they fetch.
 */
package com.tallavia.calligraphy.listener;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public abstract class SearchView extends LinearLayout {


    protected  String currentKeyword;



    public SearchView(Context context) {
        super(context);

    }

    public SearchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Empty or unchanged keywords are ignored, so repeating the same search never triggers a
     * second reload.
     */
    public void onSelected(String keyword){
        if (TextUtils.isEmpty(keyword)){
            return;
        }
        if (keyword.equals(currentKeyword)){
            return;
        }

        // Set before reloadData runs, because reloadData reads it.
        currentKeyword=keyword;
        reloadData();
    }

    public abstract  void reloadData();


}
