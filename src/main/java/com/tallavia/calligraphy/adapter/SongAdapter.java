/*
 * Binds a list of Song beans to rows of song_list_item, and SongItemHolder does all the display
 * and click wiring on each bind. The list reference is kept as given, so the caller must send a
 * notify call before changes to it show.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.bean.Song;

import java.util.List;

public class SongAdapter extends RecyclerView.Adapter<SongItemHolder> {
    private List<Song> songList;
    private Context context;

    public SongAdapter(Context context, List<Song> songList) {
        this.context = context;
        this.songList = songList;
    }

    @Override
    public SongItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null parent means the layout_ attributes on the item root are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.song_list_item, null);
        SongItemHolder holder = new SongItemHolder(view, context);
        return holder;
    }

    @Override
    public void onBindViewHolder(SongItemHolder holder, final int position) {
        final Song song = songList.get(position);
        holder.setData(song);
    }

    /**
     * songList的大小
     */
    @Override
    public int getItemCount() {
        return songList.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

}
