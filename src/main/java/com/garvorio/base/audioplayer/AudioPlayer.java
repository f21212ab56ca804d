/*
 * Wraps one Android MediaPlayer at a time to stream a single Audio by URL and passes its events to
 * registered listeners. setDataSourceAndStart swaps in a fresh MediaPlayer and prepares it on a
 * worker thread; onPrepared then calls start, unless pause or stop changed the state in the
 * meantime. The state field and isPlaying mirror what start, pause, stop and the MediaPlayer
 * callbacks last did, and registerListener replays them to listeners that join late. A background
 * thread posts onProgress to the handler thread every 400 ms while playing.
 */
package com.garvorio.base.audioplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放器控制类
 */
public class AudioPlayer implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener {

    /**
     * 播放类型：默认全部列表
     */
    public static final int LIST_TYPE_DEFAULT = 1;
    /**
     * 播放类型：收藏列表
     */
    public static final int LIST_TYPE_FAVORITE = 2;
    /**
     * 播放类型：下载列表
     */
    public static final int LIST_TYPE_DOWNLOAD = 3;
    /**
     * 循环模式：顺序播放
     */
    public static final int ORDER_TYPE_ORDER = 1;
    /**
     * 循环模式：随机播放
     */
    public static final int ORDER_TYPE_RANDOM = 2;
    /**
     * 循环模式：列表循环
     */
    public static final int ORDER_TYPE_LOOP = 3;

    /**
     * 当前状态：加载失败
     */
    public static final int STATE_LOADERR = 1;
    /**
     * 当前状态：播放中
     */
    public static final int STATE_PLAYING = 2;

    /**
     * 当前状态：暂停中
     */
    public static final int STATE_PAUSE = 3;

    /**
     * 当前状态：准备中（加载中）
     */
    public static final int STATE_PREPAREING = 4;

    /**
     * 当前状态：准备完毕
     */
    public static final int STATE_PREPARED = 5;
    /**
     * 当前状态：播放完成
     */
    public static final int STATE_COMPLETION = 6;
    /**
     * 当前状态：停止播放
     */
    public static final int STATE_STOPED = 7;
    /**
     * Shared player from getInstance; newInstance builds independent players, each with its own
     * MediaPlayer and progress thread.
     */
    private static AudioPlayer instance;
    private int orderType = ORDER_TYPE_ORDER;// 默认是顺序播放
    private Context context;
    private Audio audio;
    private MediaPlayer player;
    private boolean isPlaying = false;
    /**
     * Listeners in registration order; each event loops over all of them on the thread that raised
     * it, unless the event was posted to handler.
     */
    private List<AudioPlayerListener> listeners = new ArrayList<AudioPlayerListener>();
    /**
     * Last buffering percent, 0 to 100, replayed to new listeners; reset to 0 when a new source is
     * set.
     */
    private int currentBuffer;
    /**
     * new Handler() binds to the constructing thread's Looper, so the player must be built on a
     * Looper thread such as the main thread; onProgress, onStartPrepare and onLoadError are
     * delivered there.
     */
    private Handler handler;
    /**
     * -1 until the first source is set; registerListener replays nothing for it.
     */
    private int state = -1;
    /**
     * Static, so one flag controls the progress thread of every instance; once false, each loop
     * exits after its current sleep.
     */
    public static boolean isRunning = true;

