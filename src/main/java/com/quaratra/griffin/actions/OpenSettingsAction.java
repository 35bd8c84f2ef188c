/*
 * Action that opens the settings screen by handing straight to GameActivity, without using the
 * context or the intent.
 */
package com.quaratra.griffin.actions;

import android.content.Context;
import android.content.Intent;

import com.quaratra.griffin.GameActivity;

public class OpenSettingsAction implements IGameActivityAction {

    @Override
    public void execute(GameActivity gameActivity, Context context, Intent intent) {
        gameActivity.openSettings();
    }
}
