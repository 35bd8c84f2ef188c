/*
 * Tests the video screen that the engine opens through the running game. `show()` calls
 * showVideoView on a launched game and returns the intent the game started. `open()` builds a
 * fresh VideoViewActivity from that intent, so one intent can back several independent screens.
 * The tests cover play/pause buttons, the accelerometer listener, skip/done/error notifications,
 * error retry and fallback to the low stream, and subtitle captions.
 */
package com.quaratra.familyguy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import engine.Engine;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {
    private static final String URL = "http://127.0.0.1/intro.mp4";
    /**
     * Fallback stream passed as the second argument of showVideoView; the error test expects
     * playback to switch to it.
     */
    private static final String LOW = "http://127.0.0.1/intro-low.mp4";

    /** The engine asks the running game for a video: the intent of the screen that the game starts. */
    private static Intent show(String subtitles) {
        return show(URL, true, subtitles);
    }

    /**
     * The Engine log is reset after the request, so assertions see only what the video screen
     * sends. The result is null if the game started nothing.
     */
    private static Intent show(String path, boolean allowSkip, String subtitles) {
        FGGameActivity game = StartGame.launch().get();
        VideoViewActivity.showVideoView(path, LOW, 1, allowSkip, subtitles);
        shadowOf(Looper.getMainLooper()).idle();
        Engine.reset();
        return shadowOf(game).getNextStartedActivity();
    }

    private static VideoViewActivity open(Intent intent) {
        return Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
    }

    private static View view(VideoViewActivity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    /**
     * The shadow exposes the URI and the completion, error and prepared listeners that the
     * activity set on its VideoView.
     */
    private static ShadowVideoView player(VideoViewActivity a) {
        return shadowOf((VideoView) view(a, "videoView"));
    }

    @Test
    public void videoPlaysTheStreamWithPlayAndPauseUntilTheEngineHidesIt() {
        // The activity is built but not set up yet, so the accelerometer can be added before setup
        // registers its single sensor listener.
        ActivityController<VideoViewActivity> screen = Robolectric.buildActivity(VideoViewActivity.class, show(""));
        VideoViewActivity video = screen.get();
        SensorManager sensors = video.getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        screen.setup();
        assertEquals(1, shadowOf(sensors).getListeners().size());
        assertEquals(URL, player(video).getVideoURIString());
        // Pause shows the play button and hides itself; play hides itself again.
        view(video, "pauseButton").performClick();
        assertEquals(View.VISIBLE, view(video, "playButton").getVisibility());
        assertEquals(View.INVISIBLE, view(video, "pauseButton").getVisibility());
        view(video, "playButton").performClick();
        assertEquals(View.INVISIBLE, view(video, "playButton").getVisibility());
        // hideVideoView is static and takes effect once the main looper runs, finishing the open
        // screen.
        VideoViewActivity.hideVideoView();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video.isFinishing());
        // Destroying the screen leaves no sensor listener registered.
        screen.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void skipCompletionAndBackEachTellTheEngineOnce() {
        Intent shown = show("");
        VideoViewActivity skipped = open(shown);
        // Three separate screens: skip sends notifySkip, completion sends notifyDone, and two back
        // presses send notifyDone only once. Both the skipped and the backed-out screens are
        // finishing.
        view(skipped, "skipButton").performClick();
        player(open(shown)).getOnCompletionListener().onCompletion(null);
        VideoViewActivity back = open(shown);
        back.onBackPressed();
        back.onBackPressed();
        assertTrue(skipped.isFinishing() && back.isFinishing());
        assertEquals(Arrays.asList("VideoViewActivity.notifySkip()", "VideoViewActivity.notifyDone()",
                "VideoViewActivity.notifyDone()"), Engine.calls());
    }

    @Test
    public void errorsRetryThenSwitchToTheFallbackThenGiveUp() {
        Intent shown = show("");
        VideoViewActivity video = open(shown);
        MediaPlayer.OnErrorListener errors = player(video).getOnErrorListener();
        // First server-died error is handled (returns true) and keeps the main URL. The next error
        // switches to LOW. A third error finishes the screen, with exactly one notifyError to the
        // engine.
        assertTrue(errors.onError(null, MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0));
        assertEquals(URL, player(video).getVideoURIString());
        errors.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(LOW, player(video).getVideoURIString());
        assertFalse(video.isFinishing());
        errors.onError(null, MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        assertTrue(video.isFinishing());
        assertEquals(Arrays.asList("VideoViewActivity.notifyError()"), Engine.calls());

        VideoViewActivity other = open(shown);
        // On a fresh screen, a server-died error with extra -18 switches straight to LOW on the
        // first error.
        player(other).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_SERVER_DIED, -18);
        assertEquals(LOW, player(other).getVideoURIString());
    }

    @Test
    public void videoWithoutPathClosesTheScreenAndUnskippableOneShowsNoSkip() {
        // The system destroys a screen that finishes in onCreate without starting it.
        ActivityController<VideoViewActivity> video = Robolectric.buildActivity(VideoViewActivity.class, show(null, true, "")).create();
        // A null path makes onCreate finish the screen.
        assertTrue(video.get().isFinishing());
        video.destroy();
        // With allowSkip false the skip button is INVISIBLE.
        assertEquals(View.INVISIBLE, view(open(show(URL, false, "")), "skipButton").getVisibility());
    }

    @Test
    public void shownCaptionFollowsThePlaybackPosition() {
        VideoViewActivity video = open(show("subtitles.srt"));
        ShadowVideoView player = player(video);
        // The prepared callback is fired by hand before seeking, and captions are read after it.
        player.getOnPreparedListener().onPrepared(null);
        TextView caption = (TextView) view(video, "subtitleView");
        int[] at = {1500, 4000, 7000};
        String[] seen = new String[3];
        for (int i = 0; i < 3; i++) {
            ((VideoView) view(video, "videoView")).seekTo(at[i]);
            // Each 100 ms idle lets the caption update run. At 1500 ms the caption shows "Hello",
            // at 4000 ms it is hidden (recorded as null), and at 7000 ms a two-line caption shows
            // joined by "\n".
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            seen[i] = caption.getVisibility() == View.VISIBLE ? caption.getText().toString() : null;
        }
        assertEquals(Arrays.asList("Hello", null, "See you\nsoon"), Arrays.asList(seen));
    }
}
