/*
 * Tests the Tapjoy and SponsorPay offer-wall bridges. start resets the Tapjoy stub,
 * PlatformTapjoy's shared instance and the last created placement, launches the game, and sets the
 * placement name the engine hands out to "wall".
 */
package com.quaratra.familyguy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quaratra.griffin.PlatformUtils;
import com.sponsorpay.sdk.android.*;
import com.sponsorpay.sdk.android.credentials.SPCredentials;
import com.sponsorpay.sdk.android.publisher.OfferWallActivity;
import com.tapjoy.*;

import engine.Engine;

import java.security.MessageDigest;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {
    private FGGameActivity game;

    @Before
    public void start() {
        Tapjoy.connected = false;
        Tapjoy.userId = null;
        TJPlacement.lastCreated = null;
        ReflectionHelpers.setStaticField(PlatformTapjoy.class, "shared", null);
        game = StartGame.launch().get();
        Engine.tapjoyPlacementName = "wall";
    }

    @Test
    public void tapjoyConnectsRequestsTheEnginesPlacementAndReportsOpenAndClose() {
        PlatformTapjoy.initWithUserId("u1");
        assertEquals("u1", Tapjoy.userId);
        // The placement is created on the main looper, so the looper is drained before lastCreated
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        TJPlacement placement = TJPlacement.lastCreated;
        assertEquals("wall", placement.getName());
        // The placement is not reported available right after it is requested.
        assertFalse(PlatformTapjoy.offerwallIsAvailable());

        // Clears the log so that only the listener callbacks below are compared.
        Engine.calls.clear();
        placement.getListener().onContentShow(placement);
        placement.getListener().onContentDismiss(placement);
        assertEquals(Arrays.asList("PlatformTapjoy.onOfferwallOpened()", "PlatformTapjoy.onOfferwallClosed()"),
                Engine.calls());

        // Initializing again with a new user id sets that id and creates a fresh placement.
        PlatformTapjoy.initWithUserId("u2");
        assertEquals("u2", Tapjoy.userId);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(placement, TJPlacement.lastCreated);
    }

    @Test
    public void sponsorPayStartsWithTheDeviceIdAndSignsTheOfferWall() throws Exception {
        PlatformUtils.initSponsorPay("app", "key", "hash");
        SPCredentials c = SponsorPay.getCurrentCredentials();
        String user = PlatformUtils.getDeviceId();
        // The credentials hold the app id, PlatformUtils' device id as the user, and the key as
        // the security token.
        assertEquals("app " + user + " key", c.getAppId() + " " + c.getUserId() + " " + c.getSecurityToken());

        // Makes starting an activity that the app does not declare fail, so the offer wall's start
        // is real.
        shadowOf(game.getApplication()).checkActivities(true);
        PlatformUtils.showSponsorPayOffers("pay1", 2.5f);
        Intent wall = shadowOf(game).getNextStartedActivity();
        assertEquals(OfferWallActivity.class.getName(), wall.getComponent().getClassName());
        HashMap<?, ?> p = (HashMap<?, ?>) wall.getSerializableExtra("parameters");
        // The amount travels as the string "2.5" under "er" and the first argument under "pub0".
        assertEquals("2.5", p.get("er"));
        assertEquals("pay1", p.get("pub0"));
        // The expected signature is the SHA-256 hex of the hash, app id, user, amount and the
        // request's "ts" value concatenated, e.g. "hash" + "app" + user + "2.5" + ts.
        String digest = SignatureTools.byteArray2Hex(MessageDigest.getInstance("SHA-256")
                .digest(("hashapp" + user + "2.5" + p.get("ts")).getBytes()));
        assertEquals(digest, p.get("digest"));

        // With an empty hash, showing the wall throws IllegalArgumentException instead of opening
        // it.
        PlatformUtils.initSponsorPay("app", "key", "");
        assertThrows(IllegalArgumentException.class, () -> PlatformUtils.showSponsorPayOffers("pay1", 2.5f));
    }
}
