/*
 * Drives the post's audio bar and the second player on Robolectric's ShadowMediaPlayer. Each test
 * registers media info or a load error for the shared audio source before any player is created,
 * then polls with waitFor while loading runs in the background. One test captures each created
 * player's shadow through a create listener and holds a reload at a chosen moment so the bar can
 * be closed mid-swap. Another makes the load throw and expects an error toast and the load-error
 * state.
 */
package com.tallavia.calligraphy.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.BlogDetailActivity;
import com.tallavia.calligraphy.activity.MainActivity;
import com.tallavia.calligraphy.audioplayer.AudioPlayerController;
import com.tallavia.calligraphy.codeobfuscation.audioplayer.AudioPlayer2;
import com.tallavia.calligraphy.codeobfuscation.audioplayer.Song2;
import com.tallavia.calligraphy.codeobfuscation.audioplayer.SongStore;

import com.garvorio.base.audioplayer.AudioPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** J25: the audio of a post plays in the player bar: play, pause, seek, close. */
public class AudioPlayerTest extends DetailTest {

    /**
     * The source every test registers media info or a load exception for; a player finds that
     * entry only when it is given this same URL.
     */
    static final DataSource AUDIO = DataSource.toDataSource("http://127.0.0.1:18090/files/post-demo.mp3");

    @Test
    public void postAudioPlaysPausesSeeksAndCloses() {
        // MediaInfo takes a 200000 ms duration and a 0 ms preparation delay; 200000 ms is 200 s,
        // which the bar must show as 3:20.
        ShadowMediaPlayer.addMediaInfo(AUDIO,
                new ShadowMediaPlayer.MediaInfo(200000, 0));
        AtomicReference<ShadowMediaPlayer> player = new AtomicReference<>();
        // The listener runs for every MediaPlayer created, so the reference ends up holding the
        // shadow of the most recent one, the player the bar drives.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player.set(shadow));
        BlogDetailActivity a = open(15);
        AudioPlayerController bar = a.findViewById(R.id.audioPlayBar);
        assertEquals(View.GONE, bar.getVisibility());

        onScreen(a, "播放音频").performClick();
        waitFor(() -> player.get() != null && player.get().getState() == State.STARTED && bar.getVisibility() == View.VISIBLE);
        assertEquals("书写示范", ((TextView) bar.findViewById(R.id.songInfo)).getText().toString());
        waitFor(() -> "3:20".equals(((TextView) bar.findViewById(R.id.totolTime)).getText().toString()));

        // While playing, the play button acts as pause.
        bar.findViewById(R.id.play).performClick();
        assertEquals(State.PAUSED, player.get().getState());

        SeekBar seekBar = bar.findViewById(R.id.seekBar);
        seekBar.setProgress(25);
        // setProgress alone is not treated as a seek; the test fires onStopTrackingTouch itself,
        // as a finger lifting off the bar would.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // Progress 25 is expected to land at 50 s, a quarter of the 200 s track, with playback
        // resumed.
        waitFor(() -> player.get().getCurrentPositionRaw() / 1000 == 50);
        assertEquals(State.STARTED, player.get().getState());

        bar.findViewById(R.id.closeBtn).performClick();
        assertEquals(State.STOPPED, player.get().getState());
        // The bar is only expected to hide once pending work has run, so idle() comes before the
        // GONE check.
        idle();
        assertEquals(View.GONE, bar.getVisibility());
    }

