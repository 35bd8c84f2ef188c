/*
 * Stores the music file named by the intent's "filename" extra on the game activity and, only
 * while the window has focus, asks the activity to refresh playback.
 */
package com.quaratra.griffin.actions;

import android.content.Context;
import android.content.Intent;

import com.quaratra.griffin.GameActivity;

public class BackgroundMusicUpdateAction implements IGameActivityAction {

    @Override
    public void execute(GameActivity gameActivity, Context context, Intent intent) {
        String currentBackgroundMusic = gameActivity.getBackgroundMusicFile();
        String updatedBackgroundMusic = intent.getStringExtra("filename");

        // Switching to a different file clears the replay flag; a first assignment, when no file
        // was set, leaves the flag as it was.
        if (currentBackgroundMusic != null && !currentBackgroundMusic.equals(updatedBackgroundMusic)) {
            gameActivity.setBackgroundMusicReplay(false);
        }

        gameActivity.setBackgroundMusicFile(updatedBackgroundMusic);

        if (!gameActivity.hasWindowFocus()) {
            return;
        }

        gameActivity.updateBackgroundMusic();
    }
}
