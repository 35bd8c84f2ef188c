/*
 * Plays one full-screen landscape video, from a raw resource or a streamed URI, with play, pause
 * and skip controls that hide after inactivity and optional SRT subtitles. The static
 * showVideoView packs the path, low-res fallback, source type, skip flag and subtitle name into a
 * broadcast, and initializeVideoView reads the same extra keys from the activity's intent before
 * onCreate sets the source and starts playback. Two main-thread handler loops run alongside
 * playback: a 250 ms tick that hides the controls and a 50 ms loop that matches the playback
 * position against parsed captions. Completion, back, skip, a hide broadcast and repeated errors
 * each end playback through teardownVideoPlayer, and all but the hide broadcast also make a native
 * notify call.
 */
package com.quaratra.familyguy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import com.quaratra.familyguy.subtitles.Caption;
import com.quaratra.familyguy.subtitles.FormatSRT;
import com.quaratra.familyguy.subtitles.TimedTextObject;
import com.quaratra.griffin.PlatformUtils;

public class VideoViewActivity extends Activity implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    /**
     * Native callbacks that report how playback ended: done after completion or back, skip from
     * the skip button, error after the retry limit.
     */
    public static native void notifyDone();
    public static native void notifySkip();
    public static native void notifyError();

    private static final String LOGTAG = "VideoViewActivity";

    /**
     * Action strings; only the hide action is registered by this activity's receiver, in onResume.
     */
    public static final String VIDEOVIEW_SHOW_INTENT = "com.quaratra.videoview.show";
    public static final String VIDEOVIEW_HIDE_INTENT = "com.quaratra.videoview.hide";

    private BroadcastReceiver m_receiver = null;
    private boolean m_receiverRegistered = false;

    private ImageButton m_playButton = null;
    private ImageButton m_skipButton = null;
    private ImageButton m_pauseButton = null;
    private View m_scrim = null;

    private TextView m_subtitleView = null;

    private Handler m_timerHandler = null;
    private Runnable m_timerRunnable = null;
    /**
     * Seconds between UI ticks; multiplied by 1000 it gives the 250 ms post delay and the 250 ms
     * added per tick.
     */
    private static final float timerInterval = 0.25f;

    /**
     * Milliseconds counted since the last touch or play(); above UI_DURATION the controls count as
     * hidden.
     */
    private float m_curUiTime = 0.0f;
    private static final float UI_DURATION = 1000.0f;

    private VideoView m_videoView = null;
    private String m_videoSourcePathOrURL = null;
    private String m_lowResFallback = null;
    private String m_subtitleFile  = null;
	/**
	 * Starts as kVideoSourceUnknown and is replaced by the intent extra; setVideoPlayerSource sets
	 * a URI only for local (0) or streaming (1), so the unknown value (2) loads nothing.
	 */
	private int m_videoSource = kVideoSourceUnknown;

    private final static int kVideoSourceLocalFile = 0;
	private final static int kVideoSourceStreaming = 1;
	private final static int kVideoSourceUnknown = 2;
	private boolean m_allowSkip = false;
    private boolean m_videoPaused = false;
	/**
	 * Playback position in milliseconds saved on pause; play() treats 0 as start from the
	 * beginning and any other value as a seek target.
	 */
	private int m_lastPosition = 0;

    /**
     * Starts at 1 and onError increments it before checking, so the first two errors retry and the
     * third closes the player.
     */
    private int retryAttempt = 1;

    private Handler m_subDisplayHandler = null;
    private Runnable m_subtitleRunnable = null;
    private TimedTextObject m_timedText = null;

    private static final int SUBTITLE_TIMER_MILLISECONDS = 50;

    /**
     * Guards subtitle parsing so onPrepared loads the SRT file only once, even when an error retry
     * prepares the player again.
     */
    private boolean m_hasInitializedSubs = false;

    private OrientationEventListener m_orientationListener = null;
    private Display m_display = null;
    /**
     * Last display rotation seen, so the orientation listener reacts only to real rotation changes
     * instead of every sensor reading.
     */
    private int m_lastRotation = 0;


	/**
	 * Extra keys here must match the getStringExtra, getIntExtra and getBooleanExtra calls in
	 * initializeVideoView; videoSource should be 0 or 1.
	 */
	public static void showVideoView(String videoPathOrURL, String lowResFallback, int videoSource, boolean allowSkip, String subtitleFile) {
        Log.d(LOGTAG,"showVideoView()");
		    Intent intent = new Intent(VIDEOVIEW_SHOW_INTENT);
            intent.putExtra("videoPathOrURL", videoPathOrURL);
            intent.putExtra("lowResFallback", lowResFallback);
            intent.putExtra("videoSource", videoSource);
            intent.putExtra("allowSkip", allowSkip);
            intent.putExtra("subtitleFile", subtitleFile);

            Activity launcherActivity = PlatformUtils.getActivity();
            PlatformUtils.skipOnResume();
            // With no launcher activity the broadcast is silently not sent.
            if(launcherActivity != null)
                launcherActivity.sendBroadcast(intent);
	}

    /**
     * Requests teardown through the broadcast receiver that onResume registers.
     */
    public static void hideVideoView() {
        Log.d(LOGTAG,"hideVideoView()");
        Intent intent = new Intent(VIDEOVIEW_HIDE_INTENT);
        PlatformUtils.getActivity().sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(LOGTAG,"onCreate()");
        super.onCreate(savedInstanceState);

        final Context context = getApplicationContext();
        String packageName = context.getPackageName();
        Resources resources = context.getResources();

        // Resources are looked up by name at runtime, so the layout and view ids must exist in the
        // app package under these exact names.
        final int layout_videoview_id = resources.getIdentifier("videoview", "layout", packageName);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
             WindowManager.LayoutParams.FLAG_FULLSCREEN,
             WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(layout_videoview_id);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Locks to landscape but lets the sensor flip between the two landscape directions, which
        // the orientation listener below tracks.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        m_receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the hide action is handled; any other action is ignored.
                if(intent.getAction().equals(VIDEOVIEW_HIDE_INTENT)) {
                    teardownVideoPlayer();
                }
            }
        };

        initializeVideoView();
        // A screen that initializeVideoView closed for a missing path or source plays nothing.
        if (isFinishing())
            return;
        // The source is set before play(), which otherwise would start a VideoView with no URI.
        setVideoPlayerSource(m_videoSourcePathOrURL, m_videoSource);

        // Set up the display and get the current rotation.
        m_display = getWindowManager().getDefaultDisplay();
        m_lastRotation = m_display.getRotation();

        m_orientationListener = new OrientationEventListener (this, SensorManager.SENSOR_DELAY_UI) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Orientation events arrive for every sensor change; comparing display rotations
                // limits updateUiState to real flips, which also brings the controls back.
                int curRotation = m_display.getRotation();
                if(curRotation != m_lastRotation) {
                    updateUiState();
                    m_lastRotation = curRotation;
                }
            }
        };
        m_orientationListener.enable();

        // Called before the player is prepared; onPrepared calls play() again once the video is
        // ready, and that second call starts playback.
        play();
    }

    @Override
    public void onBackPressed() {
        Log.d(LOGTAG,"onBackPressed");
    	if (!isFinishing()) {
    		teardownVideoPlayer();
    		notifyDone();
    	}
    }

    @Override
    protected void onPause() {
        Log.d(LOGTAG,"onPause()");
        super.onPause();
        // The position is captured before leaving, so onResume can seek back to it; the flag check
        // keeps a user pause from being overwritten.
        if(!m_videoPaused)
        {
	        Log.d(LOGTAG,"onPause()");
	        m_videoView.pause();
	        m_lastPosition = m_videoView.getCurrentPosition();
	        m_videoPaused = true;
        }
        Log.d(LOGTAG,"Position"+m_lastPosition);
    }

    @Override
    protected void onResume() {
        Log.d(LOGTAG,"onResume()");
        super.onResume();
        Log.d(LOGTAG,"Position"+m_lastPosition);
        // Pausing then seeking leaves the video stopped at the saved frame, and updateUiState
        // shows the play button so the user resumes it.
        if(m_videoPaused)
        {
	        m_videoView.pause();
	        m_videoView.seekTo(m_lastPosition);
        }
        updateUiState();

        // Registered here rather than in onCreate and guarded by the flag, so repeated resumes
        // register the receiver once; it is not exported, so only this app's broadcasts reach it.
        if(!m_receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(VIDEOVIEW_HIDE_INTENT);
            ContextCompat.registerReceiver(this, m_receiver,intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
            m_receiverRegistered = true;
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(LOGTAG,"onDestroy()");
        super.onDestroy();
        if(m_receiverRegistered)
            unregisterReceiver(m_receiver);
        if (m_orientationListener != null)
            m_orientationListener.disable();
        // Removing both callbacks stops the self-rescheduling loops from touching views after the
        // activity is gone.
        m_timerHandler.removeCallbacks(m_timerRunnable);
        m_subDisplayHandler.removeCallbacks(m_subtitleRunnable);
    }

    protected void initializeVideoView() {
        Log.d(LOGTAG,"initializeVideoView()");
        Context context = getApplicationContext();

        String packageName = context.getPackageName();
        Resources resources = context.getResources();

        // The whole setup runs only while m_videoView is unset, so a second call just reattaches
        // the listeners below.
        if ( m_videoView == null )
        {
            m_videoSourcePathOrURL = getIntent().getStringExtra("videoPathOrURL");
            if (m_videoSourcePathOrURL == null) {
	            Log.d(LOGTAG,"No video path, exiting...");
                finish();
	        }

	        m_lowResFallback = getIntent().getStringExtra("lowResFallback");

            m_subtitleFile = getIntent().getStringExtra("subtitleFile");

            // -1 is the default for a missing extra, distinct from the valid source values 0 and
            // 1.
            m_videoSource = getIntent().getIntExtra("videoSource",-1);
            if(m_videoSource == -1)
			{
	            Log.d(LOGTAG,"No video source type, exiting...");
				finish();
			}

			m_allowSkip = getIntent().getBooleanExtra("allowSkip", false);

			final int videoview_id = context.getResources().getIdentifier("videoView", "id", packageName);
			m_videoView = (VideoView) findViewById(videoview_id);

            final int backgroundId = resources.getIdentifier("background", "id", packageName);
            View background = findViewById(backgroundId);
            background.setBackgroundColor(Color.BLACK);

            final int scrim_id = resources.getIdentifier("scrim", "id", packageName);
            m_scrim = findViewById(scrim_id);
            m_scrim.setBackgroundColor(Color.BLACK);
            try {
                // setAlpha is caught for NoSuchMethodError so the scrim stays opaque black where
                // the method is unavailable.
                m_scrim.setAlpha(0.70f);
            }
            catch (NoSuchMethodError e) {
            }

            final int play_button_id = resources.getIdentifier("playButton", "id", packageName);
            m_playButton = (ImageButton) findViewById(play_button_id);
            m_playButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    play();
                }
            });

            final int pause_button_id = resources.getIdentifier("pauseButton", "id", packageName);
            m_pauseButton = (ImageButton) findViewById(pause_button_id);
            m_pauseButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    pause();
                }
            });

            final int skip_button_id = resources.getIdentifier("skipButton", "id", packageName);
            m_skipButton = (ImageButton) findViewById(skip_button_id);
            m_skipButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The isFinishing check makes a second tap during teardown send no extra
                    // notifySkip.
                    if (!isFinishing()) {
                        teardownVideoPlayer();
                        notifySkip();
                    }
                }
            });

            final int subview_id = resources.getIdentifier("subtitleView", "id", packageName);
            m_subtitleView = (TextView) findViewById(subview_id);

            m_timerHandler = new Handler();
            m_timerRunnable = new Runnable() {
               @Override
               public void run() {
                  updateUiTimer();
                  // Reposts itself after each tick, so the timer runs until stop() or onDestroy
                  // removes it.
                  m_timerHandler.postDelayed(this, (long) (timerInterval * 1000.f));
               }
            };
            m_timerHandler.postDelayed(m_timerRunnable, (long)(timerInterval * 1000.f));

            // Set up a timer for displaying subtitles
            m_subDisplayHandler = new Handler();
            m_subtitleRunnable = new Runnable() {
                @Override
                public void run() {
                    if (m_videoView.isPlaying()) {
                        int currentPos = m_videoView.getCurrentPosition();
                        // Captions are scanned in the order the map yields them; the first caption
                        // containing the position is shown and stops the scan, while each caption
                        // already ended hides the view. With captions 1000–3000 and 5000–7000 ms,
                        // position 4000 hides the text, and position 6000 hides it and then shows
                        // the second caption.
                        for(Caption caption: m_timedText.captions.values()) {
                            if (currentPos >= caption.start.getMilliseconds() && currentPos <= caption.end.getMilliseconds()) {
                                onTimedTextCaption(caption);
                                break;
                            } else if(currentPos > caption.end.getMilliseconds()) {
                                onTimedTextCaption(null);
                            }
                        }
                    }

                    // This reschedules every 50 ms even while paused, so captions pick up again on
                    // resume. It stops when stop() or onDestroy removes the callback.
                    m_subDisplayHandler.postDelayed(this, SUBTITLE_TIMER_MILLISECONDS);
                }
            };

	        if ( m_videoView == null ) {
		        throw new RuntimeException("Unable to get videoView");
	        }
        }

        m_videoView.setOnPreparedListener(this);
        m_videoView.setOnCompletionListener(this);
        m_videoView.setOnErrorListener(this);
        m_videoView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                resetUiTimer();
                // Returning true consumes the touch, so a tap only restarts the control timer and
                // reaches no other handler.
                return true;
            }
        });
    }

    protected void setVideoPlayerSource(String path, int source) {
        Log.d(LOGTAG,"setVideoPlayerSource()");
        if (source == kVideoSourceLocalFile) {
            // Play video bundled as a raw resource
            Log.d(LOGTAG,"using local video file");
            Context context = getApplicationContext();
            String packageName = context.getPackageName();
            String videoName = path.substring(0, path.lastIndexOf('.'));
            int videoId = getResources().getIdentifier(videoName, "raw", packageName);
            String uriPath = "android.resource://" + packageName + "/" + videoId;
            Uri videoUri = Uri.parse(uriPath);
            m_videoView.setVideoURI(videoUri);
        } else if (source == kVideoSourceStreaming) {
            Log.d(LOGTAG,"streaming video");
            // Streaming paths are passed to Uri.parse unchanged.
            m_videoView.setVideoURI(Uri.parse(path));
        }
    }

    protected void play() {
        Log.d(LOGTAG,"play()");
        m_videoView.setVisibility(View.VISIBLE);
        m_videoView.requestFocus();
        Log.d(LOGTAG,"Position"+m_lastPosition);
        if(m_lastPosition == 0){
        m_videoView.start();
        }
        else
        {
        	 m_videoView.seekTo(m_lastPosition);
        	 m_videoView.start();
        }
        m_videoPaused = false;
        updateUiState();
        // Restarting the counter gives the controls another 1.25 seconds before they hide.
        m_curUiTime = 0.0f;
    }

    protected void pause() {
        Log.d(LOGTAG,"pause()");
        if(!m_videoPaused)
        {
	        // The position is read before pausing, and the flag keeps a repeat call from
	        // overwriting the saved position.
	        m_lastPosition = m_videoView.getCurrentPosition();
	        m_videoPaused = true;
	        Log.d(LOGTAG,"Position"+m_lastPosition);
	        m_videoView.pause();
	        updateUiState();
        }
    }

    protected void stop() {
        Log.d(LOGTAG,"stop()");
        // The timers are removed first so neither loop queries the player after stopPlayback.
        m_timerHandler.removeCallbacks(m_timerRunnable);
        m_subDisplayHandler.removeCallbacks(m_subtitleRunnable);

        m_videoView.stopPlayback();
        m_videoView.clearFocus();
        m_videoView.setVisibility(View.INVISIBLE);
    }

    protected void teardownVideoPlayer() {
        Log.d(LOGTAG,"teardownVideoPlayer()");
        stop();
        finish();
    }

    /**
     * Ticks arrive every 250 ms and each adds 250 ms, so the controls hide on the fifth tick, after
     * 1.25 seconds. Once past the limit the counter stays there, so hideUI runs only once until
     * resetUiTimer.
     */
    public void updateUiTimer() {
        if (!m_videoPaused) {
            if (m_curUiTime > UI_DURATION)
                return;

            m_curUiTime += timerInterval * 1000.f;
            if (m_curUiTime > UI_DURATION) {
                hideUI();
            }
        }
    }
    /**
     * A counter above the limit means hideUI already ran, so the controls are shown again before
     * the counter restarts.
     */
    public void resetUiTimer() {
        if (m_curUiTime > UI_DURATION)
            updateUiState();
        m_curUiTime = 0.0f;
    }

    public void updateUiState() {
        m_playButton.setVisibility(m_videoPaused ? View.VISIBLE : View.INVISIBLE);
        m_pauseButton.setVisibility(m_videoPaused ? View.INVISIBLE : View.VISIBLE);
        // Skip is shown only when the caller allowed it, independent of paused state.
        m_skipButton.setVisibility(m_allowSkip ? View.VISIBLE : View.INVISIBLE);
        m_scrim.setVisibility(m_videoPaused ? View.VISIBLE : View.INVISIBLE);

        // Bring the controls to the front and redraw the layout.
        m_scrim.bringToFront();
        m_playButton.bringToFront();
        RelativeLayout layout = (RelativeLayout) m_scrim.getParent();
        layout.requestLayout();
        layout.invalidate();
    }

    public void hideUI() {
        m_playButton.setVisibility(View.INVISIBLE);
        m_pauseButton.setVisibility(View.INVISIBLE);
        m_skipButton.setVisibility(View.INVISIBLE);
        m_scrim.setVisibility(View.INVISIBLE);
    }

    public void onTimedTextCaption(Caption caption) {

        if (caption != null) {
            // Caption text goes through Html.fromHtml, so markup in the SRT content is rendered as
            // styled text rather than shown literally.
            m_subtitleView.setText(Html.fromHtml(caption.content));
            m_subtitleView.setVisibility(View.VISIBLE);
        } else {
            m_subtitleView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPrepared(MediaPlayer m) {
        Log.d(LOGTAG,"onPrepared()");

        // A prepare that arrives while paused neither loads subtitles nor starts playback; the
        // user's play tap resumes it.
        if(!m_videoPaused) {
            if (!m_hasInitializedSubs) {
                m_hasInitializedSubs = true;
                if (!m_subtitleFile.isEmpty()) {
                    try {
                        FormatSRT subtitleFormat = new FormatSRT();

                        Context context = getApplicationContext();
                        String packageName = context.getPackageName();
                        // Like the video, the subtitle name loses its extension and is resolved as
                        // a raw resource, so "intro.srt" is read from the raw resource named
                        // "intro".
                        String subtitleRawResourceName = m_subtitleFile.substring(0, m_subtitleFile.lastIndexOf('.'));
                        int subtitleResId = getResources().getIdentifier(subtitleRawResourceName, "raw", packageName);
                        m_timedText = subtitleFormat.parseFile(null, getResources().openRawResource(subtitleResId));
                        if (m_timedText != null && m_timedText.captions != null) {
                            // Start the subtitle display
                            m_subDisplayHandler.post(m_subtitleRunnable);

                            // print out all the parse warnings.
                            Log.d(LOGTAG, "Warnings:\n" + m_timedText.warnings);
                        } else {
                            Log.d(LOGTAG, "Couldn't load srt file.");
                        }
                    } catch (Exception e) {
                        Log.e(LOGTAG, "Couldn't load srt file " + m_subtitleFile, e);
                    }
                }
            }
            play();
        }
    }

    @Override
    public void onCompletion(MediaPlayer m) {
        Log.d(LOGTAG,"onCompletion()");
        // Teardown runs before notifyDone, so the player is stopped and finishing when the native
        // side hears of the end.
        teardownVideoPlayer();
        notifyDone();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d(LOGTAG,"onError() what: " + what + " extra: " + extra);

        retryAttempt++;
        if (retryAttempt > 3) {
            Log.d(LOGTAG,"Failed to play video after " + retryAttempt + " attempts, closing now");
            teardownVideoPlayer();
            notifyError();
            return true;
        }

        // These codes switch playback to the low-res fallback URL treated as a stream; other
        // errors retry the same source.
        if(extra == -18 || extra == MediaPlayer.MEDIA_ERROR_SYSTEM || what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
            m_videoSourcePathOrURL = m_lowResFallback;
            m_videoSource = kVideoSourceStreaming;
        }
        // Setting the source again reopens the player, which start alone does not do after an
        // error.
        setVideoPlayerSource(m_videoSourcePathOrURL, m_videoSource);

        Log.d(LOGTAG,"Retry attempt number " + retryAttempt);
        // play() seeks to m_lastPosition when it is nonzero, so a retry after a pause resumes from
        // the saved position instead of the start.
        play();
        return true;
    }
}
