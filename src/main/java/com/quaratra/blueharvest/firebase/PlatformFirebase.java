/*
 * Lazily created singleton around Crashlytics and Analytics. The first shared() call, made by
 * platformInitialize or platformLog, runs init. init enables Crashlytics collection only if the
 * "crashlyticsEnabled" preference allows it, then sets the static crashlyticsStarted flag and
 * creates the Analytics instance. addLog, reportError and logException do nothing unless the
 * preference is still on and that flag is set. The static platform* methods are the bridge entry
 * points.
 */
package com.quaratra.blueharvest.firebase;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.quaratra.griffin.PlatformUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class PlatformFirebase
{
    private static final String TAG = "BPC_FireBase";
    private static FirebaseAnalytics m_analyticsInstance;
    /**
     * Set only by init after collection is enabled; it gates every Crashlytics call here.
     */
    private static boolean crashlyticsStarted = false;
    
    private static PlatformFirebase shared = null;

    private PlatformFirebase(){
        init();
    }
    
    public static PlatformFirebase shared()
    {
        // The first call runs init(), and later calls reuse the stored instance, so init runs once
        // per class load.
        if (shared == null) {
            shared = new PlatformFirebase();
        }
        return shared;
    }
    
    public static FirebaseAnalytics getAnalyticsInstance()
    {
        if(m_analyticsInstance == null) {
            // Requires PlatformUtils to hold an initial activity before the first call.
            m_analyticsInstance = FirebaseAnalytics.getInstance(PlatformUtils.getInitialActivity().getApplicationContext());
        }

        return m_analyticsInstance;
    }
    
    public static boolean isCrashlyticsEnabled()
    {
        // A missing preference counts as enabled.
        return PlatformUtils.getBooleanPreference("crashlyticsEnabled",true);
    }

    public static boolean isCrashlyticsStarted()
    {
        return crashlyticsStarted;
    }

    private void init()
    {
        // When disabled, the Analytics instance is not created here; getAnalyticsInstance creates
        // it on the first logged event.
        if (!isCrashlyticsEnabled()){
            Log.d(TAG, "Crashlytics disabled, skipping init");
            return;
        }

        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCrashlyticsCollectionEnabled(true);
        crashlyticsStarted = true;

        // addLog works here because crashlyticsStarted was just set.
        if (crashlytics.didCrashOnPreviousExecution()){
            addLog("Crashed on previous execution");
        }

        getAnalyticsInstance();
    }

    public void addLog(String log)
    {
        // The preference is re-read, so switching it off later silences logging even after start.
        if (!isCrashlyticsEnabled())
            return;

        if (isCrashlyticsStarted())
        {
            Log.d(TAG, log);
            FirebaseCrashlytics.getInstance().log(log);
        }
    }

    public void reportError(String error, String filename, int lineNumber)
    {
        if (!isCrashlyticsEnabled())
            return;

        if (isCrashlyticsStarted())
        {
            addLog(filename + " : " + lineNumber);

            Exception exc = new Exception(error);
            ArrayList<StackTraceElement> stackTrace = new ArrayList<>(Arrays.asList(exc.getStackTrace()));

            // A synthetic top frame is prepended whose file name is the error text and whose line
            // is -1 (unknown), ahead of this Java call path.
            stackTrace.add(0, new StackTraceElement("","",error, -1));

            StackTraceElement[] array = stackTrace.toArray(new StackTraceElement[0]);
            exc.setStackTrace(array);

            FirebaseCrashlytics.getInstance().recordException(exc);
        }
    }

    public void logException(Exception exc, String message)
    {
        if (!isCrashlyticsEnabled())
            return;

        if (isCrashlyticsStarted())
        {
            // A null message records the exception without a breadcrumb.
            if (message != null)
                addLog(message);

            FirebaseCrashlytics.getInstance().recordException(exc);
        }
    }

    //-----------------------------------------------------------------------------------------------
    // Platform BridgeAPI
    //-----------------------------------------------------------------------------------------------
    public static void platformInitialize()
    {
        PlatformFirebase.shared();
        Log.d(TAG, "PlatformFirebase initialized");
    }

    public static void platformLogEvent(String eventName, String[] args)
    {
        // args are flat key/value pairs. {"level","3","mode","hard"} gives two parameters, while
        // an odd count logs an error and drops the event.
        if (args.length % 2 != 0)
        {
            Log.e("Firebase", "Firebase privateLogEvent, params need to be an even number");
            return;
        }

        Bundle params = new Bundle();
        for (int i = 0; i < args.length; i+=2)
        {
            // If a key repeats, the later value overwrites the earlier one.
            params.putString(args[i], args[i+1]);
        }

        FirebaseAnalytics analytics = PlatformFirebase.getAnalyticsInstance();
        analytics.logEvent(eventName, params);
    }

    public static void platformLog(String log)
    {
        // Calling this first also creates the singleton and runs init.
        PlatformFirebase.shared().addLog(log);
    }
}
