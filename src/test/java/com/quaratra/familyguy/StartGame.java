package com.quaratra.familyguy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import engine.Engine;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The program's start under Robolectric, as the launcher would start it:
 * {@code mvn -B test -Dtest=StartGame}. Tests start the game through {@link #launch()}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    /** Starts the launcher activity, lets its timer run and brings up the screen it starts. */
    public static ActivityController<FGGameActivity> launch() {
        Engine.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity splash = Robolectric.buildActivity(SplashScreen.class, launcherIntent()).setup().get();
        System.out.println("screen: " + splash.getClass().getSimpleName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) throw new IllegalStateException("the splash screen started nothing");
        ActivityController<FGGameActivity> game = Robolectric.buildActivity(FGGameActivity.class, next).setup();
        System.out.println("screen: " + game.get().getClass().getSimpleName());
        shadowOf(Looper.getMainLooper()).idle();
        return game;
    }

    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    @Test
    public void start() {
        launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
