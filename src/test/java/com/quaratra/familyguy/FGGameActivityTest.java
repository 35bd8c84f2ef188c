/*
 * Drives FGGameActivity with new intents, low memory, keyboard layout changes, pause/resume and a
 * locale broadcast, and compares the engine's call log in order. The second test starts an
 * activity from a VIEW intent to check how the launching link is reported.
 */
package com.quaratra.familyguy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.quaratra.griffin.PlatformUtils;

import engine.Engine;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FGGameActivityTest {

    @Test
    public void gameScreenPassesLinksNotificationsAndDeviceEventsToTheEngine() {
        ActivityController<FGGameActivity> c = StartGame.launch();
        FGGameActivity game = c.get();
        // Right after launch the locale callback reports 0.
        assertEquals(0, PlatformUtils.localeChangedCallback());
        // Clears the log so that only the calls triggered below are compared.
        Engine.reset();
        // A data URI wins over an action; a missing param is "".
        c.newIntent(new Intent().setData(Uri.parse("game://gift/5")).putExtra("action", "shop"));
        c.newIntent(new Intent().putExtra("action", "shop").putExtra("param", "7"));
        // The notification id is reported separately, after the launch action with its empty
        // parameter.
        c.newIntent(new Intent().putExtra("action", "box").putExtra("notificationID", "n7"));
        game.onLowMemory();
        shadowOf(Looper.getMainLooper()).idle();
        // The keyboard covers most of the visible frame, then goes; an unchanged layout reports nothing.
        View root = game.getWindow().getDecorView();
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        // Shrinks the display to 170 pixels so the visible frame is small next to the root view,
        // which counts as the keyboard showing.
        display.setHeight(170);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        // Back at the root's height the keyboard counts as hidden; the repeated dispatch after it
        // finds no change and logs nothing.
        display.setHeight(root.getHeight());
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        // Pausing and resuming produces onLocaleReverted(0).
        c.pause().resume();
        // The locale broadcast reaches LocaleChangeAction, which posts to the GL thread, so
        // onLocaleChanged comes last.
        game.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("PlatformUtils.onNewUri(game://gift/5)",
                "PlatformUtils.setLaunchAction(shop, 7)", "PlatformUtils.setLaunchAction(box, )",
                "PlatformUtils.trackLaunchWithNotification(n7)",
                "PlatformUtils.onLowMemory()",
                "PlatformUtils.onKeyBoardVisibility(true)", "PlatformUtils.onKeyBoardVisibility(false)",
                "PlatformUtils.onLocaleReverted(0)", "PlatformUtils.onLocaleChanged()"), Engine.calls());
    }

    @Test
    public void launchingLinkReachesTheEngine() {
        Engine.reset();
        // External storage is reported as mounted before this activity goes through its start-up.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildActivity(FGGameActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("game://gift/5"))).setup();
        // A link in the launching intent is reported as setLaunchUri, while a link arriving later
        // through a new intent is reported as onNewUri.
        assertTrue(Engine.calls().contains("PlatformUtils.setLaunchUri(game://gift/5)"));
    }
}
