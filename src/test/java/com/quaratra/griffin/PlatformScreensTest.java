/*
 * Checks the screens PlatformUtils opens over the game: the settings screen, the web view screen,
 * the loading view and the alert dialog. next idles the main looper, takes the activity most
 * recently started from the given one, and builds it fully so its views can be inspected. content
 * returns an activity's root content view. Each test launches the game itself.
 */
package com.quaratra.griffin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.quaratra.familyguy.FGGameActivity;
import com.quaratra.familyguy.FGPreferenceActivity;
import com.quaratra.familyguy.StartGame;

import engine.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlatformScreensTest {

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        // The started-activity intent is taken from the shadow, and the activity is built and set
        // up from exactly that intent.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static ViewGroup content(Activity a) {
        return a.findViewById(android.R.id.content);
    }

    @Test
    public void openSettingsShowsThePreferencesTheGameReads() {
        FGGameActivity game = StartGame.launch().get();
        PlatformUtils.openSettings();
        FGPreferenceActivity settings = next(game, FGPreferenceActivity.class);
        CheckBoxPreference mute = (CheckBoxPreference) settings.findPreference("muteMusic");
        assertFalse(PlatformUtils.getBooleanPreference("muteMusic"));
        ListView list = settings.getListView();
        // Clicks the list row at the preference's order position; this relies on the order
        // matching the row index.
        list.performItemClick(null, mute.getOrder(), 0);
        assertTrue(mute.isChecked());
        // The click is visible through getBooleanPreference, so the settings screen and the game
        // share the same stored preference.
        assertTrue(PlatformUtils.getBooleanPreference("muteMusic"));
    }

    @Test
    public void webViewOpensOnTheUrlAndClosesAndTheLoadingViewIsAddedOnce() {
        FGGameActivity game = StartGame.launch().get();
        PlatformUtils.displayWebView("http://127.0.0.1/news");
        WebViewActivity web = next(game, WebViewActivity.class);
        // The WebView is the first child of the web screen's content view and has loaded the
        // requested URL.
        assertEquals("http://127.0.0.1/news", shadowOf((WebView) content(web).getChildAt(0)).getLastLoadedUrl());
        PlatformUtils.closeWebView();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.isFinishing());

        int before = content(game).getChildCount();
        // The second identical call must add nothing, which the child count checks below.
        PlatformUtils.addLoadingView("spinner.png", 0.5f, 0.5f, 10, 20, 0.5f, 0.25f, 200, 100);
        PlatformUtils.addLoadingView("spinner.png", 0.5f, 0.5f, 10, 20, 0.5f, 0.25f, 200, 100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, content(game).getChildCount());
        FrameLayout.LayoutParams at = (FrameLayout.LayoutParams) content(game).getChildAt(before).getLayoutParams();
        // 320x470 screen: 160 + 10 - 100 and 235 + 20 - 25
        assertEquals(70, at.leftMargin);
        assertEquals(230, at.topMargin);
        // Removing the loading view brings the child count back to its value before the additions.
        PlatformUtils.removeLoadingView();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, content(game).getChildCount());
    }

    @Test
    public void alertShowsBothButtonsAndTellsTheEngineTheClickedLabel() {
        StartGame.launch();
        PlatformUtils.showAlertDialog("Quit", "Leave the game?", "No", "Yes", 42L);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No", alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Yes", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Clicking the positive button tells the engine the alert's callback id, 42, together with
        // that button's label.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Engine.calls().contains("PlatformUtils.showSystemAlertCallback(42, Yes)"));
    }
}
