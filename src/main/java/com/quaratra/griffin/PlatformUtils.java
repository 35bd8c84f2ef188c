/*
 * Static bridge between the game's native engine and Android. Native methods declared here call
 * into the engine, and public static methods are called from it. initialize must run first with
 * the game activity: it fills the shared static fields (preferences, DeviceConfig, window and
 * notification managers, wake lock, async runner, billing controller) that later calls use
 * directly. Downloads, web requests and the SMS composer run on AsyncCallbackRunner threads, and
 * their results reach native code only when processAsyncResults is polled, which runs each
 * finished task's doCallback on the polling thread. Preferences, scheduled and shown
 * notifications, purchases and device-information JSON are each routed through these same shared
 * fields.
 */
package com.quaratra.griffin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.text.ClipboardManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.sponsorpay.sdk.android.SponsorPay;
import com.sponsorpay.sdk.android.utils.SPDynamicExchangeRatePublisher;
import com.sponsorpay.sdk.android.utils.SponsorPayLogger;
import com.quaratra.blueharvest.firebase.PlatformFirebase;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Pattern;

import okhttp3.Response;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static and shared by every caller, so a second initialize call replaces the
 * activity, managers, runner and billing controller that earlier calls set up.
 */
@SuppressWarnings("UnusedDeclaration")
public class PlatformUtils {
    private static final String TAG = "PlatformUtils";
    /**
     * Set by initialize and used for system services, UI-thread posts, broadcasts and starting
     * intents; it stays null until then, and only clearNotifications() checks for that.
     */
    private static GameActivity initialActivity = null;
    private static PowerManager powerManager;
    /**
     * Created in initialize as a screen-dim lock; acquireWakeLock and releaseWakeLock are its only
     * users here.
     */
    private static PowerManager.WakeLock wakeLock;

    /**
     * Set in initialize from the package's FLAG_DEBUGGABLE bit, so it follows the build type
     * rather than any runtime switch.
     */
    public static boolean isDebugMode = false;

    /**
     * Action of the broadcast sent by updateBGM, with the file name carried in the "filename"
     * extra.
     */
    private static final String BGM_UPDATED_ACTION = "com.quaratra.griffin.BGM_UPDATED";
    private static final String OPEN_SETTINGS_INTENT = "com.quaratra.griffin.open_settings";

    /**
     * Filled lazily by fontExists with the base names of .ttf files under /system/fonts; once
     * built it is never refreshed.
     */
    private static ArrayList<String> fonts;

    private static final String CACHE_BASE = "/Android/data/";

    /**
     * Set by initialize to CACHE_BASE plus the subdirectory; the directory that initialize
     * actually creates comes from getStorageDir, not from this value.
     */
    private static String CACHE_DIR = null;

    /**
     * Absolute path of the installed package file, taken from ApplicationInfo.sourceDir during
     * initialize.
     */
    private static String bundleDir;

    /**
     * Created by initialize and set to null by shutdown; downloadUrlAsync, webRequestAsync,
     * sendSMS, the cancel methods and processAsyncResults all dereference it, so they need
     * initialize to have run since the last shutdown.
     */
    private static AsyncCallbackRunner runner;
    private static WindowManager windowManager;

    private static SharedPreferences preferences;
    /**
     * One shared pending editor, created lazily by editPreferences and dropped by
     * commitPreferences; every setter in this class applies it straight away, so puts are not
     * batched across setters.
     */
    private static SharedPreferences.Editor editor;

    /**
     * Request-code counter for scheduled alarms: each scheduleLocalNotification uses the current
     * value and then increments it, and the new value is saved as "lastNotificationId" so
     * clearNotifications can cancel codes 0 up to that value minus one.
     */
    private static int notificationId = 0;

    private static NotificationManager mNotificationManager;
    /**
     * Counter for shown notifications, used as the NotificationManager id and, in one overload, as
     * the PendingIntent request code; it starts at 0 in each process.
     */
    private static int lastNotificationId = 0;
    /**
     * At most one overlay WebView; it is created and removed only inside Runnables posted to the
     * UI thread.
     */
    private static WebView loadingView;

    /**
     * Extra key that carries the notification id from the scheduled alarm intent into the launch
     * intent built by the Bundle overload of showNotification.
     */
    public static final String NOTIFICATION_ID_KEY = "notificationID";

    private static final String WEBVIEW_HIDE_INTENT = "com.quaratra.webview.hide";
    private static final String WEBVIEW_SHOW_INTENT = "com.quaratra.webview.show";

    /**
     * Built in initialize; most device-information getters, the billing checks and the user-agent
     * builder read it without a null check.
     */
    private static DeviceConfig deviceConfig;

    /**
     * Created by initialize and recreated by resume when missing; shutdown releases it but keeps
     * the reference.
     */
    private static GoogleBillingController googlePlayBillingController;

    /**
     * Broadcast actions used by onProductsLoadedCallback and onPurchaseCompleteCallback, with the
     * JSON in the "productInfo" and "purchaseInfo" extras.
     */
    private static final String PRODUCT_RESPONSE_INTENT = "com.quaratra.product.response";
    private static final String PURCHASE_RESPONSE_INTENT = "com.quaratra.purchase.response";

    /**
     * Plain flags that callers set through the matching setters; the getters return what was
     * stored and never ask the system.
     */
    private static boolean mCanGetAccounts = false;
    private static boolean mCanWriteExternalStorage = false;
    private static boolean mCanGetPhoneState = false;

    private static boolean isAlertShowing = false;

    /**
     * The stored value is later written as "idfa" inside android_identifiers by getDeviceInfo.
     */
    public static void setIdfa(String idfa) {
        PlatformUtils.idfa = idfa;
    }

    private static String idfa;

    private static final String SMS_SENT_ACTION = "com.quaratra.griffin.SMS_SENT";

    /**
     * Filled by initSponsorPay; the currency hash is reused later by showSponsorPayOffers.
     */
    private static String sponsorPayAppId = "";
    private static String sponsorPaySecretKey = "";
    private static String sponsorPayCurrencyHash = "";
    private static final String C2DM_ROLE_ACCOUNT = "push-account@mail.example";
    /**
     * When empty, initSponsorPay uses the device id as the user id instead.
     */
    private static String playerId = "";

    /**
     * Namespace and prefix used by uuid3ForTransactionId; the namespace must stay the same for ids
     * to remain stable between runs.
     */
    private static final String TRANSACTION_UUID3_NAMESPACE = "9bb2cf9f-14ea-4599-8805-1d138e11fd71";
    private static final String TRANSACTION_SHORT_PREFIX = "TC_SHORTENED_";

    private static final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    /**
     * Entry points implemented in the engine's native library; calling any of them before that
     * library is loaded throws UnsatisfiedLinkError.
     */
    public static native void onLocaleChanged();
    public static native void onLocaleReverted(int idx);
    public static native void onKeyBoardVisibility(boolean visible);
    public static native void onLowMemory();

    public static native void onNewUri(String uri);

    public static native void onGotProductDetails(String response);
    public static native void onProductsLoaded(String response);
    public static native void onPurchaseComplete(String response);
    public static native void onShutdown();

    public static native void setLaunchUri(String uri);
    public static native void setLaunchAction(String action, String param);

    public static native String createSentryMessage(String stacktrace);
    public static native void setReadyToSendSentryMessages();
    public static native boolean isSamsungBuild();
    public static native void onPushNotifReceived(String param);
    public static native void registerAmazonPushNotification(String token);
    public static native void onPushRegistration(String param);
    public static native void trackLaunchWithNotification(String param);

    /**
     * Every key read through the typed getters is recorded here so getReadPrefsAsStrings can
     * report it; being a set, a key read many times appears once.
     */
    static HashSet<String> readUserPrefKeys = new HashSet<String>();

