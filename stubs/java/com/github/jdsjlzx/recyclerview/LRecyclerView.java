// Stand-in for the LRecyclerView library's (com.github.jdsjlzx) list: a RecyclerView that asks for a refresh on a pull down at its top and for more rows at its end.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {
    /** How far, in dp, a pull down at the top must go to ask for a refresh. */
    private static final int PULL_DISTANCE_DP = 60;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    /** Set from onRefresh or onLoadMore until the caller reports with refreshComplete or setNoMore. */
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    /** Where a touch began at the top of the list, or -1. */
    private float pullStartY = -1;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        this.pullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    /**
     * The caller's request has ended, with or without rows. New rows may be followed by more, so
     * the end of the list asks again; pageSize is not needed for that.
     */
    public void refreshComplete(int pageSize) {
        refreshing = false;
        loadingMore = false;
        noMore = false;
    }

    /** With true, reaching the end asks for no more rows until the next refreshComplete. */
    public void setNoMore(boolean noMore) {
        this.loadingMore = false;
        this.noMore = noMore;
    }

    /**
     * Here a pull at the top moves nothing on screen, and no refresh header or load-more footer is
     * ever shown. The library's LRecyclerView draws both while a refresh or load-more is under
     * way.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pullStartY = canScrollVertically(-1) ? -1 : ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float pullDistance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                if (pullStartY >= 0 && ev.getY() - pullStartY >= pullDistance && !canScrollVertically(-1)
                        && pullRefreshEnabled && refreshListener != null && !refreshing) {
                    refreshing = true;
                    refreshListener.onRefresh();
                }
                pullStartY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                pullStartY = -1;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        Adapter adapter = getAdapter();
        if (!loadMoreEnabled || loadMoreListener == null || refreshing || loadingMore || noMore
                || adapter == null || getChildCount() == 0) {
            return;
        }
        // Headers alone are no list to continue.
        int rows = adapter instanceof LRecyclerViewAdapter
                ? ((LRecyclerViewAdapter) adapter).getInnerAdapter().getItemCount() : adapter.getItemCount();
        View last = getChildAt(getChildCount() - 1);
        if (rows > 0 && getChildAdapterPosition(last) == adapter.getItemCount() - 1) {
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }
    }
}
