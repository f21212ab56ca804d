/*
 * Sets up an LRecyclerView as a vertical list in one call. The caller's adapter is wrapped so the
 * library can add its refresh header and load-more footer, and each gesture is enabled only when
 * its listener is given.
 */
package com.garvorio.base.util;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

public class LRecylerViewUtil {

    /**
     * Lays the list out vertically and sets adapter wrapped in an LRecyclerViewAdapter, which is
     * returned for header views. A null listener turns pull-to-refresh or load-more off.
     */
    public static LRecyclerViewAdapter initRecylerView(Context context, LRecyclerView recyclerView,
                                                       RecyclerView.Adapter adapter,
                                                       OnLoadMoreListener onLoadMoreListener,
                                                       OnRefreshListener onRefreshListener) {
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(lRecyclerViewAdapter);
        // The enable flags come from the same listeners that are installed next. Passing null
        // therefore both turns the gesture off and clears any earlier listener.
        recyclerView.setPullRefreshEnabled(onRefreshListener != null);
        recyclerView.setLoadMoreEnabled(onLoadMoreListener != null);
        recyclerView.setOnRefreshListener(onRefreshListener);
        recyclerView.setOnLoadMoreListener(onLoadMoreListener);
        return lRecyclerViewAdapter;
    }
}