    private AudioPlayer(Context context) {
        this.handler = new Handler();
        this.context = context;
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设置播放类型
        player.setOnBufferingUpdateListener(this);// 设置缓存监听
        player.setOnCompletionListener(this);// 设置播放完成监听
        player.setOnErrorListener(this);// 设置错误监听
        player.setOnSeekCompleteListener(this);// 设置seek监听
        player.setOnPreparedListener(this);// 设置播放准备监听

        // Each 400 ms this thread posts a check to the handler thread, which reports position and
        // duration only while isPlaying. Exceptions from getCurrentPosition or getDuration, as
        // from a player that is not ready, are dropped so the reporting keeps going.
        new Thread() {
            public void run() {
                while (isRunning) {
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (AudioPlayerListener listener : listeners) {
                                    if (isPlaying) {
                                        try {
                                            listener.onProgress(audio,
                                                    player.getCurrentPosition(),
                                                    player.getDuration());
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            }
                        });
                    }
                    try {
                        Thread.sleep(400);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * The first caller's context is kept; later contexts are ignored.
     */
    public static AudioPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new AudioPlayer(context);
        }
        return instance;
    }

    public static AudioPlayer newInstance(Context context) {
        return new AudioPlayer(context);
    }

    /**
     * 获取新的播放器
     */
    private MediaPlayer getNewPlayer() {

        // Replaces the player field with a new MediaPlayer configured as in the constructor. The
        // old instance is not released here, so a caller that needs it freed must do that first,
        // as onError does.
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设置播放类型
        player.setOnBufferingUpdateListener(this);// 设置缓存监听
        player.setOnCompletionListener(this);// 设置播放完成监听
        player.setOnErrorListener(this);// 设置错误监听
        player.setOnSeekCompleteListener(this);// 设置seek监听
        player.setOnPreparedListener(this);// 设置播放准备监听

        return player;
    }

    /**
     * 获取媒体播放器
     *
     * @return 播放器
     */
    private MediaPlayer getPlayer() {
        return player;
    }

    /**
     * 获取顺序播放的状态
     */
    public int getOrderType() {
        return orderType;
    }

    /**
     * 设置顺序播放的状态
     */
    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    /**
     * 获取当前播放器的状态
     */
    public int getState() {
        return state;
    }

    /**
     * 用于注册播放器监听事件
     *
     * @param listener 监听
     */
    public void registerListener(AudioPlayerListener listener) {

        // A late listener catches up: it gets the last buffering percent and then one callback
        // matching the current state, with STATE_STOPED replayed as completion rather than onStop.
        // Nothing is replayed before any audio is set, and the replay runs on the caller's thread.
        listeners.add(listener);

        if (audio == null)
            return;

        listener.onPlayerBufferingUpdate(audio, currentBuffer);
        switch (state) {
            case STATE_COMPLETION:
                listener.onPalyerCompletion(audio);
                break;
            case STATE_LOADERR:
                listener.onLoadError(audio);
                break;
            case STATE_PAUSE:
                listener.onPlayerPause(audio);
                break;
            case STATE_PLAYING:
                listener.onPlayerStart(audio);
                break;
            case STATE_PREPARED:
                listener.onPrepared(audio);
                break;
            case STATE_PREPAREING:
                listener.onStartPrepare(audio);
                break;
            case STATE_STOPED:
                listener.onPalyerCompletion(audio);
                break;
            default:
                break;
        }
    }

    /**
     * 判断当前是否正在播放
     */
    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * 取消注册播放事件
     */
    public void unRegisterListener(AudioPlayerListener listener) {
        listeners.remove(listener);
    }

    /**
     * 停止播放
     */
    public synchronized void stop() {
        // A player still loading is not stopped here, and onPrepared then leaves it unstarted.
        if (state != STATE_PREPAREING) {
            player.stop();
        }

        // Listeners hear onStop before state changes, so a listener calling getState still sees
        // the previous state.
        for (AudioPlayerListener listener : listeners) {
            listener.onStop(audio);
        }

        state = STATE_STOPED;
        isPlaying = false;
    }

    /**
     * 开始播放
     */
    public synchronized void start() {
        // A player still loading is started by onPrepared.
        if (state == STATE_PREPAREING) {
            return;
        }
        player.start();

        for (AudioPlayerListener listener : listeners) {
            listener.onPlayerStart(audio);
        }

        state = STATE_PLAYING;
        isPlaying = true;
    }

    public synchronized void pause() {
        // Pausing during a load only changes state; STATE_PAUSE then keeps onPrepared from
        // starting playback.
        if (state != STATE_PREPAREING) {
            player.pause();
        }
        for (AudioPlayerListener listener : listeners) {
            listener.onPlayerPause(audio);
        }

        isPlaying = false;
        state = STATE_PAUSE;
    }

    /**
     * 设置需要播放的音乐并开始播放
     *
     * @param audio 需要播放的音乐
     */
    public void setDataSourceAndStart(final Audio audio) {
        // The new source starts with no buffering, so a listener registered now is replayed 0
        // rather than the previous track's percent.
        currentBuffer = 0;
        this.audio = audio;
        // prepare() blocks, so the source swap runs on a new thread. Playback then starts from
        // onPrepared. On failure, listeners get onLoadError, a fresh player is installed and state
        // becomes STATE_LOADERR. The player is swapped while holding this object's lock, which
        // start, pause, stop, seekTo and onError take too; the first four leave it alone while
        // state is STATE_PREPAREING.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (AudioPlayer.this) {
                        state = STATE_PREPAREING;
                        isPlaying = false;
                        try {
                            // reset and release are guarded separately, so a player in an error
                            // state or already released is still replaced.
                            player.reset();
                        } catch (Exception e) {
                        }
                        try {
                            player.release();
                        } catch (Exception e) {
                        }
                        getNewPlayer();
                        // setDataSource runs on the new player inside the lock; if it throws, the
                        // catch below reports onLoadError and swaps the player again.
                        // onStartPrepare is posted rather than called, so listeners get it on the
                        // handler thread, not this worker.
                        player.setDataSource(audio.getAudioUrl());

                        // 通知开始缓冲
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (AudioPlayerListener listener : listeners) {
                                    listener.onStartPrepare(audio);
                                }
                            }
                        });
                    }

                    // Called outside the lock so that start, pause and stop do not wait while a
                    // slow network load blocks.
                    player.prepare();// 准备播放
                } catch (Exception e) {
                    // 通知加载失败
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (AudioPlayerListener listener : listeners) {
                                listener.onLoadError(audio);
                            }
                        }
                    });

                    synchronized (AudioPlayer.this) {
                        try {
                            player.reset();
                        } catch (Exception ex) {
                        }

                        getNewPlayer();

                        state = STATE_LOADERR;
                    }
                }
            }
        }).start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.e("peace", "onCompletion");
        // Only the current player's completion reaches listeners; state and isPlaying are updated
        // for any player that completes.
        if (mp == player) {
            for (AudioPlayerListener listener : listeners) {
                listener.onPalyerCompletion(audio);
            }
        }

        state = STATE_COMPLETION;
        isPlaying = false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        // Auto-start applies only to the current player, and not once it was paused or stopped
        // while loading.
        if (mp == player && state == STATE_PREPAREING) {
            for (AudioPlayerListener listener : listeners) {
                listener.onPrepared(audio);
            }

            // Set before start(), which returns without starting while state is STATE_PREPAREING.
            state = STATE_PREPARED;
            start();
        }
        Log.e("peace", "onPrepared");
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Log.e("peace", "onSeekComplete");
    }

    /**
     * Resets and releases the player that failed, which need not be the current one, and installs
     * a new current player; state is left as it was. Returning false tells MediaPlayer the error
     * was not handled here.
     */
    @Override
    public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("peace", "onError");
        mp.reset();
        mp.release();
        isPlaying = false;
        getNewPlayer();
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Stored for registerListener's replay; percent is MediaPlayer's 0 to 100 share of the
        // stream buffered so far.
        currentBuffer = percent;
        for (AudioPlayerListener listener : listeners) {
            listener.onPlayerBufferingUpdate(audio, percent);
        }
    }

    /**
     * 按百分比跳转播放进度并继续播放
     */
    public synchronized void seekTo(int progress) {
        // Seeks only while paused or playing; progress is a percent of the duration. For progress
        // 25 and a duration of 200000 ms, the target is 25 / 100 * 200000 = 50000 ms. start() then
        // resumes playback, so seeking while paused also unpauses.
        if (state == STATE_PAUSE || state == STATE_PLAYING) {
            try {
                float PROGRESS_MAX = 100.0f;
                player.seekTo((int) (progress / PROGRESS_MAX * player
                        .getDuration()));
                start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Audio getAudio() {
        return audio;
    }

    public void setAudio(Audio audio) {
        this.audio = audio;
    }

    public int getCurrentBuffer() {
        return currentBuffer;
    }


    /**
     * 获取当前播放列表的type
     *
     * @return LIST_TYPE_DEFAULT全部audio类型/LIST_TYPE_FAVORITE收藏类型/LIST_TYPE_DOWNLOAD已下载类型
     */
    public int getCurrentListType() {
        // Returns LIST_TYPE_DEFAULT whatever has been played.
        return LIST_TYPE_DEFAULT;
    }

    /**
     * 播放监听器
     */
    public interface AudioPlayerListener {
        /**
         * 播放进度（每400ms会回调一次）
         */
        void onProgress(Audio audio, int time, int totalTime);

        /**
         * 准备加载
         */
        void onStartPrepare(Audio audio);

        /**
         * 准备完毕
         */
        void onPrepared(Audio audio);

        /**
         * 播放结束
         */
        void onPalyerCompletion(Audio audio);

        /**
         * 播放暂停
         */
        void onPlayerPause(Audio audio);

        /**
         * 播放开始
         */
        void onPlayerStart(Audio audio);

        /**
         * 播放错误
         */
        void onLoadError(Audio audio);

        /**
         * 播放停止
         */
        void onStop(Audio audio);

        /**
         * 当前缓存百分比
         *
         * @param percent 缓存百分比
         */
        void onPlayerBufferingUpdate(Audio audio, int percent);
    }
}
