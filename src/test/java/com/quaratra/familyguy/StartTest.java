/*
 * Starts the game as the launcher does, then checks that the game screen stays open and that the
 * engine received PlatformUtils.onLocaleReverted(0) during startup.
 */
package com.quaratra.familyguy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import engine.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherBringsUpTheGameAndTheLicenceIsRefused() {
        FGGameActivity game = StartGame.launch().get();

        assertFalse(game.isFinishing());
        assertTrue(Engine.calls().contains("PlatformUtils.onLocaleReverted(0)"));
    }
}
