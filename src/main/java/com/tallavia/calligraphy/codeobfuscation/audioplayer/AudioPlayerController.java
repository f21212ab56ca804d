/*
 * Hidden-by-default playback bar that inflates `song_player_controller`, fills a song list panel
 * from `SongStore` and registers with the `AudioPlayer2` singleton. Player callbacks are posted
 * through a `Handler` before touching views, so each UI change runs on the thread that built the
 * view. Clicks go back to the same singleton to play, pause, stop, set auto-next or open the list.
 * The listener is added in `init()` and removed when the view detaches from its window.
 */
package com.tallavia.calligraphy.codeobfuscation.audioplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tallavia.calligraphy.R;
import com.garvorio.base.audioplayer.AudioPlayer;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class AudioPlayerController extends LinearLayout implements
		View.OnClickListener, AudioPlayer2.PlayerListener{
	private Button listButton;
	private Button nextButton;
	private Button playButton;
	private ImageView orderButton;
	private SeekBar seekBar;
	private ProgressBar loadingBar;
	private TextView titleTv;
	private TextView totalTimeTv;
	private ListView listView;
	private View songListCloseBtn;
	private View closeBtn;
	private TextView songInfoTv;
	private View songListPanel;
	private View controllerView;
	private TextView loadFailTv;

	private PlayListAdapter adapter;

	private LayoutInflater inflater;
	/**
	 * Created at field init, so it binds to the looper of the thread constructing the view; every
	 * player callback posts its view changes here.
	 */
	private Handler handler = new Handler();

	public AudioPlayerController(Context context) {
		super(context);
		init();
	}

	public AudioPlayerController(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AudioPlayerController(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// Stays gone until `onStart`, `onPause`, `onPrepared2` or `onPreparing` makes it visible.
		setVisibility(View.GONE);
		inflater = (LayoutInflater)
				getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.song_player_controller, this);
		controllerView = findViewById(R.id.controller);

		titleTv = (TextView) findViewById(R.id.title);
		loadFailTv = (TextView) findViewById(R.id.audioLoadfail);
		totalTimeTv = (TextView) findViewById(R.id.totolTime);
		playButton = (Button) findViewById(R.id.play);
		loadingBar = (ProgressBar) findViewById(R.id.audioload);
		listButton = (Button) findViewById(R.id.list);
		nextButton = (Button) findViewById(R.id.next);
		closeBtn = findViewById(R.id.closeBtn);
		songListCloseBtn = findViewById(R.id.songlistCloseBtn);
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		songInfoTv = (TextView) findViewById(R.id.songInfo);

		songListPanel = findViewById(R.id.songlistPannel);

		listView = (ListView) songListPanel.findViewById(R.id.listView);
		// The cast requires the view's context to be an `Activity`, otherwise construction throws
		// `ClassCastException`.
		adapter = new PlayListAdapter((Activity) getContext(), SongStore
				.getInstance(getContext()).getSongList());
		listView.setAdapter(adapter);
		orderButton = (ImageView) songListPanel.findViewById(R.id.order);
		orderButton.setOnClickListener(this);

		playButton.setOnClickListener(this);
		listButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
		songListCloseBtn.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(new ProgressListener());
		AudioPlayer2.getInstance(getContext()).addListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		AudioPlayer2.getInstance(getContext()).removeListener(this);
	}

	/**
	 * Caches the latest bar value and seeks only when the touch ends, so dragging doesn't trigger
	 * a seek per step. The value sent is the raw bar progress, which `onProgress` fills as a
	 * percentage.
	 */
	class ProgressListener implements SeekBar.OnSeekBarChangeListener {

		private int progress;

		public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			// `fromUser` is ignored, so programmatic updates from `onProgress` also overwrite the
			// cached value.
			this.progress = progress;
			Log.e("peace", "seek bar onProgressChanged arg1=" + progress);
		}

		public void onStartTrackingTouch(SeekBar bar) {
			Log.e("peace", "seek bar onStartTrackingTouch");
		}

		public void onStopTrackingTouch(SeekBar bar) {
			AudioPlayer2.getInstance(getContext()).seekTo(progress);
			Log.e("peace", "seek bar onStopTrackingTouch currPosition="
					+ progress);
		}

	}

	@Override
	public void onStart(final Song2 song) {
		handler.post(new Runnable() {
			public void run() {
				setVisibility(View.VISIBLE);
				playButton.setBackgroundResource(R.drawable.btn_pause_style);
				loadFailTv.setVisibility(View.GONE);
				playButton.setEnabled(true);
				loadingBar.setVisibility(View.GONE);
				songInfoTv.setText(song.getDescription());
			}
		});

	}

	@Override
	public void onProgress(final int currentPosition, final int totalTime) {

		handler.post(new Runnable() {
			public void run() {
				// Progress is the played fraction times 100; 30000 of 120000 ms gives 25. With
				// `totalTime` 0 the float division yields NaN or Infinity, which the int cast
				// turns into 0 or `Integer.MAX_VALUE`.
				seekBar.setProgress((int) (currentPosition * 1.0f / totalTime * 100));
				// Seconds past the whole minute; 185000 ms gives 5 here and 3 minutes below, shown
				// as "3:05" through the zero-padding branch.
				int second = totalTime / 1000 % 60;
				if (second < 10) {
					// 总时间
					totalTimeTv.setText(totalTime / 1000 / 60 + ":0" + second);
				} else {
					// 总时间
					totalTimeTv.setText(totalTime / 1000 / 60 + ":" + second);
				}
			}
		});

	}

	@Override
	public void onBuffering(final int percent) {
		handler.post(new Runnable() {
			public void run() {
				// `percent` is passed straight through, so it lines up with the 0–100 main
				// progress.
				seekBar.setSecondaryProgress(percent);
			}
		});
	}

	@Override
	public void onPause(final Song2 song) {
		handler.post(new Runnable() {
			public void run() {
				setVisibility(View.VISIBLE);
				playButton.setBackgroundResource(R.drawable.btn_play_style);
				loadingBar.setVisibility(View.GONE);
				loadFailTv.setVisibility(View.GONE);
				playButton.setEnabled(true);
				songInfoTv.setText(song.getDescription());
			}
		});

	}

	@Override
	public void onPrepared2(final Song2 song) {
		handler.post(new Runnable() {
			public void run() {
				setVisibility(View.VISIBLE);
				loadingBar.setVisibility(View.GONE);
				loadFailTv.setVisibility(View.GONE);
				playButton.setEnabled(true);
				songInfoTv.setText(song.getDescription());
			}
		});

	}

	@Override
	public void onPreparing(final Song2 song) {
		handler.post(new Runnable() {
			public void run() {
				setVisibility(View.VISIBLE);
				loadingBar.setVisibility(View.VISIBLE);
				loadFailTv.setVisibility(View.GONE);
				// Play stays disabled until onPrepared2, onStart, onPause, onStop or onLoadError
				// re-enables it.
				playButton.setEnabled(false);
				songInfoTv.setText(song.getDescription());
				// Reloads the adapter with the full song list each time a song starts preparing,
				// replacing any history list shown earlier.
				adapter.setSongs(SongStore.getInstance(getContext())
						.getSongList());
			}
		});
	}

	@Override
	public void onStop(final Song2 song) {
		handler.post(new Runnable() {
			public void run() {
				// Stopping hides the whole controller, not just the list panel.
				setVisibility(View.GONE);
				playButton.setBackgroundResource(R.drawable.btn_play_style);
				loadingBar.setVisibility(View.GONE);
				loadFailTv.setVisibility(View.GONE);
				playButton.setEnabled(true);
			}
		});

	}

	@Override
	public void onComplete(final Song2 song) {
		handler.post(new Runnable() {
			public void run() {
				// Only hides the bar; button icon and loading state are left as they were.
				setVisibility(View.GONE);
			}
		});

	}

	@Override
	public void onClick(View view) {
		if (view == playButton) {
			// Toggles on the player's current state, so the icon is updated later by `onStart` or
			// `onPause` rather than here.
			if (AudioPlayer2.getInstance(getContext()).isPlaying()) {
				AudioPlayer2.getInstance(getContext()).pause();
			} else {
				AudioPlayer2.getInstance(getContext()).start();
			}

		} else if (view == closeBtn) {
			AudioPlayer2.getInstance(getContext()).stop();
			setVisibility(View.GONE);
		} else if (view == nextButton) {
			// Only sets the auto-next flag on the player; no track change is requested from this
			// view.
			AudioPlayer2.getInstance(getContext()).setAutoNext(true);
		} else if (view == listButton || view == songListCloseBtn) {
			// The list is rebuilt only when the panel is about to open and a song is current. List
			// type 1 uses the song list, 3 the history, and any other type an empty list with
			// selection 0.
			if (songListPanel.getVisibility() == View.GONE
					&& AudioPlayer2.getInstance(getContext()).getCurrentSong() != null) {
				List<Song2> songs = new ArrayList<Song2>();
				if(AudioPlayer2.getInstance(getContext()).getCurrentListType() == 1) {
					songs = SongStore.getInstance(getContext()).getSongList();
				} else if(AudioPlayer2.getInstance(getContext()).getCurrentListType() == 3) {
					songs = SongStore.getInstance(getContext()).getHistoryList();
				} 
				// 定位到当前播放的歌曲，找不到时定位到第一首
				int index = 0;
				for (int i = 0; i < songs.size(); i++) {
					// Matches by id `equals`, so every listed song needs a non-null id; the first
					// match wins.
					if (songs.get(i).getId().equals(AudioPlayer2.getInstance(getContext()).getCurrentSong().getId())) {
						index = i;
						break;
					}
				}
				adapter.setSongs(songs);
				listView.setSelection(index);
			}
			// Toggles the panel after any rebuild, so the same two buttons both open and close it.
			songListPanel.setVisibility(songListPanel.isShown() ? View.GONE
					: View.VISIBLE);
			updateOrderIcon();
		} else if (view == orderButton) {

		}
	}

	// 1 = 顺序播放, 2 = 随机播放, 3 = 单曲循环
	private void updateOrderIcon() {
		// Any order type besides the three checked leaves the icon unchanged.
		AudioPlayer2 audioPlayer = AudioPlayer2.getInstance(getContext());
		if(audioPlayer.getOrderType() == AudioPlayer.ORDER_TYPE_ORDER) {
			orderButton.setImageResource(R.drawable.order);
		} else if(audioPlayer.getOrderType() == AudioPlayer.ORDER_TYPE_RANDOM) {
			orderButton.setImageResource(R.drawable.random);
		} else if(audioPlayer.getOrderType() == AudioPlayer.ORDER_TYPE_LOOP) {
			orderButton.setImageResource(R.drawable.loop);
		}
	}

	@Override
	public void onLoadError(final Song2 song) {
		handler.post(new Runnable() {
			public void run() {
				// Unlike `onStop`, a load error keeps the bar visible and shows the failure text
				// so the user can retry with play.
				Toast.makeText(getContext(), "加载音频资源失败！！",
						Toast.LENGTH_SHORT).show();
				playButton.setBackgroundResource(R.drawable.btn_play_style);
				loadingBar.setVisibility(View.GONE);
				loadFailTv.setVisibility(View.VISIBLE);
				playButton.setEnabled(true);
				songInfoTv.setText(song.getDescription());
			}
		});
	}
}
