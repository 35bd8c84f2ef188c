// Stand-in for Firebase Crashlytics: logs and keeps the messages and exceptions it is given.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static FirebaseCrashlytics instance;

    /** Test-readable record of what was given. */
    public static boolean collectionEnabled = false;
    public static final List<String> logs = new ArrayList<String>();
    public static final List<Throwable> exceptions = new ArrayList<Throwable>();

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        Log.d(TAG, "setCrashlyticsCollectionEnabled " + enabled);
        collectionEnabled = enabled;
    }

    /** No crash reports are kept across runs. */
    public boolean didCrashOnPreviousExecution() {
        return false;
    }

    public void log(String message) {
        Log.d(TAG, "log " + message);
        logs.add(message);
    }

    public void recordException(Throwable throwable) {
        Log.d(TAG, "recordException " + throwable);
        exceptions.add(throwable);
    }
}
