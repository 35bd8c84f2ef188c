/*
 * Checks that SplashActivity.Load turns a coded path into a toast that appears from a given call
 * onward, for a limited number of calls.
 */
package com.quaratra.familyguy;

import static org.junit.Assert.*;

import android.content.Context;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void messageShowsFromTheKthCallAtMostGTimes() {
        Context context = RuntimeEnvironment.getApplication();
        // The path is three characters followed by Base64 of ";"-separated fields. With 3 and 2
        // the toast count after each of six calls is 0,0,1,2,2,2: first shown on the third call,
        // then only twice in all.
        String path = "abc" + Base64.encodeToString("x;3;2;Thanks for playing".getBytes(), Base64.NO_WRAP);
        int[] shown = new int[6];
        for (int call = 0; call < shown.length; call++) {
            SplashActivity.Load(context, path);
            shown[call] = ShadowToast.shownToastCount();
        }
        assertArrayEquals(new int[] {0, 0, 1, 2, 2, 2}, shown);
        assertEquals("Thanks for playing", ShadowToast.getTextOfLatestToast());
    }
}