    public static boolean initialize(final Activity activity, String cacheSubdir,
                                     int preferencesResourcesId) {
        // CACHE_DIR is assigned before anything can fail, so it is set even when initialize later
        // returns false.
        CACHE_DIR = CACHE_BASE + cacheSubdir;

        // With readAgain false the XML defaults are written only on the first run and never
        // overwrite values the user has already saved.
        PreferenceManager.setDefaultValues(
                activity, preferencesResourcesId, false);

        preferences = PreferenceManager.getDefaultSharedPreferences(activity);

        deviceConfig = new DeviceConfig(activity, cacheSubdir);
        // Each initialize call increments the run counter, so run numbers count initializations
        // rather than process starts.
        deviceConfig.incrementRuns();

        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        final String packageName = activity.getPackageName();
        final PackageManager pm = activity.getPackageManager();

        // The activity must be a GameActivity or this cast throws ClassCastException; it has to be
        // stored before getStorageDir below, which reads initialActivity.
        initialActivity = (GameActivity)activity;
        mNotificationManager = (NotificationManager) initialActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        powerManager = (PowerManager) initialActivity.getSystemService(Context.POWER_SERVICE);
        // The lock is created but not acquired here; acquireWakeLock does that.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "griffinWakeLock");

        BackgroundMusic.getInstance().setContext(activity);

        // getStorageDir returns null unless external storage is mounted; in that case the user
        // gets a toast, the activity is finished and false is returned, so the runner and billing
        // are never created.
        final String cacheDir = getStorageDir();
        if (cacheDir == null) {
            String message;
            String state = Environment.getExternalStorageState();
            // MEDIA_CHECKING means storage may become available shortly, so the user is told to
            // retry rather than that storage is missing.
            if (state.equals(Environment.MEDIA_CHECKING)) {
                message = "Your external storage is not ready yet.  Please try again later.";
            } else {
                message = "This game needs external storage!";
            }
            Toast.makeText(initialActivity, message, Toast.LENGTH_LONG).show();
            initialActivity.finish();
            return false;
        }

        // The result of createCacheDir is ignored; it is false whenever the .nomedia file already
        // exists.
        createCacheDir(cacheDir, activity);

        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            // Any non-zero FLAG_DEBUGGABLE bit turns debug mode on and shows a short warning
            // toast.
            isDebugMode = ((packageInfo.applicationInfo.flags &
                    ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            if (isDebugMode) {
                Toast.makeText(activity, "debuggable - not for release",
                        Toast.LENGTH_SHORT).show();
            }

            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            bundleDir = appInfo.sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            logException(e);
            // A missing own package is treated as fatal: the exception is logged and reported,
            // then rethrown unchecked.
            throw new RuntimeException("Unable to locate package dir...", e);
        }

        runner = new AsyncCallbackRunner();

        // Billing is set up last, after the runner, and only when initialization has otherwise
        // succeeded.
        initializeGoogleBilling(initialActivity);

        return true;
    }

    /**
     * Needs initialize first, since it reads deviceConfig and initialActivity; logging is turned
     * on for every build, not only debug ones.
     */
    public static void initSponsorPay(String appId, String secretKey, String currencyHash) {
        sponsorPayAppId = appId;
        sponsorPaySecretKey = secretKey;
        sponsorPayCurrencyHash = currencyHash;

        SponsorPayLogger.enableLogging(true);

        String deviceId = deviceConfig.getDeviceId();
        // Example: playerId "" and device id "abc" start the SDK with user id "abc"; any non-empty
        // playerId is used instead.
        String userId = !playerId.equals("") ? playerId : deviceId;
        SponsorPay.start(sponsorPayAppId, userId, sponsorPaySecretKey, initialActivity.getApplicationContext());
    }

    public static void initializeGoogleBilling(GameActivity activity) {
        googlePlayBillingController = new GoogleBillingController(activity);
    }

    public static GoogleBillingController getGoogleBillingController() {
        return googlePlayBillingController;
    }

    /**
     * False both before billing is initialized and when the controller reports billing
     * unsupported.
     */
    public static boolean isGoogleIapServiceReady() {
        return googlePlayBillingController != null &&
                googlePlayBillingController.isBillingSupported();
    }

    /**
     * Has no body, so results passed here are dropped.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Has no body; the notice has no effect.
     */
    public static void onIAB3Unavailable() {
    }

    public static void vibrate() {
        // Requires initialize for the activity; the system service is looked up on every call.
        final Vibrator vibrator = (Vibrator) initialActivity
                .getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 1500 milliseconds
        vibrator.vibrate(1500);
    }

    public static boolean canVibrate()
    {
        // A NoSuchMethodError from hasVibrator is caught below and treated as meaning the device
        // can vibrate.
        Vibrator v = (Vibrator) initialActivity.getSystemService(Context.VIBRATOR_SERVICE);
        try {
            return v.hasVibrator();
        }
        catch(NoSuchMethodError nsme){
            return true;  // hasVibrator() is missing on old devices; assume it can vibrate.
        }

    }
    public static void resume() {
        // Restarting swaps in a fresh thread pool; tasks already submitted keep their entries in
        // the runner's map, so their callbacks still fire from processAsyncResults once they
        // finish.
        restartAsyncRunner();
        if (googlePlayBillingController != null) {
            googlePlayBillingController.resume();
        } else {
            // Covers the case where no controller exists yet; an existing controller is resumed
            // rather than replaced.
            initializeGoogleBilling(initialActivity);
        }
    }

    public static void shutdown () {
        // After this the runner is null, so the async methods and processAsyncResults need
        // initialize again before use.
        if (runner != null) {
            runner.shutdown();
            runner = null;
        }
        if (googlePlayBillingController != null) {
            Log.w(TAG, "Cleaning up IAB");
            googlePlayBillingController.release();
        }
        // The native engine is told about the shutdown last, after Java-side workers and billing
        // are released.
        onShutdown();
    }

    public static void restartAsyncRunner()
    {
        if (runner != null) {
            runner.restart();
        }
    }

    public static Activity getActivity() {
        return initialActivity;
    }

    /**
     * Runs on the calling thread and blocks until GriffinHttpClient has finished fetching the
     * file.
     */
    public static GriffinHttpClient.GetFileResult downloadUrl(final String urlString, final String fileName)
    {
        return GriffinHttpClient.FileLoader.getFile(urlString, fileName);
    }

    /**
     * Position arguments mix units: x and y are fractions of the screen, offsets and sizes are
     * pixels, anchors are fractions of the view size.
     */
    public static void addLoadingView(
            final String url, final float x, final float y, final float offsetX,
            final float offsetY, final float anchorX, final float anchorY, final float width,
            final float height)
    {
        final Activity activity = getActivity();

        DisplayMetrics display = new DisplayMetrics();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // Real screen size in pixels and density are needed both for the margins and to convert
        // the image size to CSS pixels.
        wm.getDefaultDisplay().getMetrics(display);

        final FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams((int) width, (int) height);
        // Example: screen width 1080, x 0.5, offsetX 0, anchorX 0.5, width 200 gives leftMargin
        // 540 + 0 - 100 = 440, centring the view horizontally.
        params.leftMargin = (int) (x * display.widthPixels + offsetX - (anchorX * width));
        params.topMargin = (int) (y * display.heightPixels + offsetY - (anchorY * height));

        // The image size is divided by density because the WebView lays out in CSS pixels; width
        // 200 at density 2.0 becomes 100px, filling the 200-pixel view.
        final String html = "<!DOCTYPE html>" +
                "<html>" +
                "<head>" +
                "<style type=\"text/css\">" +
                "html,body{margin:0;}" +
                "img{" +
                "position:fixed;width:" + (int) (width / display.density) + "px;height:" +
                (int) (height / display.density) + "px;}" +
                "</style>" +
                "</head>" +
                "<body><img src=\"" + url + "\"></body>" +
                "</html>";

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only one loading view can exist; a second call while one is shown is ignored,
                // including its new URL and position.
                if (loadingView == null) {
                    loadingView = new WebView(activity);
                    loadingView.setBackgroundColor(Color.TRANSPARENT);
                    activity.addContentView(loadingView, params);
                    // The asset base URL lets a relative image src resolve inside the app's assets
                    // folder.
                    loadingView.loadDataWithBaseURL("file:///android_asset/", html, "text/html",
                            "UTF-8", null);
                    loadingView.getSettings().setLoadWithOverviewMode(true);
                }
            }
        });
    }

    public static void removeLoadingView()
    {
        Activity activity = getActivity();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check makes repeated removals harmless; clearing the field lets the
                // next addLoadingView create a new view.
                if (loadingView != null) {
                    ViewGroup parent = (ViewGroup) loadingView.getParent();
                    parent.removeView(loadingView);
                    loadingView = null;
                }
            }
        });
    }

    /**
     * The returned future is the handle for cancelAsyncDownload; the native callback runs later,
     * from processAsyncResults, once the download is done.
     */
    public static Future<?> downloadUrlAsync(final String urlString, final String fileName,
                                             final long callback)
    {
        final DownloaderRequest request =
                new DownloaderRequest(urlString, fileName, callback);

        return runner.submit(request);
    }

    /**
     * options is passed to the request as its list of calls, and requestId travels with the task
     * so the native callback can match the response.
     */
    public static Future<?> webRequestAsync(final String urlString,
                                            final String body, final String options,
                                            final long callback, int requestId)
    {
        final WebRequest request = new WebRequest(urlString, body, options, callback, requestId);
        return runner.submit(request);
    }

    /**
     * Cancelled work never gets its callback, even when it had already finished before the cancel.
     */
    public static void cancelAsyncDownload(Future<?> download)
    {
        runner.cancel(download);
    }

    public static void cancelAsyncWebRequest(Future<?> webrequest)
    {
        runner.cancel(webrequest);
    }

    /**
     * Returns just the decimal form of the code, e.g. 404 gives "404", with no reason phrase.
     */
    public static String getNameForStatusCode(int code)
    {
        return Integer.toString(code);
    }

    public static boolean isNetworkConnected()
    {
        final ConnectivityManager connectivityManager = (ConnectivityManager) initialActivity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection; a present but not yet connected one also
        // gives false.
        final NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        return info != null && info.isConnected();
    }

    public static final String getCallstack() {
        // The returned text also contains the frames of getStackTrace and getCallstack itself.
        StackTraceElement[] stackElements = Thread.currentThread().getStackTrace();
        return Arrays.toString(stackElements);
    }

    public static void processAsyncResults()
    {
        // Must be polled regularly, for example once per frame; finished tasks' callbacks run
        // synchronously on the thread that calls this.
        runner.doCallbacks();
    }

    private static DeviceConfig getDeviceConfig() {
        return deviceConfig;
    }

    public static ContentResolver getContentResolver() {
        return deviceConfig.getContentResolver();
    }

    /**
     * Joins several exception reports with ";" plus a line break between them.
     */
    private static void logAndAccumulateException(StringBuilder exceptions, Exception e) {
        final int length = exceptions.length();
        if (length > 0) {
            // logException output usually ends in a newline, so the ";" goes before it: "A\n"
            // becomes "A;\n" and the next report follows on its own line.
            if (exceptions.charAt(length - 1) == '\n') {
                exceptions.insert(length - 1, ';');
            } else {
                exceptions.append(";\n");
            }
        }
        exceptions.append(logException(e));
    }

    private static long getTotalMemory() {
        try {
            // The reader is buffered at 8 KB, though only the first line is read.
            FileReader meminfoFile = new FileReader("/proc/meminfo");
            BufferedReader reader = new BufferedReader(meminfoFile, 8 * 1024);

            String line = reader.readLine();

            // Example: "MemTotal:     3867012 kB" splits into ["MemTotal:", "3867012", "kB"], and
            // 3867012 / 1024 gives 3776 MB by integer division.
            String[] lineBits = line.split("\\s+");
            for(String s : lineBits) {
                // Each token is logged at info level with the whole line as the tag.
                Log.i(line, s + "\t");
            }

            long totalMemoryMb = Integer.parseInt(lineBits[1]) / 1024;

            reader.close();

            return totalMemoryMb;
        }
        catch (IOException ex) {
            // Only IOException maps to -1; a malformed number throws NumberFormatException, which
            // getDeviceInfo catches per field.
            return -1;
        }
    }

    public static long getFreeMemory() {
        try {
            FileReader meminfoFile = new FileReader("/proc/meminfo");
            BufferedReader reader = new BufferedReader(meminfoFile, 8 * 1024);

            String line = reader.readLine();
            // The first line is skipped; on Linux the second line of /proc/meminfo is MemFree,
            // parsed in kB and converted to MB like the total.
            line = reader.readLine();

            String lineBits[] = line.split("\\s+");
            for(String s : lineBits) {
                Log.i(line, s + "\t");
            }

            long freeMemoryMb = Integer.parseInt(lineBits[1]) / 1024;

            reader.close();

            return freeMemoryMb;
        }
        catch (IOException ex) {
            return -1;
        }
    }

    public static String getIPAddress()
    {
        try {
            // Interfaces and addresses are walked in the order the system reports them, and the
            // first non-loopback address wins, whether IPv4 or IPv6.
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr: Collections.list(intf.getInetAddresses())) {
                    if (!addr.isLoopbackAddress()) {
                        // Upper-casing affects only hexadecimal IPv6 digits and the scope suffix;
                        // IPv4 dotted text is unchanged.
                        String sAddr = addr.getHostAddress().toUpperCase();
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
                        if (isIPv4)
                            return sAddr;
                        else {
                            // drop ip6 port suffix (strip % char onward)
                            int delim = sAddr.indexOf('%');
                            // Example: "FE80::1%WLAN0" becomes "FE80::1".
                            return delim < 0 ? sAddr : sAddr.substring(0, delim);
                        }
                    }
                }
            }
        } catch (Exception ex) { }
        // Reached when no non-loopback address exists or any exception occurs, so callers get ""
        // rather than null.
        return "";
    }

    /**
     * Every field sits in its own try block, so one failing getter costs only that key; the
     * failures are joined and stored under "error".
     */
    public static String getDeviceInfo() {
        final DeviceConfig deviceConfig = getDeviceConfig();
        final JSONObject deviceInfo = new JSONObject();
        final StringBuilder exceptions = new StringBuilder();

        try {
            deviceInfo.put("install_id", deviceConfig.getInstallId());
        } catch (Exception e) {
            logAndAccumulateException(exceptions, e);
        }

        try {
            deviceInfo.put("locale", deviceConfig.getLocale());
        } catch (Exception e) {
            logAndAccumulateException(exceptions, e);
        }

        try {
            deviceInfo.put("language", deviceConfig.getLanguage());
        } catch (Exception e) {
            logAndAccumulateException(exceptions, e);
        }

        try {
            deviceInfo.put("country", deviceConfig.getUserCountry());
        } catch (Exception e) {
            logAndAccumulateException(exceptions, e);
        }

        try {
            deviceInfo.put("os_version", deviceConfig.getOSVersion());
        } catch (Exception e) {
            logAndAccumulateException(exceptions, e);
        }

        try {
            deviceInfo.put("network_info", deviceConfig.getNetworkInfo());
        } catch (Exception e) {
            logAndAccumulateException(exceptions, e);
        }

        try {
            deviceInfo.put("network_link_Mbps", deviceConfig.getNetworkLinkMbps());
        } catch (Exception e) {
            logAndAccumulateException(exceptions, e);
        }

        try {
            final String deviceId = deviceConfig.getDeviceId();
            // Two ids are compared, one from the default getDeviceId and one from
            // getDeviceId(false); when they differ both are reported and the mismatch is logged.
            final String newDeviceId = deviceConfig.getDeviceId(false);
            deviceInfo.put("device_id", deviceId);
            if (!deviceId.equals(newDeviceId)) {
                Log.e(TAG, "deviceInfo: Different device ids detected: " + deviceId + " and " + newDeviceId);
                deviceInfo.put("new_device_id", newDeviceId);
            }
        } catch (Exception e) {
            logAndAccumulateException(exceptions, e);
        }

        try {
            deviceInfo.put("device_id_prefer_imei", deviceConfig.getDeviceIdPreferIMEI());
        } catch (Exception e) {
            logAndAccumulateException(exceptions, e);
        }

        try {
            deviceInfo.put("device_model", deviceConfig.getDevice());
        } catch (Exception e) {
            logAndAccumulateException(exceptions, e);
        }

        try {
            deviceInfo.put("device_model_name", deviceConfig.getModel());
        } catch (Exception e) {
            logAndAccumulateException(exceptions, e);
        }

        try {
            deviceInfo.put("device_manufacturer", deviceConfig.getManufacturer());
        } catch (Exception e) {
            logAndAccumulateException(exceptions, e);
        }

        try {
            deviceInfo.put("run_number", deviceConfig.getRunNumber());
        } catch (Exception e) {
            logAndAccumulateException(exceptions, e);
        }

        try {
            deviceInfo.put("run_number_this_version", deviceConfig.getRunNumberThisVersion());
        } catch (Exception e) {
            logAndAccumulateException(exceptions, e);
        }

        try {
            deviceInfo.put("timezone_gmt_offset", deviceConfig.getTimeZoneOffset());
        } catch (Exception e) {
            logAndAccumulateException(exceptions, e);
        }

        try {
            deviceInfo.put("appid", deviceConfig.getAppId());
        } catch (Exception e) {
            logAndAccumulateException(exceptions, e);
        }

        try {
            deviceInfo.put("software_version", deviceConfig.getSoftwareVersion());
        } catch (Exception e) {
            logAndAccumulateException(exceptions, e);
        }

        try {
            deviceInfo.put("os_type", deviceConfig.getOsType());
        } catch (Exception e) {
            logAndAccumulateException(exceptions, e);
        }

        try {
            deviceInfo.put("identifier_type", deviceConfig.getIdType());
        } catch (Exception e) {
            logAndAccumulateException(exceptions, e);
        }

        // "memory_cap" is the heap size of the dalvik VM, in MB
        try {
            ActivityManager am = (ActivityManager) initialActivity.getSystemService(Context.ACTIVITY_SERVICE);
            // getMemoryClass returns the per-app heap limit in megabytes.
            deviceInfo.put("memory_cap", am.getMemoryClass());
        } catch (Exception e) {
            logAndAccumulateException(exceptions, e);
        }

        // "native_memory_cap" is the total amount of memory reported by /proc/meminfo, in MB
        try {
            // -1 here means /proc/meminfo could not be read.
            deviceInfo.put("native_memory_cap", getTotalMemory());
        } catch (Exception e) {
            logAndAccumulateException(exceptions, e);
        }

        try {
            deviceInfo.put("starting_free_memory", getFreeMemory());
        } catch (Exception e) {
            logAndAccumulateException(exceptions, e);
        }

        try {
            JSONObject androidIdentifiers = deviceConfig.getAllIds();
            // The map returned by getAllIds is extended with the stored referrer and idfa; an idfa
            // that is still null removes the key, since org.json's put with null deletes the
            // entry.
            androidIdentifiers.put("referrer_str", GoogleMarketReferrerReceiver.getReferrerString(preferences));
            androidIdentifiers.put("idfa", idfa);
            deviceInfo.put("android_identifiers", androidIdentifiers);
        } catch (Exception e) {
            logAndAccumulateException(exceptions, e);
        }

        try {
            deviceInfo.put("ip_address", getIPAddress());
        } catch (Exception e) {
            logAndAccumulateException(exceptions, e);
        }

        // The "error" key appears only when at least one field failed.
        if (exceptions.length() > 0) {
            try {
                deviceInfo.put("error", exceptions.toString());
            } catch (JSONException e) {
                logException(e);
            }
        }

        String deviceInfoString = deviceInfo.toString();
        Log.d(TAG, "deviceInfo as json String: "+ deviceInfoString);
        return deviceInfoString;
    }

    public static String getDeviceId() {
        // Needs initialize; before that, getDeviceIdEarly is the variant to use.
        return getDeviceConfig().getDeviceId();
    }

    /**
     * Usable before initialize, e.g. from receivers; it also sets the shared preferences as a side
     * effect and builds a throwaway DeviceConfig that does not count a run.
     */
    public static String getDeviceIdEarly(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return new DeviceConfig(context, "").getDeviceId();
    }

    public static String getUserAgent() {
        String appId = deviceConfig.getAppId();
        // Keeps only the text after the last dot: app id "a.b.game" gives "game", and an id
        // without dots is used whole because lastIndexOf returns -1.
        String appIdWithoutSuffix = appId.substring(appId.lastIndexOf(".") + 1);
        return appIdWithoutSuffix + "/" + deviceConfig.getSoftwareVersion() + " " +
                deviceConfig.getOsType() + "/" + deviceConfig.getOSVersion();
    }

    // Figure out where files can be written to.
    public static String getStorageDir()
    {
        // Only a fully mounted state counts; read-only, checking and removed states all give null.
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Log.w(TAG, "primary \"external\" storage device state: " + state);
            return null;
        }
        // Uses the app-specific external files directory, which needs initialActivity to be set.
        File externalStorageDir = initialActivity.getExternalFilesDir(null);

        return externalStorageDir.getAbsolutePath();
    }

    /**
     * Same rule as getStorageDir() but with a caller-supplied context, so it works when no
     * activity exists, such as from notification code.
     */
    public static String getStorageDir(Context context) {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Log.w(TAG, "primary \"external\" storage device state: " + state);
            return null;
        }
        File externalStorageDir = context.getExternalFilesDir(null);

        return externalStorageDir.getAbsolutePath();

    }

    public static String getBundleDir()
    {
        return bundleDir;
    }

    /**
     * Like getDeviceInfo, each field is fetched separately, but the collected errors are never
     * added to the returned JSON.
     */
    public static String getExtraDeviceInfo() {
        final DeviceConfig deviceConfig = getDeviceConfig();
        final JSONObject deviceInfo = new JSONObject();
        final StringBuilder exceptions = new StringBuilder();

        try {
            deviceInfo.put("device_board", deviceConfig.getBoard());
        } catch (Exception e) {
            logAndAccumulateException(exceptions, e);
        }

        try {
            deviceInfo.put("device_brand", deviceConfig.getBrand());
        } catch (Exception e) {
            logAndAccumulateException(exceptions, e);
        }

        try {
            deviceInfo.put("device_cpu_abi", deviceConfig.getCpuAbi());
        } catch (Exception e) {
            logAndAccumulateException(exceptions, e);
        }

        try {
            deviceInfo.put("device_cpu_abi2", deviceConfig.getCpuAbi2());
        } catch (Exception e) {
            logAndAccumulateException(exceptions, e);
        }

        try {
            deviceInfo.put("device_display", deviceConfig.getDisplay());
        } catch (Exception e) {
            logAndAccumulateException(exceptions, e);
        }

        try {
            deviceInfo.put("device_hardware", deviceConfig.getHardware());
        } catch (Exception e) {
            logAndAccumulateException(exceptions, e);
        }

        try {
            deviceInfo.put("device_build_id", deviceConfig.getBuildId());
        } catch (Exception e) {
            logAndAccumulateException(exceptions, e);
        }

        try {
            deviceInfo.put("device_product", deviceConfig.getProduct());
        } catch (Exception e) {
            logAndAccumulateException(exceptions, e);
        }

        return deviceInfo.toString();
    }

    /**
     * Returns an empty array on a null response or an IOException, so callers cannot tell a
     * failure apart from an empty body.
     */
    public static byte[] webRequestSync(String uri, String body, String options) {
        byte[] returnBytes = new byte[0];
        try {
            Response response = webRequest(uri, body, options);
            if (response != null) {
                returnBytes = response.body().bytes();
            }
        } catch (IOException e) {
            Log.d(TAG, "server error" + e);
        }

        return returnBytes;
    }

    /**
     * Only ApiException is turned into a null result with a Firebase log entry; other exceptions
     * from the client propagate to the caller.
     */
    public static Response webRequest(String uri, String body, String options) {
        Response response;
        try {
            response = GriffinHttpClient.ServerApi.sendPrebuiltRequest(uri, body, options);
        }
        catch(ApiException e) {
            PlatformFirebase.shared().addLog("webRequest failed: " + uri);
            response = null;
        }

        return response;
    }

    public static int getScreenDpi() {
        final DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        Log.v(TAG, String.format("DisplayMetrics: xdpi = %.02f, ydpi = %.02f, densityDpi = %d",
                metrics.xdpi, metrics.ydpi, metrics.densityDpi));
        // Return the minimum of the horizontal and vertical dpi.
        return Math.round(Math.min(metrics.xdpi, metrics.ydpi));
    }

    public static void resetPreferences() {
        // Clears every stored key, including ones never read through this class, and applies at
        // once.
        editPreferences().clear().apply();
    }

    /**
     * Needs preferences, set by initialize, getDeviceIdEarly or the notification methods;
     * otherwise NullPointerException.
     */
    private static SharedPreferences.Editor editPreferences() {
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }

    @SuppressWarnings("deprecation")
    public static void copyToClipboard(final String text)
    {
        // The copy is posted to the UI thread, so the method returns before the clipboard actually
        // changes.
        initialActivity.runOnUiThread(new Runnable() {
            public void run() {

                // Below Honeycomb only the legacy text clipboard exists; newer versions get a
                // plain-text ClipData with a fixed label.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipboard = (ClipboardManager) initialActivity
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(text);
                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) initialActivity
                            .getSystemService(Context.CLIPBOARD_SERVICE);

                    ClipData clip = ClipData.newPlainText("QuaraTra", text);

                    clipboard.setPrimaryClip(clip);
                }
            }
        });

    }

    public static String readFromClipboard()
    {
        // Delegates to GameActivity, which decides the threading and the empty-clipboard result.
        return initialActivity.readFromClipboard();
    }

    public static void commitPreferences()
    {
        if (editor != null) {
            // apply updates the in-memory values at once and writes to disk in the background;
            // clearing the field makes the next edit start a fresh editor.
            editor.apply();
            editor = null;
        }
    }

    public static boolean preferencesAreReady() { return preferences != null; }

    /**
     * Reports only keys read through the typed getters; the values are converted to strings and a
     * missing key becomes the string "null", e.g. {"sound":"true","name":"null"}.
     */
    public static String getReadPrefsAsStrings()
    {
        try {
            JSONObject json = new JSONObject();
            Map<String, ?> all = preferences.getAll();
            for (String key : readUserPrefKeys) {
                if (all.get(key) == null) {
                    json.put(key, "null");
                } else {
                    json.put(key, all.get(key).toString());
                }
            }
            return json.toString();
        } catch (JSONException e) {
            // Returns "" instead of JSON if building the object fails.
            e.printStackTrace();
            return "";
        }
    }

    public static boolean getBooleanPreference(String key) {
        return getBooleanPreference(key, false);
    }

    /**
     * Reading a key stored with another type throws ClassCastException, as SharedPreferences does.
     */
    public static boolean getBooleanPreference(String key, boolean defaultValue) {
        readUserPrefKeys.add(key);
        return preferences.getBoolean(key, defaultValue);
    }

    public static void setBooleanPreference(String key, boolean value) {
        // Also applies any pending edits already on the shared editor.
        editPreferences().putBoolean(key, value);
        commitPreferences();
    }

    public static String getStringPreference(String key) {
        return getStringPreference(key, "");
    }

    public static String getStringPreference(String key, String defaultValue) {
        readUserPrefKeys.add(key);
        return preferences.getString(key, defaultValue);
    }

    public static void setStringPreference(String key, String value) {
        editPreferences().putString(key, value);
        commitPreferences();
    }

    public static int getIntPreference(String key) {
        return getIntPreference(key, 0);
    }

    public static int getIntPreference(String key, int defaultValue) {
        readUserPrefKeys.add(key);
        return preferences.getInt(key, defaultValue);
    }

    public static void setIntPreference(String key, int value) {
        editPreferences().putInt(key, value);
        commitPreferences();
    }

    public static void removePreference(String key)
    {
        editPreferences().remove(key);
        commitPreferences();
    }

    public static void redirectToURL(final String fullUrl) {
        final Uri uri = Uri.parse(fullUrl);
        // Opens the URL in whatever app handles it; startActivity throws ActivityNotFoundException
        // when nothing can.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        initialActivity.startActivity(intent);
    }

    public static void displayWebView(final String url) {
        // Broadcasts the URL in the "url" extra; showing the view is left to whatever receiver
        // handles the action.
        Intent intent = new Intent(WEBVIEW_SHOW_INTENT);
        intent.putExtra("url", url);

        initialActivity.sendBroadcast(intent);
    }

    public static void closeWebView() {
        Intent intent = new Intent(WEBVIEW_HIDE_INTENT);
        initialActivity.sendBroadcast(intent);
    }

    /**
     * Back sends the whole task to the background instead of finishing the activity; synchronized
     * only serializes posting the Runnable.
     */
    public static synchronized void handleBackKey() {
        initialActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initialActivity.moveTaskToBack(true);
            }
        });
    }

    public static void handleMenuKey() {
        initialActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initialActivity.openOptionsMenu();
            }
        });
    }

    // Functions to help trace execution
    private static void traceImpl(String bracket, Object... args) {
        // Get the caller CLASS.METHOD
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        // Strips the package, so "com.quaratra.griffin.PlatformUtils$SmsRunnable" becomes
        // "PlatformUtils$SmsRunnable"; the stack index 4 above assumes traceImpl is reached
        // through one of the three public wrappers.
        String className = caller.getClassName();
        className = className.substring(className.lastIndexOf('.') + 1);
        String fullMethodName = className + "." + caller.getMethodName();

        // Construct the list of arguments.
        String arguments = "";
        // Example: traceEntry("a", 3) called from Foo.bar logs "entry  Foo.bar  a, 3" after the
        // TRACE-Dalvik marker; the first argument must not be null because toString is called on
        // it directly.
        if (args.length > 0) {
            StringBuilder fullargs = new StringBuilder(args[0].toString());
            for (int i = 1; i < args.length; i++) {
                fullargs.append(", " + args[i]);
            }
            arguments = fullargs.toString();
        }

        String deviceString = "            TRACE-Dalvik";
        String logString = String.format("%s  %s", bracket + "  " + fullMethodName, arguments);
        Log.v(TAG, deviceString + "  " + logString);
    }

    // Trace a function entry or exit
    public static void trace(Object... args) {
        // The bracket strings are all five characters wide so entry, exit and plain trace lines
        // stay aligned in the log.
        traceImpl( "     ", args);
    }
    public static void traceEntry(Object... args) {
        traceImpl( "entry", args);
    }
    public static void traceExit(Object... args) {
        traceImpl( "exit ", args);
    }


    public static String logException(Exception ex) {
        return logException(ex, null);
    }

    public static String logException(Exception ex, String message) {
        // The exception is sent to Firebase before the text is built, so it is reported even if
        // the caller discards the returned string.
        PlatformFirebase.shared().logException(ex, message);
        StringBuilder result = new StringBuilder();
        if (message != null) {
            result.append(message).append('\n');
        }
        result.append("EXCEPTION SUMMARY:\n").append(ex).append('\n');
        Throwable cause = ex.getCause();
        // Walks the whole cause chain, writing one "Caused by" line per level, before appending
        // the full stack trace.
        while (cause != null) {
            result.append("Caused by: ").append(cause).append('\n');
            cause = cause.getCause();
        }
        result.append("EXCEPTION DETAIL:\n").append(Log.getStackTraceString(ex));
        String exceptionString = result.toString();
        Log.e(TAG, exceptionString);
        return exceptionString;
    }

    public static void scheduleLocalNotification(final String title, final double interval,
                                                 final String message, final String action,
                                                 final String param, final String sound,
                                                 final String image, final String icon,
                                                 final String notificationID) {
        final Calendar cal = Calendar.getInstance();
        // The interval is truncated to whole seconds: 90.7 schedules the alarm 90 seconds from
        // now.
        cal.add(Calendar.SECOND, (int) interval);

        final Intent intent = new Intent(initialActivity, NotificationAlarmReceiver.class);
        intent.putExtra("message", message);
        // The message text is stored under both "message" and "label".
        intent.putExtra("label", message);
        intent.putExtra("title", title);
        intent.putExtra("action", action);
        intent.putExtra("param", param);
        intent.putExtra("sound", sound);
        intent.putExtra("image", image);
        intent.putExtra(NOTIFICATION_ID_KEY, notificationID);

        // Pass the activity along.
        intent.putExtra("activity", initialActivity.getClass().getCanonicalName());

        // Pass the icon id along as well.
        int iconId = initialActivity.getResources().getIdentifier(
                icon, "drawable",
                initialActivity.getApplication().getPackageName());
        intent.putExtra("iconid", iconId);

        // Each schedule gets its own request code, so FLAG_UPDATE_CURRENT cannot overwrite an
        // earlier pending alarm with the same intent.
        final PendingIntent pending =
                PendingIntent.getBroadcast(initialActivity,
                        notificationId++, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        final AlarmManager am =
                (AlarmManager) initialActivity.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires at wall-clock time and wakes the device if it is asleep.
        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pending);

        // Saved after the increment, so it equals the number of codes used: after the first
        // schedule it is 1 and code 0 is in use.
        PlatformUtils.setStringPreference("lastNotificationId", Integer.toString(notificationId));
    }

    public static void clearNotifications(Context context) {
        // Allows use from receivers before initialize has loaded preferences.
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        final Intent intent = new Intent(context,
                NotificationAlarmReceiver.class);
        int lastId;
        try {
            // A missing or non-numeric saved count returns at once, so shown notifications are not
            // cleared either in that case.
            lastId = Integer.parseInt(PlatformUtils.getStringPreference("lastNotificationId"));
        }
        catch (Exception e) {
            return;
        }
        final AlarmManager am =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Rebuilding the same component intent with request codes 0 to lastId - 1 matches each
        // scheduled PendingIntent; extras take no part in that match.
        for (int i = 0; i < lastId; i++) {
            try {
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, i, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                am.cancel(pendingIntent);
            } catch (Exception e) {
                //Ignore, if it doesn't exist then we don't care.
            }
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(nm != null) {
            nm.cancelAll();
        }
    }

    public static void clearNotifications() {
        if (initialActivity != null) {
            clearNotifications(initialActivity);
        }
    }

    public static int showNotification(Context context, String title, String tickerText,
                                       String message, int iconId,
                                       Class<? extends Activity> launchActivity) {
        // Same as the payload version with no "payload" extra added.
        return showNotification(context, title, tickerText, message, null, iconId, launchActivity);
    }

    @SuppressLint("NewApi")
    public static int showNotification(Context context, String title, String tickerText,
                                       String message, String payload, int iconId,
                                       Class<? extends Activity> launchActivity) {
        try {
            if (preferences == null) {
                preferences = PreferenceManager.getDefaultSharedPreferences(context);
            }

            // The user switch "disable_notifications" wins over everything and makes the method
            // return -1 without posting.
            if (PlatformUtils.getBooleanPreference("disable_notifications")) {
                Log.d(TAG, "skipping notification, user disabled");
                return -1;
            }

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            long when = System.currentTimeMillis();
            Intent notificationIntent = new Intent(context, launchActivity);
            if (payload != null) {
                notificationIntent.putExtra("payload", payload);
            }
            // if app is running, don't relaunch it
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The notification id as request code keeps each notification's payload apart.
            PendingIntent contentIntent = PendingIntent.getActivity(context, lastNotificationId,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification.Builder builder = new Notification.Builder(context)
                    .setContentTitle(title)
                    .setTicker(tickerText)
                    .setWhen(when)
                    .setStyle(new Notification.BigTextStyle()
                        .bigText(message))
                    .setSmallIcon(iconId)
                    .setContentIntent(contentIntent);

            // Notification.Builder and BigTextStyle come from the platform, not the compat
            // library, so this path needs an API level that has them.
            Notification notification = builder.build();

            // show a unique notification for each invocation.
            nm.notify(lastNotificationId++, notification);

            // The id is post-incremented, so the returned value is the id used plus one: the first
            // notification uses id 0 and returns 1.
            return lastNotificationId;
        } catch (Exception e) {
            Log.e(TAG, "Error showing notification");
            return -1;
        }
    }

    public static int showNotification(Context context, Bundle data,
                                       Class<? extends Activity> launchActivity)
    {
        try {
            if (preferences == null) {
                preferences = PreferenceManager.getDefaultSharedPreferences(context);
            }

            if (PlatformUtils.getBooleanPreference("disable_notifications")) {
                Log.d(TAG, "skipping notification, user disabled");
                return -1;
            }

            // Bundle keys mirror the extras written by scheduleLocalNotification; a missing
            // "iconid" reads as 0.
            String title = data.getString("title");
            String message = data.getString("message");
            int iconId = data.getInt("iconid");
            String action = data.getString("action");
            String param = data.getString("param");
            String sound = data.getString("sound");
            String image = data.getString("image");

            Intent notificationIntent = new Intent(context, launchActivity);
            // if app is running, don't relaunch it
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.putExtra("action", action);
            notificationIntent.putExtra("param", param);
            notificationIntent.putExtra(NOTIFICATION_ID_KEY, data.getString(NOTIFICATION_ID_KEY));

            Long currentTimeLong = System.currentTimeMillis();
            // Long.hashCode folds the millisecond clock into an int (high word XOR low word), so
            // notifications built in different milliseconds get separate PendingIntents.
            int requestCode = currentTimeLong.hashCode();

            PendingIntent contentIntent =
                    PendingIntent.getActivity(context, requestCode, notificationIntent,
                                              PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationManager nm =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setContentTitle(title)
                    .setContentText(message)
                    .setTicker(title)
                    .setSmallIcon(iconId)
                    .setContentIntent(contentIntent)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message))
                    .setWhen(currentTimeLong);

            // The "image" value names an asset file; when it is null, empty or cannot be decoded,
            // no large icon is set.
            Bitmap bitmap = getBitmapFromAsset(context, image);
            if (bitmap != null) {
                mBuilder.setLargeIcon(bitmap);
            }

            // A sound asset is copied to external storage and referenced by file URI; without one,
            // the system default sound is used.
            Uri soundUri = prepareNotificationSound(context, sound);
            if (soundUri != null) {
                mBuilder.setSound(soundUri);
            } else {
                mBuilder.setDefaults(Notification.DEFAULT_SOUND);
            }

            Notification notification = mBuilder.build();

            // show a unique notification for each invocation.
            nm.notify(lastNotificationId++, notification);

            // As in the other overload, the value returned is the id used plus one.
            return lastNotificationId;
        }
        catch (Exception e) {
            Log.e(TAG, "Error showing notification");
            return -1;
        }
    }

    public static Bitmap getBitmapFromAsset(final Context context, final String strName)
    {
        if (strName == null || strName.equals("")) {
            return null;
        }

        final AssetManager assetManager = context.getAssets();

        Bitmap bitmap;
        try {
            InputStream stream = assetManager.open(strName);
            // decodeStream returns null for data it cannot decode, which reaches the caller like
            // the exception path does.
            bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
        }
        catch (Exception e) {
            bitmap = null;
            Log.e(TAG, "Failed to load bitmap");
        }

        return bitmap;
    }

    @Nullable
    public static Uri prepareNotificationSound(final Context context, final String strName)
    {
        if (strName == null || strName.equals("")) {
            return null;
        }

        // The copy lives in the external files directory; when storage is not mounted, no custom
        // sound is used.
        String cacheDir = getStorageDir(context);
        if (cacheDir == null || cacheDir.equals("")) {
            return null;
        }

        String soundFilePath = cacheDir + File.separator + strName;
        try {
            File soundFile = new File(soundFilePath);
            // The asset is copied only when no file exists yet, so later calls reuse the copy; a
            // name with a directory part needs that directory under storage, or FileOutputStream
            // fails and null is returned.
            if (!soundFile.exists()) {
                try (InputStream in = context.getAssets().open(strName);
                     OutputStream out = new FileOutputStream(soundFile)) {

                    // Transfer bytes from in to out
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }

                    out.flush();
                }
            }

            // Later calls with the same name skip the copy and only build the URI.
            return Uri.parse("file:///" + soundFilePath);
        }
        catch (Exception e) {
            Log.e(TAG, "Failed to load notification sound");
            return null;
        }
    }

    public static void sendEmail(final String to, final String subject, final String message, final boolean html) {
        Log.i(TAG, "PlatformUtils - Attempting to send email: " + subject + " to:" + to);
        try {
            final String mailto = "mailto:" + to;
            // SENDTO with a mailto URI limits the chooser to apps that handle email addresses.
            final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(mailto));
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            CharSequence body = message;
            if (html) {
                // HTML is turned into styled text, so mail apps get formatted text rather than raw
                // tags.
                body = Html.fromHtml(message);
            }
            intent.putExtra(Intent.EXTRA_TEXT, body);
            // NEW_TASK is added so the chooser can start from the stored activity reference.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            initialActivity.startActivity(Intent.createChooser(intent, "Send mail..."));
        }
        catch (NullPointerException ex) {
            logException(ex);
            Log.e(TAG, "PlatformUtils - we have failed sending email:(");
        }
    }

    /**
     * A task whose run blocks its worker thread until notifyOnDone reports a result; doCallback
     * then tells native code whether the result was RESULT_OK.
     */
    private static class SmsRunnable implements CallbackRunnable {
        private final String address;
        private final String message;
        private final long callback;

        private int resultCode;
        private String errorCode;
        private boolean isDone;

        SmsRunnable(String address, String message, long callback) {
            this.address = address;
            this.message = message;
            this.callback = callback;

            // Starts as RESULT_CANCELED, so doCallback would report false if it ran before
            // notifyOnDone.
            resultCode = Activity.RESULT_CANCELED;
            errorCode = null;
            isDone = false;
        }

        /**
         * Synchronized with waitUntilDone; notifyAll wakes the waiting run thread once the result
         * fields are set.
         */
        public synchronized void notifyOnDone(int resultCode, String errorCode) {
            this.resultCode = resultCode;
            this.errorCode = errorCode;
            isDone = true;
            this.notifyAll();
        }

        private synchronized void waitUntilDone() {
            // The loop rechecks isDone, so spurious wakeups do not end the wait; an interrupt is
            // only logged, so cancel(true) does not stop this wait.
            while (!isDone) {
                try {
                    this.wait();
                }
                catch (InterruptedException e) {
                    logException(e);
                }
            }
        }

        private void logStatus() {
            // Only the listed SMS result codes are logged; any other code, including
            // RESULT_CANCELED, logs nothing.
            switch (resultCode) {
                case Activity.RESULT_OK:
                    Log.i(TAG, address + " SMS success");
                    break;

                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    Log.e(TAG,
                          address + " SMS failure - "
                          + (errorCode == null
                             ? "no further information available"
                             : "\"" + errorCode + "\""
                          ));
                    break;

                case SmsManager.RESULT_ERROR_RADIO_OFF:
                    Log.e(TAG, address + " SMS failure - radio was explicitly turned off");
                    break;

                case SmsManager.RESULT_ERROR_NULL_PDU:
                    Log.e(TAG, address + " SMS failure - no PDU provided");
                    break;

                case SmsManager.RESULT_ERROR_NO_SERVICE:
                    Log.e(TAG, address + " SMS failure - service is currently unavailable");
                    break;
            }
        }

        @Override
        public void run() {
            traceEntry();
            waitUntilDone();
            logStatus();
            traceExit();
        }

        @Override
        public void doCallback() {
            // Reports success only for RESULT_OK.
            doNativeActionWithParameter(callback, Activity.RESULT_OK == resultCode);
        }
    }

    /**
     * run executes on an executor thread; doCallback runs later on the thread that calls
     * processAsyncResults.
     */
    private interface CallbackRunnable extends Runnable {
        void doCallback();
    }

    private static native void doNativeActionWithParameter(long ptr, boolean parameter);

    /**
     * Opens the SMS composer addressed to {@code to} with the message body. The callback fires once
     * the composer has been started, so it does not tell whether a message was sent.
     */
    public static Future<?> sendSMS(final String to, final String message,
                                    final long callback) {
        // The address goes into the "sms:" URI and the text into the "sms_body" extra read by
        // messaging apps.
        final Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + to))
            .putExtra("sms_body", message);
        final CallbackRunnable sms = new CallbackRunnable() {
            @Override public void run() {
                // startActivity is called from the executor thread, not the UI thread.
                initialActivity.startActivity(smsIntent);
            }
            @Override
            public void doCallback() {
                // Always reports true, because the task only opens the composer.
                doNativeActionWithParameter(callback, true);
            }
        };
        return runner.submit(sms);
    }

    public static boolean hasTelephony() {
        return initialActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /**
     * The result fields are written only by run; doCallback is native and is invoked only after
     * the future reports done.
     */
    private static class DownloaderRequest implements CallbackRunnable
    {
        private final String url;
        private final long callback;
        private final String targetPath;

        private boolean success;
        private int statusCode;
        private String errorMessage;

        DownloaderRequest(String urlString, String fileName, long callback)
        {
            this.url = urlString;
            this.callback = callback;
            this.targetPath = fileName;
        }

        @Override
        public void run()
        {
            // Uses the blocking downloadUrl on the executor thread and copies the three result
            // fields out of it.
            final GriffinHttpClient.GetFileResult result = downloadUrl(url, targetPath);
            success = result.success;
            statusCode = result.statusCode;
            errorMessage = result.errorMessage;
        }

        @Override
        public native void doCallback();

    }

    /**
     * Runs one request on an executor thread; doCallback is native and runs only after the future
     * is done, by which time run has set the result fields.
     */
    private static class WebRequest implements CallbackRunnable
    {
        private final String url;
        private final String request;
        private final String rpcList;
        private final long callback;

        private boolean success;
        private byte[] body;
        private String checksum;
        private int statusCode;
        private int requestId;

        WebRequest(String urlString, String body, String options, long callback, int requestId)
        {
            this.url = urlString;
            this.request = body;
            this.rpcList = options;
            this.callback = callback;
            this.requestId = requestId;

            // checksum starts empty and statusCode 0, which is what remains when the request fails
            // before any response arrives.
            this.checksum = "";
            this.statusCode = 0;
        }

        @Override
        public void run()
        {
            try {

                final Response response = PlatformUtils.webRequest(url, request, rpcList);
                if (response != null) {
                    body = response.body().bytes();

                    // The "x-tc-digest" header, when present, becomes the checksum; otherwise it
                    // stays "".
                    final String responseHash = response.headers().get("x-tc-digest");
                    if (responseHash != null) {
                        checksum = responseHash;
                    }

                    statusCode = response.code();
                    // Only 200 counts as success, so 201 or 204 give false even though their body
                    // is still kept.
                    success = statusCode == HttpURLConnection.HTTP_OK;
                } else {
                    // A null response leaves body null and statusCode 0.
                    success = false;
                }

                traceExit();
            }
            catch (IOException e) {
                success = false;
                logException(e, "server error getting " + url);
            }
        }

        @Override
        public native void doCallback(); // implemented on the native side.

    }

    /**
     * Tracks each submitted task by its Future so doCallbacks can run the callbacks of finished
     * ones; the cached pool creates a thread for each task running at once.
     */
    private static class AsyncCallbackRunner {
        private ExecutorService service = Executors.newCachedThreadPool();
        /**
         * A concurrent map lets doCallbacks iterate and remove while other threads submit.
         */
        private Map<Future<?>, CallbackRunnable> tasks = new ConcurrentHashMap<>();
        private ArrayList<Future<?>> cancellations = new ArrayList<>();

        public Future<?> submit(CallbackRunnable task) {
            Future<?> future = service.submit(task);
            // The map entry is added after submission; a task that ends first is still picked up,
            // since doCallbacks checks isDone.
            tasks.put(future, task);
            return future;
        }

        public void cancel(Future<?> task) {
            // true asks to interrupt a running task; removing it from the map means its callback
            // can never fire.
            boolean result = task.cancel(true);
            boolean removalResult = tasks.remove(task) != null;

            Log.d(TAG, "Future cancelled: " + (result ? "success" : "failure"));
            Log.d(TAG, "Request removed: " + (removalResult ? "success" : "failure"));

            cancellations.add(task);
        }

        /**
         * Callbacks run in the map's hash order, not submission order, and unfinished tasks stay
         * for the next poll.
         */
        public void doCallbacks() {
            Iterator<Map.Entry<Future<?>, CallbackRunnable>> iter = tasks.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Future<?>, CallbackRunnable> next = iter.next();
                Future<?> future = next.getKey();
                // A future on the cancellation list is dropped without its callback, and its list
                // entry is removed too.
                int index = cancellations.indexOf(future);
                if (index != -1) {
                    // Remove the cancellation.
                    cancellations.remove(index);
                    iter.remove();
                    continue;
                }
                else if (future.isCancelled()) {
                    iter.remove();
                    continue;
                }
                else if (future.isDone()) {
                    // The callback runs before the entry is removed, on the polling thread.
                    next.getValue().doCallback();
                    iter.remove();
                }
            }
        }

        public void shutdown() {
            // Running tasks are allowed to finish; only new submissions to this pool are refused.
            service.shutdown();
        }

        public void restart() {
            shutdown();
            // Old futures stay in the map and are still collected by doCallbacks.
            service = Executors.newCachedThreadPool();
        }
    }

    /**
     * Called just before another screen covers the game, so that pause keeps the audio state
     * (see GameActivity.lockBackground).
     */
    public static void skipOnResume() {
        GameActivity.lockBackground();
    }

    public static void requestAmazonPurchase(final String productId) {
        Log.i(TAG, "requestAmazonPurchase: " + productId);
        // Locks the background state before the purchase screen opens; the result comes back
        // asynchronously to the purchasing listener.
        GameActivity.lockBackground();
        PurchasingService.purchase(productId);
    }

    public static void loadProductDetails(Object productsId) {
        Log.i(TAG, "Get all product details");
        // The argument must be an ArrayList of strings; any other type throws ClassCastException
        // here.
        googlePlayBillingController.queryItemInfos((ArrayList<String>)productsId);
    }

    /**
     * Hands the controller's JSON straight to the native engine.
     */
    public static void onGotProductDetailsCallback(String onGotProductDetailsJSON) {
        onGotProductDetails(onGotProductDetailsJSON);
    }
    
    public static String queryLocalizedItemPrice(final String productId) {
        Log.i(TAG, "queryLocalizedItemPrice: " + productId);
        // Whatever the controller returns is passed through unchanged.
        return googlePlayBillingController.queryLocalizedItemPrice(productId);
    }

    public static void requestGooglePurchase(final String productId) {
        Log.i(TAG, "requestGooglePurchase: " + productId);
        GameActivity.lockBackground();
        // The id is lowercased first: "Gems_100" is requested as "gems_100".
        googlePlayBillingController.requestPurchase(productId.toLowerCase());
    }

    public static void consumeGoogleTransaction(String productId) {
        Log.d(TAG, "consumeGoogleTransaction: " + productId);
        googlePlayBillingController.consumePurchase(productId);
    }
    
    /**
     * Has no body; the transaction id is ignored.
     */
    public static void confirmPurchaseToGoogle(String transactionId) { }

    public static void confirmLastGoogleTransactions() {
        if (googlePlayBillingController != null) {
            // Does nothing when billing has not been set up.
            googlePlayBillingController.consumeAllPurchased();
        }
    }

    public static void consumeAmazonTransaction(final String productId) {
        Log.d(TAG, "consumeAmazonTransaction: " + productId);
        // Reports the given id to the Amazon purchasing service as fulfilled.
        PurchasingService.notifyFulfillment(productId, FulfillmentResult.FULFILLED);
    }

    /**
     * Has no body.
     */
    public static void confirmLastAmazonTransactions() {}

    public static void showSponsorPayOffers(String paymentId, float amount) {
        // The amount is passed as text using Float.toString, e.g. 2.5f becomes "2.5".
        initialActivity.startActivity(
            SPDynamicExchangeRatePublisher.getIntentForOfferWallActivity(
                initialActivity.getApplicationContext(),
                Float.toString(amount),
                sponsorPayCurrencyHash,
                false,
                paymentId));
    }

    /**
     * Forwards the purchase JSON as a broadcast instead of calling native code directly.
     */
    public static void onPurchaseCompleteCallback(String purchaseInfoJSON) {
        Intent intent = new Intent(PURCHASE_RESPONSE_INTENT);
        intent.putExtra("purchaseInfo", purchaseInfoJSON);
        initialActivity.sendBroadcast(intent);
    }

    /**
     * These three have no bodies and change no state.
     */
    public static void startNetworkStatusListener() { }

    public static void setNetworkConnected(boolean connected) { }

    public static void registerForPush() { }

    /**
     * Disables screen dimming/locking.
     */
    public static void acquireWakeLock() {
        // Acquired without a timeout, so the screen stays on until releaseWakeLock; wake locks are
        // reference-counted by default, so each acquire needs its own release.
        wakeLock.acquire();
    }

    /**
     * Enables screen dimming/locking.
     */
    public static void releaseWakeLock() {
        // The isHeld check keeps release from throwing when nothing is held.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    public static void trackNotificationLaunch(String notificationID) {
        trackLaunchWithNotification(notificationID);
    }

    public static String getLastTransactions(int tries) {
        Log.d(TAG, "called old method getLastTransactions");
        // Always returns "", whatever the number of tries.
        return "";
    }

    public static String uuid3ForTransactionId(String transTracking) {

        // The namespace is written big-endian as 16 bytes, then the id's bytes in the platform
        // default charset are appended.
        UUID uuid3 = UUID.fromString(TRANSACTION_UUID3_NAMESPACE);
        long uuid3HighBits = uuid3.getMostSignificantBits();
        long uuid3LowBits = uuid3.getLeastSignificantBits();

        ByteBuffer uuid3Namespace = ByteBuffer.allocate(16);
        uuid3Namespace.putLong(uuid3.getMostSignificantBits());
        uuid3Namespace.putLong(uuid3.getLeastSignificantBits());
        byte[] uuid3Bytes = uuid3Namespace.array();

        byte[] transactionBytes = transTracking.getBytes();

        byte[] concatBytes = new byte[uuid3Bytes.length + transactionBytes.length];

        System.arraycopy(uuid3Bytes, 0, concatBytes, 0, uuid3Bytes.length);
        System.arraycopy(transactionBytes, 0, concatBytes, uuid3Bytes.length, transactionBytes.length);

        // nameUUIDFromBytes hashes the bytes with MD5 into a version-3 UUID, so the same id always
        // gives the same result; the output is the prefix plus the 36-character UUID text.
        UUID uuid = UUID.nameUUIDFromBytes(concatBytes);
        String shortUid = TRANSACTION_SHORT_PREFIX + uuid.toString();

        Log.d(TAG, "UUID generated for transaction: "+ transTracking);
        Log.d(TAG, "UUID: "+ shortUid);
        return shortUid;
    }

    public static boolean createCacheDir(String cacheDir, Activity activity)
    {
        // Permission states are only logged (0 granted, -1 denied) and do not change what happens
        // next.
        Log.e(TAG, "**** External ****: " + ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE));
        Log.e(TAG, "**** Write ****: " + ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE));

        final File file = new File(cacheDir);
        if (!file.exists()) {
            Log.e(TAG, "**** Mkdir Here ****: " + cacheDir);
            file.mkdirs();
            Log.e(TAG, "**** Worked? ****: " + file.exists());
        }

        // A .nomedia file keeps media scanners from indexing files in this directory.
        final File noMediaFile = new File(cacheDir + "/.nomedia");
        if (!noMediaFile.exists()) {
            try {
                Log.e(TAG, "CreateFile ****: " + noMediaFile.toString());
                // true only when .nomedia is newly created; false if it already existed or
                // creation failed.
                return noMediaFile.createNewFile();
            } catch (IOException ex) {
                logException(ex);
            }
        }

        return false;
    }

    public static boolean isTablet() {
        Context context = initialActivity.getApplicationContext();
        boolean xlarge =
                ((context.getResources().getConfiguration().screenLayout
                        & Configuration.SCREENLAYOUT_SIZE_MASK)
                        == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
        == Configuration.SCREENLAYOUT_SIZE_LARGE);
        // Large and xlarge screen-size buckets both count as tablets; normal and small do not.
        return (xlarge || large);
    }

    public static boolean isInstalled(String regex) {
        final PackageManager pm = initialActivity.getPackageManager();
        // On newer Android versions package visibility rules can hide other apps from this list.
        final List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        final Pattern pattern = Pattern.compile(regex);
        for (ApplicationInfo app : packages) {
            // matches needs the whole package name to match, so "com\\.foo\\..*" is needed rather
            // than "foo"; an invalid pattern throws PatternSyntaxException.
            if (pattern.matcher(app.packageName).matches()) {
                Log.d(TAG, "isInstalled(\"" + regex + "\") matches application " +
                        "\"" + pm.getApplicationLabel(app) + "\" (" + app.packageName + ")");
                return true;
            }
        }
        Log.d(TAG, "isInstalled(\"" + regex + "\") matches no application");
        return false;
    }

    public static boolean hasAmazonBilling() {
        return deviceConfig.hasAmazonBilling();
    }
    
    public static boolean hasGoogleBilling() {
        return deviceConfig.hasGoogleBilling();
    }

    public static boolean isKindleFire() {
        // True only for the Kindle platform type that DeviceConfig detects.
        return deviceConfig.getPlatformType() ==
                DeviceConfig.AndroidPlatformType.AMAZON_KINDLE;
    }

    public static boolean supportsFullscreen() {
        // Fullscreen support starts at KitKat, where immersive mode became available.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasHardwareBackKey() {
        // Asks the system key map whether a physical back key exists.
        return KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }

    public static boolean waitingOnDevice() {
        List<String> brokenSamsungDevices = Arrays.asList(
                "SM-G9006V",  "SM-G9008V",  "SM-G9008W",  "SM-G9009D",  "SM-G9009W",
                "SM-G900A",   "SM-G900AZ",  "SM-G900D",   "SM-G900F",   "SM-G900FG",
                "SM-G900FQ",  "SM-G900H",   "SM-G900I",   "SM-G900J",   "SM-G900K",
                "SM-G900L",   "SM-G900M",   "SM-G900MD",  "SM-G900P",   "SM-G900R4",
                "SM-G900R6",  "SM-G900R7",  "SM-G900S",   "SM-G900T",   "SM-G900T1",
                "SM-G900V",   "SM-G900W8",  "SM-T801",    "SM-T805",    "SM-T802",
                "SM-T805M",   "SM-T805W",   "SM-T805C",   "SM-T701",    "SM-T705",
                "SM-T705M");

        // Both checks are exact and case-sensitive: the manufacturer must equal the lowercase
        // string and the model must appear in the list.
        boolean isSamsung = deviceConfig.getManufacturer().equals("samsung");
        boolean isBrokenModel = brokenSamsungDevices.contains(deviceConfig.getModel());
        return isSamsung && isBrokenModel;
    }

    public static void loadAmazonProducts(String productsJson)
    {
        Set<String> productSkus = new HashSet<>();
        try {
            // Expects a JSON array of SKU strings; duplicates collapse in the set, so
            // ["a","b","a"] requests {a, b}. Invalid JSON sends no request at all.
            JSONArray jArray = new JSONArray(productsJson);
            for (int i = 0; i < jArray.length(); i++) {
                productSkus.add(jArray.getString(i));
            }

            PurchasingService.getProductData(productSkus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void onProductsLoadedCallback(String productsJSON) {
        // Forwards the products JSON as a broadcast.
        Intent intent = new Intent(PRODUCT_RESPONSE_INTENT);
        intent.putExtra("productInfo", productsJSON);
        initialActivity.sendBroadcast(intent);
    }

    public static boolean fontExists(String fontName) {
        if (fonts == null) {
            // The list of system fonts is read once, and only .ttf files are counted.
            File fontDir = new File("/system/fonts/");
            File[] fontFiles = fontDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.endsWith(".ttf");
                }
            });
            fonts = new ArrayList<String>();
            for (File fontFile : fontFiles) {
                String ttfName = fontFile.getName();
                fonts.add(ttfName.substring(0, ttfName.lastIndexOf(".ttf")));
            }
        }

        // Accepts names with or without the extension: "Roboto.ttf" is reduced to "Roboto" before
        // the check; matching is case-sensitive.
        int extensionIndex = fontName.lastIndexOf(".ttf");
        return fonts.contains(fontName) ||
                (extensionIndex >= 0 && fonts.contains(fontName.substring(0, extensionIndex)));
    }

    public static void updateBGM(final String filename) {
        // Only broadcasts the new file name; this method does not touch BackgroundMusic.
        Intent updateBGMIntent = new Intent(BGM_UPDATED_ACTION);
        updateBGMIntent.putExtra("filename", filename);
        initialActivity.sendBroadcast(updateBGMIntent);
    }

    public static void openSettings() {
        // Sends a broadcast with no extras.
        Intent openSettingsIntent = new Intent(OPEN_SETTINGS_INTENT);
        initialActivity.sendBroadcast(openSettingsIntent);
    }

    /* Read contacts from phone book.
     * return an array with the following format.
     * { {id, "Jane Doe", "1234", "2345", "3456"}, {id, "John Doe", "1234", "2345", "23423"}, .....}
    */
    @Nullable
    public static String[][] getContacts() {
        String[] projection = new String[] { ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.HAS_PHONE_NUMBER,
                ContactsContract.Contacts.PHOTO_ID
        };
        // Only contacts flagged as having a phone number are returned.
        String selection = ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1";
        String contentResolverArgs[] = null;
        Uri contactDataUri = ContactsContract.Contacts.CONTENT_URI;
        Cursor cursor = null, phoneCursor = null;

        String[][] outputdata = null;

        try {
            cursor = initialActivity.getContentResolver().query(contactDataUri, projection, selection,
                    contentResolverArgs, null);

            if (cursor != null && cursor.getCount() > 0) {
                // The array is sized by the contact count, so contacts whose phone query returns
                // no rows leave null entries at the end.
                outputdata = new String[cursor.getCount()][];
                int counter = 0;
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));

                    phoneCursor = initialActivity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);

                    if (phoneCursor != null && phoneCursor.getCount() > 0) {

                        // Layout per row: id, name ("" when missing), then each number, so a row
                        // holds the phone count plus two entries.
                        String lineList[] = new String[phoneCursor.getCount() + 2];
                        lineList[0] = id;

                        if (name != null && !name.equals("")) {
                            lineList[1] = name;
                        } else {
                            lineList[1] = "";
                        }

                        int phoneNoCnt = 0;
                        while (phoneCursor.moveToNext()) {
                            int index = phoneNoCnt + 2;
                            lineList[index] = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            phoneNoCnt++;
                        }

                        outputdata[counter] = lineList;
                        counter++;
                    }

                    // Each phone cursor is closed inside the loop; the finally block closes any
                    // cursor left open by an exception.
                    if (phoneCursor != null) {
                        phoneCursor.close();
                        phoneCursor = null;
                    }
                }
            }
        }
        catch (Exception e) {
            Log.e(TAG, "Exception trying to read Contacts. " + e);
        }
        finally {
            if( phoneCursor != null ) {
                phoneCursor.close();
            }
            if( cursor != null) {
                cursor.close();
            }
        }

        // No contacts gives an empty array rather than null.
        return (outputdata != null) ? outputdata : new String[0][0];
    }

    @Nullable
    public static byte[] getThumbDataForContact(final String contactId) {
        byte[] thumbData = new byte[0];

        try {
            // A non-numeric id throws NumberFormatException, which the outer catch turns into an
            // empty result.
            final Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));

            InputStream photoInputStream = ContactsContract.Contacts.openContactPhotoInputStream(initialActivity.getContentResolver(), contactUri);
            if (photoInputStream != null) {

                ByteArrayOutputStream pngStream = null;

                try {
                    Bitmap bitmap = BitmapFactory.decodeStream(photoInputStream);

                    if (bitmap != null) {
                        pngStream = new ByteArrayOutputStream(5000);
                        // PNG is lossless, so the quality value 100 has no effect; the stream
                        // starts at 5000 bytes and grows as needed.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, pngStream);
                    }
                }
                catch (Exception e) {
                    Log.e(TAG, "Exception while trying to compress photo " + contactId + " " + e);
                }
                finally {
                    if (pngStream != null) {
                        thumbData = pngStream.toByteArray();
                        pngStream.close();
                    }

                    photoInputStream.close();
                }
            }
        }
        catch (Exception e) {
            Log.e(TAG, "Exception while trying to create input stream for" + contactId + " " + e);
        }

        // Empty when the contact has no photo or decoding fails.
        return thumbData;
    }

    public static void killApp() {
        // Kills the process at once, without activity lifecycle callbacks or shutdown.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void showAlertDialog(final String title, final String message,
            final String button1, final String button2, final long callback) {

        try {
            final Activity activity = getActivity();
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(message);
            // The dialog cannot be cancelled, so only its buttons close it, and with both labels
            // empty it cannot be closed.
            builder.setCancelable(false);

            // button2 becomes the positive button and button1 the negative one; null or empty
            // labels are left out.
            if (button2 != null && button2.length() > 0) {
                builder.setPositiveButton(button2, new AlertDialogListener(button2, callback));
            }

            if (button1 != null && button1.length() > 0) {
                builder.setNegativeButton(button1, new AlertDialogListener(button1, callback));
            }

            // The builder is set up on the calling thread, but show runs on the UI thread.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    builder.show();
                }
            });
        }
        catch (Exception e) {
            Log.d(TAG, e.getLocalizedMessage());
        }
    }

    private static class AlertDialogListener implements DialogInterface.OnClickListener {

        private String buttonName;
        private long callback;

        public AlertDialogListener(String buttonName, long callback) {
            this.buttonName = buttonName;
            this.callback = callback;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Native code receives the button's label, not its index.
            showSystemAlertCallback(callback, buttonName);
        }
    }

    private static native void showSystemAlertCallback(long callback, String buttonName);

    public static Activity getInitialActivity() {
        return initialActivity;
    }

    public static int localeChangedCallback() {
        // Returns GameActivity's getUserLicenseStatus unchanged.
        return initialActivity.getUserLicenseStatus();
    }

    public static boolean isCharged() {
        final CheckRoot checkRoot = new CheckRoot();
        // Returns CheckRoot's isDeviceRooted result.
        return checkRoot.isDeviceRooted();
    }

    public static String platformDateStringFromUTC(long secondsSinceEpoch) {
        String outString = "";

        try {
            final Calendar calendar = Calendar.getInstance();
            final TimeZone tz = TimeZone.getTimeZone("UTC");

            // Seconds are converted to milliseconds; adding the UTC zone's offset adds 0.
            calendar.setTimeInMillis(secondsSinceEpoch * 1000);
            calendar.add(Calendar.MILLISECOND, tz.getOffset(calendar.getTimeInMillis()));

            // Formats in the device's default time zone and locale, hh being 12-hour and aa the
            // AM/PM marker; with a UTC device 0 gives "01/01/70 12:00 AM".
            SimpleDateFormat locDateFormat = new SimpleDateFormat("MM/dd/yy hh:mm aa");
            outString = locDateFormat.format(calendar.getTime());
        }
        catch (Exception e) {
        }
        // Any failure returns "".
        return outString;
    }

    public static long availableBytesOnDevice() {
        final StatFs stat = new StatFs(getStorageDir());
        final long blockSize = stat.getBlockSize();
        final long availableBlocks = stat.getAvailableBlocks();
        // Example: 4096-byte blocks with 1,000,000 available give 4,096,000,000 bytes; the long
        // product avoids int overflow.
        return blockSize * availableBlocks;
    }

    public static long fileSizeForPath(final String path) {
        final String storageDir = PlatformUtils.getStorageDir();
        // path is relative to the storage directory; File.length gives 0 for a missing file.
        final File toTest = new File(storageDir, path);
        return toTest.length();
    }

    public static ActivityManager.MemoryInfo getMemoryInfo() {
        final ActivityManager activityManager =
                (ActivityManager) initialActivity.getSystemService(Context.ACTIVITY_SERVICE);
        final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        
        // Also logs total, available, threshold and the low-memory flag.
        Log.i(TAG, "Total mem: " + memoryInfo.totalMem + "\n"
                   + "Available mem: " + memoryInfo.availMem);
        Log.i(TAG, "Threshold: " + memoryInfo.threshold);
        Log.i(TAG, "Low mem: " + memoryInfo.lowMemory);

        return memoryInfo;
    }

    public static float freeMemoryPercentage() {
        final ActivityManager.MemoryInfo memoryInfo = getMemoryInfo();
        // A fraction from 0 to 1, not 0 to 100: 1.5 GB available of 3 GB gives 0.5.
        return (float) memoryInfo.availMem / memoryInfo.totalMem;
    }

    public static String getUserCountry() {
        return deviceConfig.getUserCountry();
    }

    /**
     * On M and later this is true only when the permission has been granted.
     */
    public static boolean canReadPhoneState() {
        // In Marshmallow, we have to request permission
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before M, permissions are granted at install time, so this is always true.
            return true;
        }
        return ContextCompat.checkSelfPermission(initialActivity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Callers store the permission result here; nothing here keeps it in sync with the system.
     */
    public static void setCanGetAccounts(boolean canGetAccounts) {
        mCanGetAccounts = canGetAccounts;
    }

    public static boolean canGetAccounts() {
        return mCanGetAccounts;
    }

    public static void setCanWriteExternalStorage(boolean canWriteExternalStorage) {
        mCanWriteExternalStorage = canWriteExternalStorage;
    }

    public static boolean canWriteExternalStorage() {
        return mCanWriteExternalStorage;
    }

    public static void setCanGetPhoneState(boolean canGetPhoneState) {
        mCanGetPhoneState = canGetPhoneState;
    }

    public static boolean canGetPhoneState() {
        return mCanGetPhoneState;
    }

    /**
     * Both use the default locale, so results depend on the device language; in a Turkish locale
     * "i" becomes "İ".
     */
    public static String toupper(String input) { return input.toUpperCase(); }

    public static String tolower(String input) { return input.toLowerCase(); }

    public static boolean isBackgroundMusicPlaying() {
        return BackgroundMusic.getInstance().isBackgroundMusicPlaying();
    }

    public static void playBackgroundMusic(final String filename) {
        // Passes true as the second argument to BackgroundMusic.
        BackgroundMusic.getInstance().playBackgroundMusic(filename, true);
    }

    public static void pauseBackgroundMusic() {
        BackgroundMusic.getInstance().pauseBackgroundMusic();
    }

    public static void resumeBackgroundMusic() {
        BackgroundMusic.getInstance().resumeBackgroundMusic();
    }

    public static void stopBackgroundMusic() {
        BackgroundMusic.getInstance().stopBackgroundMusic();
    }

    public static void setBackgroundMusicVolume(final float volume) {
        // The volume is passed to BackgroundMusic unchanged, with no clamping here.
        BackgroundMusic.getInstance().setBackgroundVolume(volume);
    }

    public static float getBackgroundMusicVolume() {
        return BackgroundMusic.getInstance().getBackgroundVolume();
    }
}
