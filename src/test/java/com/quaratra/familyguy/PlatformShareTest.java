/*
 * Checks the share chooser and the share image path. `share()` calls PlatformShare.share, idles
 * the main looper and returns the newest AlertDialog. `addSender` registers fake text senders with
 * the package manager. The test lists those senders in the chooser, clicks and cancels it, and
 * compares the Engine log. It then checks that initImage creates its file under the game's files
 * directory.
 */
package com.quaratra.familyguy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import engine.Engine;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class PlatformShareTest {

    /**
     * The main looper is idled before reading the latest dialog, so work that share posts there
     * has run and the chooser exists.
     */
    private static AlertDialog share() {
        PlatformShare.share("Subject", "Message", "");
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * An activity only shows up in a query for ACTION_SEND with "text/plain" once it has both an
     * ActivityInfo and a matching intent filter, so each sender needs both calls.
     */
    private static void addSender(ShadowPackageManager pm, String pkg, String label) throws Exception {
        ActivityInfo info = new ActivityInfo();
        info.packageName = pkg;
        info.name = pkg + ".Send";
        info.nonLocalizedLabel = label;
        pm.addOrUpdateActivity(info);
        pm.addIntentFilterForActivity(new ComponentName(pkg, info.name), new IntentFilter(Intent.ACTION_SEND, "text/plain"));
    }

    private static int id(FGGameActivity game, String name) {
        return game.getResources().getIdentifier(name, "id", game.getPackageName());
    }

    @Test
    public void shareShowsTheTextSendersAndStartsTheChosenOne() throws Exception {
        FGGameActivity game = StartGame.launch().get();
        ShadowPackageManager pm = shadowOf(game.getPackageManager());
        addSender(pm, "org.example.facebook", "Friends"); // rows come in name order
        addSender(pm, "org.example.notes", "Notes");

        Engine.reset();
        AlertDialog chooser = share();
        ListAdapter rows = chooser.getListView().getAdapter();
        // Row 1 is "Notes" because "Friends" sorts first. Clicking it starts
        // org.example.notes.Send with the subject and message as extras, and the engine gets
        // shareComplete().
        assertEquals(2, rows.getCount());
        View row = rows.getView(1, null, chooser.getListView());
        assertEquals("Notes", ((TextView) row.findViewById(id(game, "label"))).getText().toString());
        assertNotNull(((ImageView) row.findViewById(id(game, "icon"))).getDrawable());
        shadowOf(chooser).clickOnItem(1);
        Intent sent = shadowOf(game).getNextStartedActivity();
        assertEquals("org.example.notes.Send", sent.getComponent().getClassName());
        assertEquals("Subject", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Message", sent.getStringExtra(Intent.EXTRA_TEXT));
        // Row 0 is the org.example.facebook sender. For it the log expects
        // sendShareToFacebook(Message, ) rather than shareComplete(). Cancelling a third chooser
        // adds another shareComplete() once the looper runs.
        shadowOf(share()).clickOnItem(0);
        share().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("PlatformShare.shareComplete()", "PlatformShare.sendShareToFacebook(Message, )",
                "PlatformShare.shareComplete()"), Engine.calls());

        // initImage returns the absolute path of the named file inside getFilesDir(), and the file
        // exists after the call.
        String path = PlatformShare.initImage("shot.png");
        assertEquals(new File(game.getFilesDir(), "shot.png").getAbsolutePath(), path);
        assertTrue(new File(path).exists());
    }
}
