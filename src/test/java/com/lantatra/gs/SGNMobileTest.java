/*
 * Checks the device info gathered once the game starts: the advertising id, a random UUID "judi"
 * that is saved and served by JudiManager, and a push token delivered later. forgetContext clears
 * the ContextUtils singleton so that each test starts from a fresh context.
 */
package com.lantatra.gs;

import static org.junit.Assert.*;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.lantatra.providermanager.JudiManager;
import com.lantatra.providermanager.JudiPersistence;
import com.quaratra.familyguy.FGGameActivity;
import com.quaratra.familyguy.StartGame;

import engine.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SGNMobileTest {
    private static final String READY = "SGNMobile.dispatchPlatformEvent(DEVICE_INFO_READY)";

    @Before
    public void forgetContext() {
        ReflectionHelpers.setStaticField(ContextUtils.class, "instance", null);
    }

    @Test
    public void deviceInfoCarriesAdvertisingIdJudiAndToken() throws Exception {
        FGGameActivity game = StartGame.launch().get();
        // The ready event arrives asynchronously. Polling 300 times at 10 ms gives it about 3
        // seconds before the assertion reports a failure.
        for (int i = 0; i < 300 && !Engine.calls().contains(READY); i++) Thread.sleep(10);
        assertTrue(Engine.calls().contains(READY));

        DeviceInfo info = SGNMobile.activeInstance.getDeviceInfo();
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(game).getId(), info.idfa);
        assertTrue(info.idfaIsEnabled);
        // Lowercase hex in the 8-4-4-4-12 layout with a 4 in the version position, which is a
        // version-4 UUID; on failure the message shows the value.
        assertTrue(info.judi, info.judi.matches("[0-9a-f]{8}-[0-9a-f]{4}-4[0-9a-f]{3}-[0-9a-f]{4}-[0-9a-f]{12}"));
        assertEquals(info.judi, new JudiPersistence(game).getJudi());
        assertEquals(info.judi, new JudiManager().getID(game));
        // No token exists until one is delivered through updateRemoteNotificationToken.
        assertNull(info.deviceToken);

        SGNMobile.activeInstance.updateRemoteNotificationToken("push-token-1");
        assertEquals("push-token-1", SGNMobile.activeInstance.getDeviceInfo().deviceToken);

        // A judi saved beforehand is what JudiManager returns, so a stored id takes precedence
        // over generating a new one.
        new JudiPersistence(game).saveJudi("kept-judi");
        assertEquals("kept-judi", new JudiManager().getID(game));
    }
}
