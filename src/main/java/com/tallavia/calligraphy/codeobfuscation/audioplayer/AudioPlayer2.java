/*
 * Wraps a single Android MediaPlayer as an app-wide singleton that plays one Song2 at a time and
 * passes every player event to a list of PlayerListener objects. play records the song through
 * SongStore. On a worker thread it then swaps in a fresh MediaPlayer, sets the URL and prepares
 * it, and onPrepared then calls start. start, pause and stop drive the shared player and update
 * the state code and isPlaying flag. addListener replays that state, and a background loop reads
 * it to post position updates through MainActivity.handler every 400 ms.
 */
package com.tallavia.calligraphy.codeobfuscation.audioplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.tallavia.calligraphy.activity.MainActivity;
import com.garvorio.base.audioplayer.AudioPlayer;

import java.util.ArrayList;
import java.util.List;

public class AudioPlayer2 implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {

	/**
	 * Replaced by getNewPlayer on every play and after each error, so nothing should keep an older
	 * instance; onCompletion and onPrepared compare mp against this field to ignore events from a
	 * discarded player.
	 */
	private MediaPlayer player;
	private static AudioPlayer2 instance;
	private Context context;
	/**
	 * Set on the calling thread before play's worker starts, so getCurrentSong reports the new
	 * song while it is still preparing or after loading fails.
	 */
	private Song2 currentSong;

	public interface PlayerListener {

		public void onStart(Song2 song);

		public void onPause(Song2 song);

		public void onStop(Song2 song);

		public void onComplete(Song2 song);

		public void onPrepared2(Song2 song);

		public void onPreparing(Song2 song);

		public void onLoadError(Song2 song);

		public void onBuffering(int percent);

		public void onProgress(int currentPosition, int totalDuration);
	}

	/**
	 * Listeners are called in insertion order; the same listener added twice gets every event
	 * twice, and removeListener drops one occurrence.
	 */
	private List<PlayerListener> listeners = new ArrayList<PlayerListener>();
	private boolean isPlaying = false;

	private int orderType = AudioPlayer.ORDER_TYPE_ORDER;
	/**
	 * State codes as set here: 1 load error, 2 started, 3 paused, 4 preparing, 5 prepared, 6 completed,
	 * 7 stopped. -1 means nothing has happened yet, so addListener replays nothing.
	 */
	private int state = -1;

	public void setAutoNext(boolean isAutoNext) {
	}

	/**
	 * Always 1; PlayListAdapter's delete handler branches on this value, so it always takes its
	 * removeSong path.
	 */
	public int getCurrentListType() {
		return 1;
	}

	/**
	 * 返回播放模式
	 */
	public int getOrderType() {
		return orderType;
	}

	public void addListener(PlayerListener listener) {
		listeners.add(listener);
		// replay the current state to the newly added listener
		switch (state) {
		case AudioPlayer.STATE_LOADERR:
			listener.onLoadError(currentSong);
			break;
		case AudioPlayer.STATE_PLAYING:
			listener.onStart(currentSong);
			break;
		case AudioPlayer.STATE_PAUSE:
			listener.onPause(currentSong);
			break;
		case AudioPlayer.STATE_PREPAREING:
			listener.onPreparing(currentSong);
			break;
		case AudioPlayer.STATE_PREPARED:
			listener.onPrepared2(currentSong);
			break;
		case AudioPlayer.STATE_COMPLETION:
			listener.onComplete(currentSong);
			break;
		case AudioPlayer.STATE_STOPED:
			listener.onComplete(currentSong);
			break;
		default:
			break;
		}
	}

