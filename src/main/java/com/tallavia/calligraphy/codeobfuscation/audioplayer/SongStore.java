/*
 * Keeps song lists in SharedPreferences files and mirrors them in in-memory lists. Each song is
 * stored as one delimited string under its id. saveToPrefs writes an entry, and loadFromPrefs
 * rereads a whole file, parses every entry back into a Song2 and sorts the result newest first.
 * The song list and history list each have a lazy getter, remove and reload methods built on these
 * helpers, and the song list also has addSong.
 */
package com.tallavia.calligraphy.codeobfuscation.audioplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SongStore {
	private SharedPreferences songListPrefs;
	private SharedPreferences historyPrefs;
	private SharedPreferences downloadInfoShare;
	/**
	 * Filled only by loadFromPrefs, which clears and rebuilds the list for the matching file; the
	 * getters return these same list objects.
	 */
	private List<Song2> songList = new ArrayList<Song2>();
	private List<Song2> downloadList = new ArrayList<Song2>();
	private List<Song2> historyList = new ArrayList<Song2>();

	private SharedPreferences checkUpdatePrefs;
	private SharedPreferences configPrefs;
	private SharedPreferences commonPrefs;

	private static SongStore instance;
	private Context context;

	/**
	 * Opens five named files in private mode; only song_list and song_history are read or written
	 * here.
	 */
	private SongStore(Context context) {
		this.context = context;
		checkUpdatePrefs = context.getSharedPreferences("check_update", Context.MODE_PRIVATE);
		configPrefs = context.getSharedPreferences("config_file", Context.MODE_PRIVATE);
		commonPrefs = context.getSharedPreferences("common", Context.MODE_PRIVATE);
		songListPrefs = context.getSharedPreferences("song_list", Context.MODE_PRIVATE);
		historyPrefs = context.getSharedPreferences("song_history", Context.MODE_PRIVATE);
	}

	public static SongStore getInstance(Context context) {
		if (instance == null) {
			instance = new SongStore(context);
		}
		return instance;
	}

	/**
	 * Reads from disk only when the list is empty, so an empty store is reread on every call.
	 */
	public List<Song2> getSongList() {
		if (songList.size() == 0) {
			loadSongList();
		}
		return songList;
	}

	/**
	 * Writing under the same id replaces the old entry and refreshes its timestamp, then the whole
	 * list is reloaded.
	 */
	public void addSong(Song2 song) {
		saveToPrefs(song, songListPrefs);
		loadSongList();
	}

	public void removeSong(Song2 song) {
		removeFromPrefs(song, songListPrefs);
		// Matches by audio URL and stops at the first hit, so one element is removed and the loop
		// ends right after the list changes.
		for (Song2 songInMemory : songList) {
			if (songInMemory.getAudioUrl().equals(song.getAudioUrl())) {
				songList.remove(songInMemory);
				break;
			}
		}
	}

	public void loadSongList() {
		loadFromPrefs(songListPrefs);
	}

	public List<Song2> getHistoryList() {
		if (historyList.size() == 0) {
			loadHistory();
		}
		return historyList;
	}

	public void removeHistory(Song2 song) {
		removeFromPrefs(song, historyPrefs);
		loadHistory();
	}

	public void loadHistory() {
		loadFromPrefs(historyPrefs);
	}

	/**
	 * Removes the entry keyed by the song id from the given file, then reloads the history list
	 * whichever file was passed.
	 */
	public void removeFromPrefs(Song2 song, SharedPreferences prefs) {
		Editor editor = prefs.edit();
		editor.remove(song.getId() + "");
		editor.commit();
		editor.remove(song.getId());
		editor.commit();
		loadHistory();
	}

	public void saveToPrefs(Song2 song, SharedPreferences prefs) {

		// Fields are joined with "@_" as id, name, url, description, save time, extra; no field
		// may contain "@_" or the split in loadFromPrefs misaligns, and a null field is stored as
		// the text null.
		String value = song.getId() + "@_" + song.getName() + "@_" + song.getAudioUrl() + "@_"
				+ song.getDescription() + "@_" + System.currentTimeMillis() + "@_" + song.getExtra();
		Editor editor = prefs.edit();
		editor.putString(song.getId(), value);
		editor.commit();
	}

	private void loadFromPrefs(SharedPreferences prefs) {
		Map<String, ?> map = prefs.getAll();
		Iterator<String> iterator = map.keySet().iterator();
		List<Song2> songs = null;
		// The in-memory list is chosen by comparing the prefs object itself, so only the instances
		// held in these fields select a list.
		if (prefs == downloadInfoShare) {
			songs = downloadList;
		} else if (prefs == songListPrefs) {
			songs = songList;
		} else if (prefs == historyPrefs) {
			songs = historyList;
		}
		songs.clear();
		while (iterator.hasNext()) {
			String value = (String) map.get(iterator.next());
			// For example, "7@_Rain@_u@_d@_1000@_x" yields id 7, name Rain, save time 1000 and
			// extra x; an empty extra leaves a trailing separator that split drops, so extra stays
			// unset.
			String[] attrs = value.split("@_");
			Song2 song = new Song2();
			song.setId(attrs[0]);
			song.setName(attrs[1]);
			song.setAudioUrl(attrs[2]);
			song.setDescription(attrs[3]);
			song.setSaveTime(Long.parseLong(attrs[4]));
			if (attrs.length >= 6) {
				song.setExtra(attrs[5]);
			}
			songs.add(song);
		}
		orderSongListBySaveTime(songs);
	}

	private void orderSongListBySaveTime(List<Song2> songs) {
		Collections.sort(songs, new Comparator<Song2>() {

			@Override
			public int compare(Song2 lhs, Song2 rhs) {
				// The arguments are swapped to sort in descending order: save times 1000 and 2000
				// come out as 2000 then 1000, so the most recently saved song comes first.
				return Long.compare(rhs.getSaveTime(), lhs.getSaveTime());
			}
		});
	}
}
