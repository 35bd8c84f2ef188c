/*
 * Checks how DeviceConfig keeps a stable device id. The id is kept in the "identifier" and
 * "identifier_type" preferences and in a saved file. A fresh DeviceConfig restores it if either
 * copy is lost. A second test checks when a "hackedImei" preference is returned instead of the
 * stored id.
 */
package com.quaratra.griffin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.quaratra.familyguy.FGGameActivity;
import com.quaratra.familyguy.StartGame;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceConfigTest {
    private FGGameActivity game;

    @Before
    public void startGame() {
        game = StartGame.launch().get();
    }

    /**
     * A new instance each time, so the id is read back from preferences and file rather than from
     * an earlier object.
     */
    private DeviceConfig newConfig() {
        return new DeviceConfig(game, game.getPackageName());
    }

    @Test
    public void deviceIdStaysTheSameAndIsKeptInPreferencesAndFile() throws Exception {
        String id = PlatformUtils.getDeviceId();
        assertEquals(id, PlatformUtils.getDeviceId());
        DeviceConfig config = newConfig();
        assertEquals(id, config.getDeviceId());
        assertEquals(id, PlatformUtils.getStringPreference("identifier"));
        assertEquals(config.getIdType(), PlatformUtils.getStringPreference("identifier_type"));
        File saved = new File(config.getSavedIdPath());
        // The saved file holds the id and its type separated by "\n".
        assertEquals(id + "\n" + config.getIdType(), new String(Files.readAllBytes(saved.toPath())));

        // With the file deleted, the id comes back and the file is written again. With the
        // preference removed, the same id is still returned.
        assertTrue(saved.delete());
        assertEquals(id, newConfig().getDeviceId());
        assertTrue(saved.exists());
        PlatformUtils.removePreference("identifier");
        assertEquals(id, newConfig().getDeviceId());
    }

    @Test
    public void hackedImeiIsPreferredOnlyWithPhoneStateAndNoStoredId() {
        String id = PlatformUtils.getDeviceId();
        PlatformUtils.setStringPreference("hackedImei", "490154203237518");
        // The hacked IMEI is ignored while the identifier preference exists, and also without
        // READ_PHONE_STATE. Once the permission is granted and the preference is removed, it is
        // returned.
        assertEquals(id, newConfig().getDeviceIdPreferIMEI());
        PlatformUtils.removePreference("identifier");
        assertEquals(id, newConfig().getDeviceIdPreferIMEI());

        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PlatformUtils.removePreference("identifier");
        assertEquals("490154203237518", newConfig().getDeviceIdPreferIMEI());
    }
}
