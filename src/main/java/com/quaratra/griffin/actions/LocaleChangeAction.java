package com.quaratra.griffin.actions;

import android.content.Context;
import android.content.Intent;

import com.quaratra.griffin.GameActivity;
import com.quaratra.griffin.PlatformUtils;

public class LocaleChangeAction implements IGameActivityAction {

    @Override
    public void execute(GameActivity gameActivity, Context context, Intent intent) {
        // The engine is told on the GL thread, where it runs.
        gameActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                PlatformUtils.onLocaleChanged();
            }
        });
    }
}
