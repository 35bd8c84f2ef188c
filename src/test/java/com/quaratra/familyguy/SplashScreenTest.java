/*
 * Checks both exits of the splash screen. Normally it shows its image and, after its delay, starts
 * FGGameActivity and finishes. If the phone-state permission is refused, it shows an error dialog
 * whose button closes the splash without starting the game.
 */
package com.quaratra.familyguy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    /**
     * setup() runs the activity through create, start and resume, so the splash timer and
     * permission check are already scheduled.
     */
    private static SplashScreen splash() {
        return Robolectric.buildActivity(SplashScreen.class).setup().get();
    }

    private static int id(String name, String type, SplashScreen s) {
        return s.getResources().getIdentifier(name, type, s.getPackageName());
    }

    @Test
    public void splashShowsItsImageThenStartsTheGameAndCloses() {
        SplashScreen s = splash();
        assertNotNull(((ImageView) s.findViewById(id("splashscreen_view", "id", s))).getDrawable());
        // Nothing starts after 1000 ms, but the game has started after 2000 ms, so the delay lies
        // between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(shadowOf(s).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(FGGameActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertTrue(s.isFinishing());
    }

    @Test
    public void refusedPermissionShowsTheErrorAndItsButtonClosesTheSplash() {
        SplashScreen s = splash();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1)); // the check has prompted
        // The system answers the request: refused.
        s.onRequestPermissionsResult(9301, new String[] {Manifest.permission.READ_PHONE_STATE},
                new int[] {PackageManager.PERMISSION_DENIED});
        // The refusal shows an AlertDialog with the permission_required_error string. Its positive
        // button finishes the splash, and no game activity is started.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(s.getString(id("permission_required_error", "string", s)), shadowOf(alert).getMessage());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(s.isFinishing());
        assertNull(shadowOf(s).getNextStartedActivity());
    }
}
