/*
 * Shows a paged list of word-library blogs for one WordLibraryType, with pull-to-refresh,
 * load-more and an add button. The list loads on the first onSelected call and then pages through
 * loadData, which requests 20 entries per page using the type's type and order values, and appends
 * to or replaces blogList, the list the adapter reads. When the type value is -1, the view also
 * keeps in step with the default EventBus. A BlogWithFlag event either puts a new entry at the top
 * or renames a matching one, and an IdHolder event removes the entry with that id, so the list
 * follows changes without a reload. The add button is shown only for type -1; it opens the editor
 * when a user is logged in, and the login screen otherwise.
 */
package com.tallavia.calligraphy.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import observer.ApiObserver;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.LoginActivity;
import com.tallavia.calligraphy.activity.WordLibraryEditActivity;
import com.tallavia.calligraphy.adapter.WordLibraryListAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.api.Page;
import com.tallavia.calligraphy.model.BlogWithFlag;
import com.tallavia.calligraphy.model.IdHolder;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.bean.WordLibraryType;
import com.tallavia.calligraphy.listener.BlogLongClickListener;
import com.tallavia.calligraphy.listener.SelectListener;
import com.tallavia.calligraphy.service.UserSession;
import com.garvorio.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WordLibraryListView extends LinearLayout implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener, SelectListener {
    private Page<Blog> blogPage;
    private WordLibraryListAdapter adapter;
    private LRecyclerView recyclerView;
    private List<Blog> blogList = new ArrayList<>();
    private boolean isInited = false;
    private WordLibraryType type;
    private View noDataLayout;
    private View loadingLayout;
    private View addBtn;
    /**
     * Passed to the adapter in init together with the type value and blogList.
     */
    BlogLongClickListener onWordLibraryItemClickListener;

    public WordLibraryListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WordLibraryListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WordLibraryListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * True from the start of a request until its onNext or onError; refresh and load-more do
     * nothing while it is set.
     */
    private boolean isLoading;

    public WordLibraryListView(Context context, WordLibraryType type, BlogLongClickListener onWordLibraryItemClickListener) {
        super(context);
        this.type = type;
        this.onWordLibraryItemClickListener = onWordLibraryItemClickListener;
        init();
        // Registered after init has built the recycler that the event handlers update;
        // onDetachedFromWindow unregisters the view.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BlogWithFlag blogWithFlag){
        // Events change the list only when the type value is -1; in every other category they are
        // ignored.
        if(type.getType() == -1) {
            // When flag is true the blog is new and goes first; when it is false, every entry with
            // the same id takes the new title and nothing else is copied.
            if(blogWithFlag.flag) {
                blogList.add(0, blogWithFlag.blog);
            }else{
                for(Blog blog : blogList ) {
                    if(blog.getId().equals(blogWithFlag.blog.getId())) {
                        blog.setTitle(blogWithFlag.blog.getTitle());
                    }
                }
            }
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IdHolder idHolder){
        if(type.getType() == -1) {
            // Removes at most the first entry whose id matches. The break right after
            // blogList.remove ends the loop before the iterator is used again, which would
            // otherwise throw ConcurrentModificationException.
            for (Iterator<Blog> iter = blogList.iterator(); iter.hasNext();) {
                Blog blog = iter.next();
                if(blog.getId().equals(idHolder.id)) {
                    blogList.remove(blog);
                    break;
                }
            }
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onSelected() {
        if(!isInited) {
            loadData(false);
        }
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.wordlibrary_list_view, this);
        recyclerView = findViewById(R.id.recyclerView);
        // The adapter gets the same type value that controls the add button and the event
        // handling.
        adapter = new WordLibraryListAdapter(getContext(), type.getType(), blogList, onWordLibraryItemClickListener);
        LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
        addBtn = findViewById(R.id.addBtn);
        addBtn.setOnClickListener(this);
        // The add button stays visible only when the type value is -1.
        if(type.getType() != -1) {
            addBtn.setVisibility(GONE);
        }
    }

    public void loadData(boolean isRefresh) {
        isInited = true;
        isLoading = true;
        if(isRefresh) {
            blogPage = null;
        }

        // The first request is for page 0; once page n has arrived the next is n + 1.
        int pageIndex = blogPage == null ? 0 : blogPage.getNumber() + 1;
        ApiManager.getInstance(getContext()).getWordLibraryList(pageIndex, 20, type.getType(), type.getOrder(), new ApiObserver<Page<Blog>>() {
            @Override
            public void onError(Throwable e) {
                isLoading = false;
                e.printStackTrace();
                recyclerView.refreshComplete(20);
                loadingLayout.setVisibility(GONE);
                ApiHandleUtil.httpException(e, getContext(), true);
            }

            @Override
            public void onCompleted() {
                loadingLayout.setVisibility(GONE);
            }

            @Override
            public void onNext(Page<Blog> page) {
                recyclerView.refreshComplete(20);
                // The empty view follows the server's total count, not the size of this page.
                if(page.getTotalElements() == 0){
                    noDataLayout.setVisibility(VISIBLE);
                }else {
                    noDataLayout.setVisibility(GONE);
                }
                blogPage = page;
                // On refresh the old entries are cleared only when the new page arrives, so they
                // stay on screen during the request.
                if(isRefresh){
                    blogList.clear();
                }
                blogList.addAll(page.getContent());
                recyclerView.getAdapter().notifyDataSetChanged();
                isLoading = false;
            }
        });
    }

    @Override
    public void onLoadMore() {
        if(isLoading) {
            return;
        }

        // After the last page, load-more makes no request and only marks the recycler as having no
        // more rows.
        if(blogPage != null && blogPage.isLastPage()) {
            recyclerView.setNoMore(true);
            return;
        }
        // Before any page has arrived, load-more starts from page 0 as a refresh.
        loadData(blogPage == null);
    }

    @Override
    public void onRefresh() {
        if(isLoading) {
            return;
        }
        loadData(true);
    }

    @Override
    public void onClick(View view) {
        if(view == addBtn) {
            // A logged-in user goes to WordLibraryEditActivity, with null passed as its second
            // argument; anyone else is sent to LoginActivity.
            if (UserSession.getInstance(getContext()).isLogin()) {
                WordLibraryEditActivity.start(getContext(), null);
            }else{
                getContext().startActivity(new Intent(getContext(), LoginActivity.class));
            }
        }
    }
}
