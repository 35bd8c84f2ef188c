/*
 * Wraps a single MediaPlayer in a singleton that plays one background track at a time.
 * playBackgroundMusic builds or reuses the player depending on the path. Pause, resume and stop
 * move the player between states tracked by mPaused. setBackgroundVolume stores a clamped volume
 * that applies to the current player and to every player built later. Asset paths are opened
 * through the context, so setContext must be called before such a path is played. No method takes
 * a lock.
 */
package com.quaratra.griffin;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.FileInputStream;

public class BackgroundMusic {

    private static final String TAG = "BPC_BGM";

    /**
     * Created eagerly, and the private constructor leaves this as the only instance.
     */
    private static final BackgroundMusic INSTANCE = new BackgroundMusic();
    private Context mContext;
    private String mCurrentPath = null;
    private MediaPlayer mBackgroundMediaPlayer;
    /**
     * Starts at 0.0f like any float field, so players built before setBackgroundVolume is called
     * play silently.
     */
    private float mVolume;
    /**
     * Set only when pauseBackgroundMusic pauses a playing player; play, resume and stop clear it.
     */
    private boolean mPaused = false;
    private boolean mIsLoop = false;

    private BackgroundMusic() {
    }

    public static BackgroundMusic getInstance() {
        return INSTANCE;
    }

    public void setContext(Context ctx) {
        mContext = ctx;
    }

    /**
     * Returns a prepared player with the stored volume, or null if opening or preparing fails. A
     * half-built player is released before null is returned.
     */
    private MediaPlayer createMediaPlayer(String path) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setUsage(AudioAttributes.USAGE_GAME)
                .build();
        mediaPlayer.setAudioAttributes(attributes);
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                Log.e(TAG, "Error in MediaPlayer: (" + what + ") with extra (" + extra + ")");
                // Returning false means the player goes on to call its completion listener after
                // the error.
                return false;
            }
        });
        try {
            // Absolute paths are files on disk, anything else is an asset
            if (path.startsWith("/")) {
                FileInputStream fis = new FileInputStream(path);
                FileDescriptor fd = fis.getFD();
                try {
                    mediaPlayer.setDataSource(fd);
                } finally {
                    // The player needs the descriptor only during setDataSource, which has
                    // returned by this point, so the stream can be closed here.
                    fis.close();
                }
            } else {
                AssetFileDescriptor assetFileDescriptor = mContext.getAssets().openFd(path);
                // openFd's descriptor covers the whole package file, so the start offset and
                // length limit playback to this asset's bytes.
                mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(),
                        assetFileDescriptor.getLength());
                assetFileDescriptor.close();
            }
            // prepare blocks until the player is ready, so the returned player can start at once.
            mediaPlayer.prepare();
            mediaPlayer.setVolume(mVolume, mVolume);
        } catch (Exception e) {
            Log.e(TAG, "error: "+e.getMessage(), e);
            mediaPlayer.release();
            mediaPlayer = null;
        }
        return mediaPlayer;
    }

    public boolean isBackgroundMusicPlaying() {
        try {
            // A missing player counts as not playing, and so does a player in an illegal state.
            return mBackgroundMediaPlayer == null ? false : mBackgroundMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            Log.e(TAG,"isBackgroundMusicPlaying, IllegalStateException was triggered!");
        }
        return false;
    }

    public void playBackgroundMusic(String path, boolean isLoop) {
        Log.i(TAG, "playBackgroundMusic");
        // A player is built for the first path, a different path, or when the last build failed;
        // otherwise the same path reuses the current player.
        if (mCurrentPath == null || mBackgroundMediaPlayer == null) {
            mBackgroundMediaPlayer = createMediaPlayer(path);
            mCurrentPath = path;
        } else if (!mCurrentPath.equals(path)) {
            if (mBackgroundMediaPlayer != null) {
                mBackgroundMediaPlayer.release();
            }
            mBackgroundMediaPlayer = createMediaPlayer(path);
            mCurrentPath = path;
        }

        if (mBackgroundMediaPlayer == null) {
            Log.e(TAG,"playBackgroundMusic: background media player is null");
        } else {
            try {
                // With the same path, a paused track restarts from the beginning instead of
                // resuming. A track that is already playing rewinds to 0 and keeps playing, and a
                // stopped or fresh track starts.
                if (mPaused) {
                    mBackgroundMediaPlayer.seekTo(0);
                    mBackgroundMediaPlayer.start();
                } else if (mBackgroundMediaPlayer.isPlaying()) {
                    mBackgroundMediaPlayer.seekTo(0);
                } else {
                    mBackgroundMediaPlayer.start();
                }
                // Looping is applied after starting, so it takes effect even on a reused player.
                mBackgroundMediaPlayer.setLooping(isLoop);
                mPaused = false;
                mIsLoop = isLoop;
            } catch (Exception e) {
                Log.e(TAG, "playBackgroundMusic: error state");
            }
        }
    }

    public void pauseBackgroundMusic() {
        try {
            if (mBackgroundMediaPlayer != null && mBackgroundMediaPlayer.isPlaying()) {
                mBackgroundMediaPlayer.pause();
                mPaused = true;
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "pauseBackgroundMusic, IllegalStateException was triggered!");
        }
    }

    public void resumeBackgroundMusic() {
        try {
            if (mBackgroundMediaPlayer != null && mPaused) {
                mBackgroundMediaPlayer.start();
                mPaused = false;
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "resumeBackgroundMusic, IllegalStateException was triggered!");
        }

    }

    public void stopBackgroundMusic() {
        if (mBackgroundMediaPlayer != null) {
            mBackgroundMediaPlayer.release();
            // Releases the player and builds a new prepared one for the same path at once. A later
            // play with that path then reuses it from the start; if the rebuild fails, the null
            // player makes the next play build again.
            mBackgroundMediaPlayer = createMediaPlayer(mCurrentPath);
            mPaused = false;
        }
    }

    public float getBackgroundVolume() {
        if (mBackgroundMediaPlayer != null) {
            // The stored volume is reported only while a player exists; otherwise 0 is returned
            // even after a volume was set.
            return mVolume;
        }
        return 0;
    }

    public void setBackgroundVolume(float volume) {
        // Clamps to 0..1, so 1.5 becomes 1.0 and -0.2 becomes 0.0.
        if (volume < 0.0f) {
            volume = 0.0f;
        }
        if (volume > 1.0f) {
            volume = 1.0f;
        }
        mVolume = volume;

        // Players built later pick the value up in createMediaPlayer.
        if (mBackgroundMediaPlayer != null) {
            mBackgroundMediaPlayer.setVolume(mVolume, mVolume);
        }
    }
}
