/*
 * Robolectric tests that drive the static PlatformUtils helpers against a game activity launched
 * before each test, and check what they return or what they start: device-info JSON, preferences,
 * clipboard, contacts, mail, SMS and link intents, store and model checks, vibrator, wake lock,
 * storage, dates, transaction ids and fonts. PlatformUtils keeps static state across calls, so
 * setup clears the advertising id before each launch, and the device-info test launches twice to
 * see its run counters move. Some results arrive later, so those tests poll for up to 3 s or wait
 * for PlatformUtils.processAsyncResults to deliver them.
 */
package com.quaratra.griffin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.text.Spanned;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.quaratra.familyguy.FGGameActivity;
import com.quaratra.familyguy.StartGame;

import engine.Engine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;
import java.util.concurrent.Future;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlatformUtilsTest {
    private FGGameActivity game;

    @Before
    public void startGame() {
        // Clears the stored advertising id before the launch, so the device-info test can wait for
        // "idfa" to show up in android_identifiers.
        PlatformUtils.setIdfa(null);
        game = StartGame.launch().get();
    }

    /**
     * Parses a fresh JSON string on each call, so the polling loop below sees values that arrive
     * after the launch.
     */
    private static JSONObject deviceInfo() throws Exception {
        return new JSONObject(PlatformUtils.getDeviceInfo());
    }

    @Test
    public void deviceInfoReportsDeviceRunsReferrerAndIdfa() throws Exception {
        JSONObject info = deviceInfo();
        for (String key : new String[] {"install_id", "locale", "language", "country", "os_version",
                "device_id", "device_model", "run_number", "appid", "android_identifiers"}) {
            assertTrue(key, info.has(key));
        }
        // If an "error" key is present, gathering the info failed; the whole JSON is the failure
        // message so the cause shows.
        assertFalse(info.toString(), info.has("error"));
        assertEquals(game.getPackageName(), info.getString("appid"));
        assertEquals(PlatformUtils.getDeviceId(), info.getString("device_id"));
        // This is the first launch in the test's fresh environment, so the run counter starts at
        // 1.
        assertEquals(1, info.getInt("run_number"));

        // The referrer is broadcast and the main looper is idled so that receivers handle it
        // before the second launch reads it into the device info.
        game.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source%3Dads"));
        shadowOf(Looper.getMainLooper()).idle();
        StartGame.launch();
        String idfa = AdvertisingIdClient.getAdvertisingIdInfo(game).getId();
        // The advertising id may be set after launch returns, so this polls up to 300 times at 10
        // ms, about 3 s in all.
        for (int i = 0; i < 300 && !deviceInfo().getJSONObject("android_identifiers").has("idfa"); i++) Thread.sleep(10);
        info = deviceInfo();
        // The second launch moves both counters from 1 to 2; run_number_this_version counts only
        // launches of the same app version.
        assertEquals(2, info.getInt("run_number"));
        assertEquals(2, info.getInt("run_number_this_version"));
        JSONObject ids = info.getJSONObject("android_identifiers");
        // The referrer is reported exactly as broadcast, still URL-encoded.
        assertEquals("utm_source%3Dads", ids.getString("referrer_str"));
        assertEquals(idfa, ids.getString("idfa"));

        // App name and version, then "android/" with the SDK level the test runs at.
        assertEquals("familyguy/1.0 android/35", PlatformUtils.getUserAgent());
        JSONObject extra = new JSONObject(PlatformUtils.getExtraDeviceInfo());
        assertEquals(android.os.Build.BOARD, extra.getString("device_board"));
        assertEquals(android.os.Build.PRODUCT, extra.getString("device_product"));
    }

    @Test
    public void preferencesKeepRemoveResetAndReportOnlyReadKeys() throws Exception {
        PlatformUtils.setBooleanPreference("b", true);
        PlatformUtils.setIntPreference("i", 7);
        PlatformUtils.setStringPreference("s", "text");
        // Written but never read, so it must be left out of getReadPrefsAsStrings.
        PlatformUtils.setStringPreference("unread", "u");
        assertTrue(PlatformUtils.getBooleanPreference("b"));
        assertEquals(7, PlatformUtils.getIntPreference("i"));
        assertEquals("text", PlatformUtils.getStringPreference("s"));
        PlatformUtils.removePreference("i");
        // After removal, the getter with a default returns that default, here 3.
        assertEquals(3, PlatformUtils.getIntPreference("i", 3));

        JSONObject read = new JSONObject(PlatformUtils.getReadPrefsAsStrings());
        assertEquals("true", read.getString("b"));
        // "i" was read before it was removed, so it stays in the read set, and its now missing
        // value reads back as "null".
        assertEquals("null", read.getString("i"));
        assertEquals("text", read.getString("s"));
        assertFalse(read.has("unread"));

        // After a reset the getters fall back to false and "", and a new write still takes effect.
        PlatformUtils.resetPreferences();
        assertFalse(PlatformUtils.getBooleanPreference("b"));
        assertEquals("", PlatformUtils.getStringPreference("s"));
        PlatformUtils.setStringPreference("s", "again");
        assertEquals("again", PlatformUtils.getStringPreference("s"));
    }

    @Test
    public void clipboardGivesBackWhatWasCopied() {
        // An empty clipboard reads as "" rather than null.
        assertEquals("", PlatformUtils.readFromClipboard());
        PlatformUtils.copyToClipboard("copied text");
        assertEquals("copied text", PlatformUtils.readFromClipboard());
    }

    /** The device's contacts provider: contacts, their phone numbers and photos. */
    public static class Contacts extends ContentProvider {
        /**
         * In-memory database; the test reaches it through the provider instance to insert rows.
         */
        final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override public boolean onCreate() {
            db.execSQL("create table contacts(_id integer, display_name text, has_phone_number integer, photo_id integer)");
            db.execSQL("create table phones(contact_id integer, data1 text)");
            db.execSQL("create table photo(contact_id integer, data15 blob)");
            return true;
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Routes by path segment. "/data/…" gives ["", "data", …] and reads phones.
            // "/contacts" gives ["", "contacts"], length 2, and reads contacts.
            // "/contacts/1/photo" gives path[2] = "1" and reads that contact's photo, replacing
            // any selection passed in. The sort order is ignored throughout.
            String[] path = uri.getPath().split("/");
            if (path[1].equals("data")) return db.query("phones", projection, selection, args, null, null, null);
            if (path.length == 2) return db.query("contacts", projection, selection, args, null, null, null);
            return db.query("photo", projection, "contact_id = ?", new String[] {path[2]}, null, null, null);
        }

        /**
         * The provider is read-only: type, insert, delete and update do nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void contactsWithNumbersAndTheirPhotos() {
        // Registered under the contacts authority, so PlatformUtils's contact queries resolve to
        // this provider.
        SQLiteDatabase db = Robolectric.setupContentProvider(Contacts.class, "com.android.contacts").db;
        // Ann has phones and a photo, Bob has has_phone_number 0, and contact 3 has a phone but a
        // null name.
        db.execSQL("insert into contacts values (1, 'Ann', 1, 5), (2, 'Bob', 0, 0), (3, null, 1, 0)");
        db.execSQL("insert into phones values (1, '555-0101'), (1, '555-0102'), (3, '555-0103')");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        db.execSQL("insert into photo values (1, ?)", new Object[] {png.toByteArray()});

        String[][] contacts = PlatformUtils.getContacts();
        // Bob has no phone number, so he is left out. Each row is id, name, then every phone of
        // that contact in turn.
        assertEquals(2, contacts.length);
        assertArrayEquals(new String[] {"1", "Ann", "555-0101", "555-0102"}, contacts[0]);
        // A null display name comes back as "".
        assertArrayEquals(new String[] {"3", "", "555-0103"}, contacts[1]);

        byte[] thumb = PlatformUtils.getThumbDataForContact("1");
        assertEquals("\u0089PNG", new String(thumb, 0, 4, java.nio.charset.StandardCharsets.ISO_8859_1));
        assertEquals(3, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());
        // A contact with no photo row and an id that matches nothing both give an empty array, not
        // null.
        assertEquals(0, PlatformUtils.getThumbDataForContact("3").length);
        assertEquals(0, PlatformUtils.getThumbDataForContact("not-an-id").length);
    }

    @Test
    public void mailSmsAndLinksStartTheirScreens() throws Exception {
        PlatformUtils.sendEmail("a@b.example", "Subject", "<b>Hi</b>", true);
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:a@b.example", mail.getDataString());
        assertEquals("Subject", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // With the html flag the body is parsed into a Spanned, so the <b> tags are gone and only
        // "Hi" is left as text.
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT) instanceof Spanned);
        assertEquals("Hi", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim());
        PlatformUtils.sendEmail("a@b.example", "Subject", "<b>Hi</b>", false);
        mail = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Without the flag the body is passed as raw text, tags included.
        assertEquals("<b>Hi</b>", mail.getCharSequenceExtra(Intent.EXTRA_TEXT));

        Future<?> sms = PlatformUtils.sendSMS("5550101", "come play", 42L);
        // sendSMS returns a Future; this waits up to about 3 s for it to finish and start the
        // composer.
        for (int i = 0; i < 300 && !sms.isDone(); i++) Thread.sleep(10);
        Intent composer = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, composer.getAction());
        assertEquals("sms:5550101", composer.getDataString());
        assertEquals("come play", composer.getStringExtra("sms_body"));
        // The native callback with the request id 42 is queued, not made at once;
        // processAsyncResults delivers it.
        assertFalse(Engine.calls().contains("PlatformUtils.doNativeActionWithParameter(42, true)"));
        PlatformUtils.processAsyncResults();
        assertTrue(Engine.calls().contains("PlatformUtils.doNativeActionWithParameter(42, true)"));

        PlatformUtils.redirectToURL("http://127.0.0.1/page");
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/page", view.getDataString());
    }

    @Test
    public void rootStoreAndModelChecks() {
        // Default build tags give false; adding test-keys to the tags makes it true.
        assertFalse(PlatformUtils.isCharged());
        ShadowBuild.setTags("release-keys,test-keys");
        assertTrue(PlatformUtils.isCharged());

        // isInstalled takes a regular expression matched against installed package names; the
        // app's own package matches here.
        assertTrue(PlatformUtils.isInstalled("com\\.quaratra\\..*"));
        assertFalse(PlatformUtils.isInstalled("com\\.amazon\\..*"));
        assertTrue(PlatformUtils.hasGoogleBilling());
        assertFalse(PlatformUtils.hasAmazonBilling());
        PackageInfo store = new PackageInfo();
        store.packageName = "com.amazon.venezia";
        // Installing the Amazon store package turns on Amazon billing and keeps Google billing
        // available.
        shadowOf(game.getPackageManager()).installPackage(store);
        assertTrue(PlatformUtils.isInstalled("com\\.amazon\\..*"));
        assertTrue(PlatformUtils.hasGoogleBilling());
        assertTrue(PlatformUtils.hasAmazonBilling());
        assertFalse(PlatformUtils.isKindleFire());
        ShadowBuild.setManufacturer("Amazon");
        assertTrue(PlatformUtils.isKindleFire());
        // Once the manufacturer is Amazon, the device counts as a Kindle Fire and Google billing
        // is off.
        assertFalse(PlatformUtils.hasGoogleBilling());
        assertTrue(PlatformUtils.hasAmazonBilling());

        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("SM-G900F");
        // SM-G900F is reported as waiting on the device and SM-G920F is not.
        assertTrue(PlatformUtils.waitingOnDevice());
        ShadowBuild.setModel("SM-G920F");
        assertFalse(PlatformUtils.waitingOnDevice());
    }

    @Test
    public void screenVibratorAndWakeLock() {
        assertFalse(PlatformUtils.isTablet());
        RuntimeEnvironment.setQualifiers("large");
        // isTablet follows the screen-size qualifier: true once it is "large".
        assertTrue(PlatformUtils.isTablet());

        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(PlatformUtils.canVibrate());
        PlatformUtils.vibrate();
        // vibrate asks for one 1500 ms pulse.
        assertEquals(1500, shadowOf(vibrator).getMilliseconds());
        shadowOf(vibrator).setHasVibrator(false);
        // canVibrate follows the vibrator's hasVibrator flag.
        assertFalse(PlatformUtils.canVibrate());

        PlatformUtils.acquireWakeLock();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        PlatformUtils.releaseWakeLock();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // A second release after the lock is freed must not throw.
        PlatformUtils.releaseWakeLock();
    }

    @Test
    public void storageDatesTransactionIdsAndFonts() throws Exception {
        String dir = PlatformUtils.getStorageDir();
        // 100 blocks in total, 20 free and 10 available; at 4096 bytes a block that gives 10 ×
        // 4096 = 40960, so the result comes from available blocks, not free ones.
        ShadowStatFs.registerStats(dir, 100, 20, 10);
        assertEquals(10L * 4096, PlatformUtils.availableBytesOnDevice());
        try (FileOutputStream out = new FileOutputStream(new File(dir, "five.bin"))) {
            out.write(new byte[5]);
        }
        // Paths are resolved against the storage dir; a missing file gives 0 rather than an error.
        assertEquals(5, PlatformUtils.fileSizeForPath("five.bin"));
        assertEquals(0, PlatformUtils.fileSizeForPath("missing.bin"));

        // UTC is the default zone so the strings do not depend on the host. 1700000000 s after the
        // epoch is 22:13 UTC on 14 Nov 2023, shown in 12-hour short form.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        assertEquals("01/01/70 12:00 AM", PlatformUtils.platformDateStringFromUTC(0));
        assertEquals("11/14/23 10:13 PM", PlatformUtils.platformDateStringFromUTC(1700000000));

        // A name-based UUID, so the same order id always gives the same result. "TC_SHORTENED_" is
        // 13 chars and the UUID is 36, making 49.
        String id = PlatformUtils.uuid3ForTransactionId("order-1");
        assertEquals("TC_SHORTENED_9bda7661-aa7d-364b-a707-67917dd010da", id);
        assertEquals(49, id.length());
        assertEquals(id, PlatformUtils.uuid3ForTransactionId("order-1"));
        assertNotEquals(id, PlatformUtils.uuid3ForTransactionId("order-2"));

        // The host has no /system/fonts: the list read from it is given here.
        ReflectionHelpers.setStaticField(PlatformUtils.class, "fonts", new ArrayList<>(Arrays.asList("Roboto-Regular")));
        // A name matches with or without the ".ttf" suffix.
        assertTrue(PlatformUtils.fontExists("Roboto-Regular"));
        assertTrue(PlatformUtils.fontExists("Roboto-Regular.ttf"));
        assertFalse(PlatformUtils.fontExists("Roboto-Bold.ttf"));
    }
}
