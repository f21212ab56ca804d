/*
 * Binds a list of Song2 entries to play_item rows and highlights the row whose audio URL matches
 * the song AudioPlayer2 currently holds. Tapping a row starts that song through the player
 * singleton. Tapping its delete button removes the song from SongStore and redraws the list.
 * setSongs swaps the backing list and refreshes.
 */
package com.tallavia.calligraphy.codeobfuscation.audioplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavia.calligraphy.R;

import java.util.List;

public class PlayListAdapter extends BaseAdapter {

	/**
	 * Held by reference; getCount and getView read it directly, so it must be non-null.
	 */
	private List<Song2> songs;
	private Activity activity;

	public PlayListAdapter(Activity activity, List<Song2> songs) {
		this.songs = songs;
		this.activity = activity;
	}

	public void setSongs(List<Song2> songs) {
		this.songs = songs;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return songs.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ViewHolder {
		ImageView icon;
		TextView songName;
		TextView singerTv;
		Button deleteButton;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.play_item, null);
		}
		final ViewHolder holder;
		// Recycled views keep their ViewHolder in the tag, so the findViewById lookups run once
		// per inflated row.
		if (convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.songName = (TextView) convertView.findViewById(R.id.songName);
			holder.singerTv = (TextView) convertView.findViewById(R.id.singer);
			holder.deleteButton = (Button) convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		}

		final Song2 song = songs.get(position);

		holder.songName.setText(song.getName());
		holder.singerTv.setText(song.getDescription());

		// Rows are matched by audio URL rather than identity, so a copy of the current song
		// reloaded from SongStore still highlights.
		Song2 playingSong = AudioPlayer2.getInstance(activity).getCurrentSong();
		if (playingSong != null && playingSong.getAudioUrl().equals(song.getAudioUrl())) {
			holder.songName.setTextColor(Color.BLUE);
			holder.singerTv.setTextColor(Color.BLUE);
			holder.icon.setVisibility(View.VISIBLE);
		} else {
			holder.songName.setTextColor(Color.BLACK);
			holder.singerTv.setTextColor(Color.BLACK);
			holder.icon.setVisibility(View.GONE);
		}

		// Both listeners are set again on every bind; otherwise a recycled row would act on the
		// song it showed before.
		holder.deleteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Value 3 would drop the song from history; since getCurrentListType returns 1,
				// the song list entry is removed.
				if (AudioPlayer2.getInstance(activity).getCurrentListType() == 3) {
					SongStore.getInstance(activity).removeHistory(song);
				} else if (AudioPlayer2.getInstance(activity).getCurrentListType() == 1) {
					SongStore.getInstance(activity).removeSong(song);
				}
				notifyDataSetChanged();
			}
		});

		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AudioPlayer2.getInstance(activity).play(song);
			}
		});

		return convertView;
	}

}
