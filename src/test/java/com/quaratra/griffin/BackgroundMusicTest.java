/*
 * Tests background music against the launched game. A fake media info for the shipped asset lets
 * Robolectric's MediaPlayer play it. The tests cover mute, file choice, window focus,
 * pause/resume/stop, volume limits, the restart broadcast and media volume keys. Each test starts
 * from cleared static audio state and a focused window. `playing()` and `restarts()` idle the main
 * looper first, because the music code posts its work there.
 */
package com.quaratra.griffin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.quaratra.familyguy.FGGameActivity;
import com.quaratra.familyguy.StartGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class BackgroundMusicTest {
    /**
     * Broadcast action that plays paused music again; restarts() counts how often the app sent it.
     */
    private static final String RESTART = "com.quaratra.music.restart";
    private ActivityController<FGGameActivity> game;

    @Before
    public void startGame() throws Exception {
        // AudioFocus and GameActivity keep static state, so both are cleared before each launch.
        AudioFocus.reset();
        GameActivity.backgroundMusicFile = null;
        game = StartGame.launch();
        // BackgroundMusic is a singleton: drop the player that an earlier test left.
        PlatformUtils.playBackgroundMusic("none");
        // The host's player learns the shipped asset (named by its offset in the package).
        AssetFileDescriptor afd = game.get().getAssets().openFd("music/background.wav");
        // Names each file-descriptor data source "apk@" plus its offset. That name then matches
        // the media info registered for the asset: 60000 ms long with no preparation delay.
        DataSource.setFileDescriptorTransform((fd, offset) -> "apk@" + offset);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("apk@" + afd.getStartOffset()),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Playback depends on window focus, so each test starts focused.
        game.windowFocusChanged(true);
    }

    private static boolean playing() {
        shadowOf(Looper.getMainLooper()).idle();
        return PlatformUtils.isBackgroundMusicPlaying();
    }

    private static void send(String action) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long restarts() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> RESTART.equals(i.getAction())).count();
    }

    @Test
    public void updateBgmPlaysTheAssetWhileTheWindowHasFocus() {
        // With muteMusic set, updateBGM(null) plays nothing. Unmuted, it plays the default file
        // music/background.wav.
        PlatformUtils.setBooleanPreference("muteMusic", true);
        PlatformUtils.updateBGM(null);
        assertFalse(playing());

        PlatformUtils.setBooleanPreference("muteMusic", false);
        PlatformUtils.updateBGM(null);
        assertTrue(playing());
        assertEquals("music/background.wav", game.get().getBackgroundMusicFile());

        // Only background.wav has media info registered, and after switching to music/other.wav
        // nothing is playing.
        PlatformUtils.updateBGM("music/other.wav");
        assertFalse(playing());

        // Without window focus updateBGM does not start playback; once focus is back, the same
        // call plays.
        game.windowFocusChanged(false);
        PlatformUtils.updateBGM("music/background.wav");
        assertFalse(playing());
        game.windowFocusChanged(true);
        PlatformUtils.updateBGM("music/background.wav");
        assertTrue(playing());
    }

    @Test
    public void pauseResumeStopAndVolume() {
        PlatformUtils.updateBGM(null);
        assertTrue(playing());
        PlatformUtils.pauseBackgroundMusic();
        assertFalse(playing());
        PlatformUtils.resumeBackgroundMusic();
        assertTrue(playing());
        // After stop, resume does not play; playBackgroundMusic starts the file again.
        PlatformUtils.stopBackgroundMusic();
        assertFalse(playing());
        PlatformUtils.resumeBackgroundMusic();
        assertFalse(playing());
        PlatformUtils.playBackgroundMusic("music/background.wav");
        assertTrue(playing());

        // Volume is clamped to 0..1: 1.5 is stored as 1 and -2 as 0.
        PlatformUtils.setBackgroundMusicVolume(0.25f);
        assertEquals(0.25f, PlatformUtils.getBackgroundMusicVolume(), 0f);
        PlatformUtils.setBackgroundMusicVolume(1.5f);
        assertEquals(1f, PlatformUtils.getBackgroundMusicVolume(), 0f);
        PlatformUtils.setBackgroundMusicVolume(-2f);
        assertEquals(0f, PlatformUtils.getBackgroundMusicVolume(), 0f);
    }

    @Test
    public void restartBroadcastPlaysAgainOnlyWithWindowFocus() {
        // The restart broadcast plays paused music again only while the window has focus.
        PlatformUtils.updateBGM(null);
        PlatformUtils.pauseBackgroundMusic();
        send(RESTART);
        assertTrue(playing());

        PlatformUtils.pauseBackgroundMusic();
        game.windowFocusChanged(false);
        send(RESTART);
        assertFalse(playing());
    }

    @Test
    public void regainingFocusAfterAPauseRestartsTheMusic() {
        PlatformUtils.updateBGM(null);
        assertTrue(playing());
        // Pausing and then resuming with focus restarts the music and sends exactly one restart
        // broadcast.
        game.pause();
        PlatformUtils.pauseBackgroundMusic();
        game.resume().windowFocusChanged(true);
        assertTrue(playing());
        assertEquals(1, restarts());

        // A screen locked in front of the game keeps the state; a screen-off keeps it waiting.
        GameActivity.lockBackground();
        game.pause().resume().windowFocusChanged(true);
        assertEquals(1, restarts());
        GameActivity.lockBackground();
        game.pause();
        send(Intent.ACTION_SCREEN_OFF);
        game.resume().windowFocusChanged(true);
        assertEquals(2, restarts());

        PlatformUtils.setBooleanPreference("muteMusic", true);
        game.pause().resume().windowFocusChanged(true);
        assertEquals(2, restarts());
    }

    @Test
    public void volumeKeysChangeTheMusicStream() {
        // Each volume key moves STREAM_MUSIC by one step: 5 → 6 up, then two steps down to 4.
        // onKeyDown returns true for volume up.
        AudioManager audio = (AudioManager) game.get().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        assertTrue(game.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        game.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
        game.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