	public void removeListener(PlayerListener listener) {
		listeners.remove(listener);
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	/**
	 * After stop the MediaPlayer must be prepared again before it can start, which play does by
	 * building a new player.
	 */
	public void stop() {
		player.stop();
		for (PlayerListener listener : listeners) {
			listener.onStop(currentSong);
		}
		state = AudioPlayer.STATE_STOPED;
		isPlaying = false;
	}

	/**
	 * Runs on a background thread because prepare() blocks until the source is ready. onPreparing
	 * and onLoadError therefore reach listeners off the main thread.
	 */
	public void play(final Song2 song) {
		currentSong = song;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Saving first stamps the song with the current time, so it moves to the top
					// of the time-ordered song list in SongStore.
					SongStore.getInstance(context).addSong(song);
					isPlaying = false;
					// The old player may already be released or in an error state, so reset and
					// release failures are ignored and a new player is built either way.
					try {
						player.reset();
					} catch (Exception e) {
					}
					try {
						player.release();
					} catch (Exception e) {
					}
					getNewPlayer();
					player.setDataSource(song.getAudioUrl());

					for (PlayerListener listener : listeners) {
						listener.onPreparing(song);
					}

					state = AudioPlayer.STATE_PREPAREING;
					player.prepare();

				} catch (Exception e) {
					// On any failure, listeners get onLoadError and a fresh player replaces the failed
					// one, so later calls still have a player to use.
					for (PlayerListener listener : listeners) {
						listener.onLoadError(song);
					}
					try {
						player.reset();
					} catch (Exception e1) {
					}
					getNewPlayer();
					state = AudioPlayer.STATE_LOADERR;
				}
			}
		}).start();
	}

	/**
	 * Also called by onPrepared and seekTo, and it notifies onStart each time, so every seek
	 * produces another onStart.
	 */
	public void start() {
		player.start();
		for (PlayerListener listener : listeners) {
			listener.onStart(currentSong);
		}
		state = AudioPlayer.STATE_PLAYING;
		isPlaying = true;
	}

	public void pause() {
		player.pause();
		for (PlayerListener listener : listeners) {
			listener.onPause(currentSong);
		}
		isPlaying = false;
		state = AudioPlayer.STATE_PAUSE;
	}

	/**
	 * Same setup as the constructor; it only reassigns the field and does not release the previous
	 * player, which callers do first.
	 */
	private MediaPlayer getNewPlayer() {
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnBufferingUpdateListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		player.setOnSeekCompleteListener(this);
		player.setOnPreparedListener(this);
		return player;
	}

	/**
	 * Builds the first player and starts a progress thread that loops for the life of the process.
	 */
	private AudioPlayer2(Context context) {
		this.context = context;
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnBufferingUpdateListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		player.setOnSeekCompleteListener(this);
		player.setOnPreparedListener(this);

		new Thread() {
			@Override
			public void run() {
				while (true) {
					// Ticks are skipped while MainActivity.handler is null, and listeners get
					// nothing while isPlaying is false.
					if (MainActivity.handler != null) {
						MainActivity.handler.post(new Runnable() {
							public void run() {
								for (PlayerListener listener : listeners) {
									if (isPlaying) {
										try {
											// Exceptions from a player in a bad state are
											// swallowed so that one failed read cannot break the
											// posted task.
											listener.onProgress(player.getCurrentPosition(), player.getDuration());
										} catch (Exception e) {
										}
									}
								}
							}
						});
					}

					try {
						Thread.sleep(400L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * Only the first context is kept; the context passed on later calls is ignored.
	 */
	public static AudioPlayer2 getInstance(Context context) {
		if (instance == null) {
			instance = new AudioPlayer2(context);
		}
		return instance;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.e("peace", "onCompletion");
		// Completion from a discarded player is not forwarded, but state and isPlaying are still
		// updated.
		if (mp == player) {
			for (PlayerListener listener : listeners) {
				listener.onComplete(currentSong);
			}
		}
		state = AudioPlayer.STATE_COMPLETION;
		isPlaying = false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (mp == player) {
			for (PlayerListener listener : listeners) {
				listener.onPrepared2(currentSong);
			}
			state = AudioPlayer.STATE_PREPARED;
			start();
		}
		Log.e("peace", "onPrepared");
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		Log.e("peace", "onSeekComplete");
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e("peace", "onError");
		// Returning false makes MediaPlayer follow up with onCompletion, which by then sees a
		// replaced player and only updates state.
		mp.reset();
		mp.release();
		isPlaying = false;
		getNewPlayer();
		return false;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		for (PlayerListener listener : listeners) {
			listener.onBuffering(percent);
		}
	}

	/**
	 * percent is a share of the track, so 25 on a 200000 ms track seeks to 50000 ms; seeking works
	 * only while paused or playing, and playback then resumes.
	 */
	public void seekTo(int percent) {
		if (state == AudioPlayer.STATE_PAUSE || state == AudioPlayer.STATE_PLAYING) {
			try {
				player.seekTo((int) (percent / 100.0f * player.getDuration()));
				start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public Song2 getCurrentSong() {
		return currentSong;
	}
}
