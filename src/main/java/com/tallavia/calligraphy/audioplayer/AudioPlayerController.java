/*
 * A collapsible playback bar that mirrors the state of the shared AudioPlayer and sends the user's
 * actions back to it. init inflates the layout, wires the click and seek listeners and registers
 * for player events, and detaching from the window unregisters it. Each player callback posts its
 * view changes through one Handler. The bar starts hidden, appears on prepare, start, pause or
 * load error, and hides again on stop, completion or close.
 */
package com.tallavia.calligraphy.audioplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tallavia.calligraphy.R;
import com.garvorio.base.audioplayer.Audio;
import com.garvorio.base.audioplayer.AudioPlayer;

/**
 * @brief controller bar for the shared AudioPlayer
 */
@SuppressLint("NewApi") 
public class AudioPlayerController extends LinearLayout implements View.OnClickListener,AudioPlayer.AudioPlayerListener {

	private SeekBar seekBar;
	private Button playButton;
	private TextView loadFailTv;
	private ProgressBar loadingBar;
	private TextView titleTv;
	private TextView totalTimeTv;
    private TextView songInfoTv;
    private View closeBtn;
	private LayoutInflater inflater;
    private View controllerView;
    /**
     * Created without a Looper argument, so it binds to the thread that constructs this view.
     * Every callback posts here, so view changes run on that thread whatever thread the player
     * calls back on.
     */
    private Handler handler = new Handler();
    private AudioPlayer audioPlayer;
	public AudioPlayerController(Context context) {
		super(context);
		init();
		
	}
	public AudioPlayerController(Context context, AttributeSet attrs) {
		super(context, attrs);
     	init();
	}
	public AudioPlayerController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
     	init();
	}

	private void init() {
		// Stays hidden until the player reports a prepare, start, pause or load error.
		this.setVisibility(View.GONE);
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.song_player_controller, this);
		controllerView = this.findViewById(R.id.controller);
	    titleTv = (TextView) this.findViewById(R.id.title);
	    loadFailTv = (TextView) this.findViewById(R.id.audioLoadfail);
	    totalTimeTv=(TextView) this.findViewById(R.id.totolTime);
	    playButton = (Button) this.findViewById(R.id.play);
		loadingBar = (ProgressBar) this.findViewById(R.id.audioload);
		closeBtn = this.findViewById(R.id.closeBtn);
		//set seekbar
		seekBar = (SeekBar) this.findViewById(R.id.seekBar);
		
		//set content
		songInfoTv = (TextView) this.findViewById(R.id.songInfo);
		
		playButton.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(new SeekBarListener());
		
		// Every controller gets the same player instance, so any controller that registers
		// receives the same events.
		audioPlayer = AudioPlayer.getInstance(getContext());
		audioPlayer.registerListener(this);
		
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Unregistering means the shared player stops calling back into a view that is no longer
		// attached.
		audioPlayer.unRegisterListener(this);
	}

	//================================AudioPlayerListener===============================
	@Override
	public void onPlayerStart(final Audio audio) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				AudioPlayerController.this.setVisibility(View.VISIBLE);
				playButton.setBackgroundResource(R.drawable.btn_pause_style);
				loadFailTv.setVisibility(View.GONE);
				playButton.setEnabled(true);
				loadingBar.setVisibility(View.GONE);
				songInfoTv.setText(audio.getDescription());
			}
		});
	}

	@Override
	public void onProgress(final Audio audio, final int currPosition, final int duration) {
		
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				// Converts position to a percentage with float division, so the result is not cut
				// to 0. For example, 45000 of 180000 gives 0.25 * 100 = 25.
				seekBar.setProgress((int) (currPosition * 1.0f / duration * 100));
				// Formats the total duration as m:ss. For example, 185000 ms gives 185 % 60 = 5
				// seconds, which is padded to 3:05; minutes are never folded into hours.
				int second=duration/1000%60;
				if(second<10){
					totalTimeTv.setText(duration/60000+":0"+second);
				}else{
					totalTimeTv.setText(duration / 60000 + ":" + second);
				}
			}
		});
				
	}

	@Override
	public void onPlayerBufferingUpdate(Audio audio,final int precent) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				// Shows the buffered percentage behind the playback progress.
				seekBar.setSecondaryProgress(precent);
			}
		});
			
	}

	@Override
	public void onPlayerPause(final Audio audio) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				AudioPlayerController.this.setVisibility(View.VISIBLE);
				playButton.setBackgroundResource(R.drawable.btn_play_style);
				loadingBar.setVisibility(View.GONE);
				loadFailTv.setVisibility(View.GONE);
				playButton.setEnabled(true);
				songInfoTv.setText(audio.getDescription());
			}
		});
			
			
	}

	@Override
	public void onPrepared(final Audio audio) {
		
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				AudioPlayerController.this.setVisibility(View.VISIBLE);
				loadingBar.setVisibility(View.GONE);
				loadFailTv.setVisibility(View.GONE);
				playButton.setEnabled(true);
				songInfoTv.setText(audio.getDescription());
			}
		});
	}

	@Override
	public void onStartPrepare(final Audio audio) {
		
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				AudioPlayerController.this.setVisibility(View.VISIBLE);
				loadingBar.setVisibility(View.VISIBLE);
				loadFailTv.setVisibility(View.GONE);
				// The button is disabled while loading, and onPrepared, onPlayerStart,
				// onPlayerPause or onLoadError turn it back on.
				playButton.setEnabled(false);
				songInfoTv.setText(audio.getDescription());
			}
		});
	}

	@Override
	public void onStop(Audio audio) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				AudioPlayerController.this.setVisibility(View.GONE);
				playButton.setBackgroundResource(R.drawable.btn_play_style);
				loadingBar.setVisibility(View.GONE);
				loadFailTv.setVisibility(View.GONE);
				playButton.setEnabled(true);
			}

		});
	}

	@Override
	public void onPalyerCompletion(Audio audio) {
		
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				AudioPlayerController.this.setVisibility(View.GONE);
			}
		});
			
	}

	@Override
	public void onClick(View v) {
		
		if (v == playButton) {
			// Toggles based on the player's own state. The icon changes later, in onPlayerStart or
			// onPlayerPause, and not here.
			if (audioPlayer.isPlaying()) {
				audioPlayer.pause();
			} else {
				audioPlayer.start();
			}
			
		}
		 else if(v == closeBtn){
			audioPlayer.stop();
			// Hides the bar at once, in addition to the hide that onStop later posts.
			setVisibility(View.GONE);
		} 
	}

	 /**
	 * @brief SeekBarListener
	 */
	class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

		/**
		 * Holds the last value from onProgressChanged, which includes changes made by onProgress
		 * and not only the user's drags, because fromUser is ignored.
		 */
		private int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			this.progress = progress;
			Log.e("peace", "seek bar onProgressChanged arg1=" + progress);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			Log.e("peace", "seek bar onStartTrackingTouch" );

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
			// Passes the seekbar value, the 0-100 scale set in onProgress, straight to seekTo.
			audioPlayer.seekTo(progress);
			Log.e("peace", "seek bar onStopTrackingTouch currPosition=" + progress);
		}
	}

	@Override
	public void onLoadError(final Audio audio) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				// After an error the bar stays visible with the failure label shown and the button
				// re-enabled, so pressing play calls start again.
				Toast.makeText(getContext(), "加载音频资源失败！！", Toast.LENGTH_SHORT).show();
				playButton.setBackgroundResource(R.drawable.btn_play_style);
				loadingBar.setVisibility(View.GONE);
				loadFailTv.setVisibility(View.VISIBLE);
				playButton.setEnabled(true);
				songInfoTv.setText(audio.getDescription());
			}
		});
		
	}


}
