/*
 * Lists the saved download tasks read from DownloadPreferrencUtils and reloads the whole list
 * whenever a row reports that its task was deleted. Each holder gets a callback that calls
 * loadData, which swaps in a fresh list and calls notifyDataSetChanged, so the rows are redrawn
 * from the stored tasks after a delete.
 */
package com.tallavia.calligraphy.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.calligraphy.R;
import com.garvorio.base.download.DownLoadTask;
import com.garvorio.base.download.DownloadPreferrencUtils;

import java.util.List;

public class SongDownloadAdapter extends RecyclerView.Adapter<SongDownloadItemHolder> {
    private List<DownLoadTask> downLoadTaskList;
    private Activity context;

    public SongDownloadAdapter(Activity context) {
        this.context = context;
        // Runs in the constructor so that downLoadTaskList is set before getItemCount is first
        // called. The notify call inside has no effect before the adapter is attached.
        loadData();
    }

    private void loadData(){
        downLoadTaskList = DownloadPreferrencUtils.getInstance(context).getAllDownloadTask();
        this.notifyDataSetChanged();
    }
    @Override
    public SongDownloadItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.song_download_list_item, null);
        SongDownloadItemHolder holder = new SongDownloadItemHolder(view, context, new OnDownloadDeletedListener() {
            @Override
            public void onDownloadInfoDelete(final DownLoadTask task) {
                // Reloads the full list from storage instead of removing just the one item.
                loadData();
            }
        });
        return holder;
    }
    /**
     * Package-private callback through which SongDownloadItemHolder tells the adapter that a task
     * was removed from storage.
     */
    interface OnDownloadDeletedListener{
        void onDownloadInfoDelete(DownLoadTask task);
    }

    @Override
    public void onBindViewHolder(SongDownloadItemHolder holder, final int position) {
        holder.setData(downLoadTaskList.get(position));
    }

    @Override
    public int getItemCount() {
        return downLoadTaskList.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

}
