/*
 * Restarts the game activity's music only while its window has focus; without focus the request is
 * dropped and nothing is retried.
 */
package com.quaratra.griffin.actions;

import android.content.Context;
import android.content.Intent;

import com.quaratra.griffin.GameActivity;

public class RestartMusicAction implements IGameActivityAction {

    @Override
    public void execute(GameActivity gameActivity, Context context, Intent intent) {
        if (!gameActivity.hasWindowFocus()) {
            return;
        }

        gameActivity.restartMusic();
    }
}