    /** The second player: a song played through it is kept in its store, its bar shows the progress and is let go with its screen. */
    @Test
    public void secondPlayerKeepsTheSongShowsProgressAndLetsTheClosedScreenGo() throws Exception {
        ShadowMediaPlayer.addMediaInfo(AUDIO, new ShadowMediaPlayer.MediaInfo(200000, 0));
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // This bar is built in code and added to the screen so that it listens to the second
        // player and can be looked up afterwards.
        com.tallavia.calligraphy.codeobfuscation.audioplayer.AudioPlayerController bar =
                new com.tallavia.calligraphy.codeobfuscation.audioplayer.AudioPlayerController(screen.get());
        screen.get().addContentView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Song2 song = new Song2();
        song.setId("15");
        song.setAudioUrl("http://127.0.0.1:18090/files/post-demo.mp3");
        song.setDescription("书写示范");
        AudioPlayer2 player = AudioPlayer2.getInstance(screen.get());
        player.play(song);
        waitFor(() -> "3:20".equals(((TextView) bar.findViewById(R.id.totolTime)).getText().toString()));
        // Playing a song through the second player must leave it first in the store's song list.
        assertEquals("书写示范", SongStore.getInstance(screen.get()).getSongList().get(0).getDescription());

        // A full pause, stop and destroy of the screen is what must drop the bar from the player's
        // listeners.
        screen.pause().stop().destroy();
        // The listener list is private, so it is read by reflection to prove the player keeps no
        // reference to the destroyed screen's bar.
        Field listeners = AudioPlayer2.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        assertFalse(((List<?>) listeners.get(player)).contains(bar));
        // The player comes from getInstance, so it is stopped here to keep it from playing on into
        // later tests.
        player.stop();
    }

    @Test
    public void closingWhileTheAudioLoadsAgainStopsIt() {
        ShadowMediaPlayer.addMediaInfo(AUDIO, new ShadowMediaPlayer.MediaInfo(200000, 0));
        // The main thread is captured so the listener can tell players created on it from those
        // created by a background load.
        Thread main = Thread.currentThread();
        List<ShadowMediaPlayer> loaded = new CopyOnWriteArrayList<>();
        AtomicBoolean swapping = new AtomicBoolean(), closed = new AtomicBoolean();
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> {
            shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE);   // as a device: a released player throws
            // Players created on the main thread are ignored; only background loads are counted
            // and possibly held.
            if (main == Thread.currentThread()) return;
            loaded.add(shadow);
            // the second load has released the playing player: the user closes the bar right then
            if (loaded.size() == 2) {
                swapping.set(true);
                while (!closed.get() && main.getState() != Thread.State.BLOCKED) Thread.yield();
            }
        });
        BlogDetailActivity a = open(15);
        AudioPlayerController bar = a.findViewById(R.id.audioPlayBar);
        onScreen(a, "播放音频").performClick();
        // The first load must reach the playing state before a second load is started.
        waitFor(() -> AudioPlayer.getInstance(a).getState() == AudioPlayer.STATE_PLAYING);

        // Clicking the audio row again starts a second load, which the create listener holds after
        // it begins.
        header(a).findViewById(R.id.audioLayout).performClick();
        waitFor(swapping::get);
        // The finally block releases the spinning load thread even if the click throws; otherwise
        // that thread would spin forever.
        try {
            bar.findViewById(R.id.closeBtn).performClick();
        } finally {
            closed.set(true);
        }
        // closed while it loaded: once loaded, it is not started
        waitFor(() -> loaded.get(1).getState() == State.PREPARED);
        idle();
        // After idle() the second player is still PREPARED and was never started, and the shared
        // player reports stopped.
        assertEquals(State.PREPARED, loaded.get(1).getState());
        assertEquals(AudioPlayer.STATE_STOPED, AudioPlayer.getInstance(a).getState());
    }

    @Test
    public void audioThatCannotLoadSaysSo() {
        // addException makes setting this source throw the IOException, which the player must turn
        // into a toast and the load-error state.
        ShadowMediaPlayer.addException(AUDIO, new IOException("unreachable"));
        BlogDetailActivity a = open(15);
        header(a).findViewById(R.id.audioLayout).performClick();
        waitFor(() -> "加载音频资源失败！！".equals(ShadowToast.getTextOfLatestToast())
                && AudioPlayer.getInstance(a).getState() == AudioPlayer.STATE_LOADERR);
        // The load-error state must not also count as playing.
        assertFalse(AudioPlayer.getInstance(a).isPlaying());
    }
}
