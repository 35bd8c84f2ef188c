// Stand-in for the Tapjoy SDK's Tapjoy entry point: connects at once (later on the main thread), offers nothing.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Hashtable;

public class Tapjoy {
    private static final String TAG = "Tapjoy";

    /** Test-readable: whether connect has succeeded, debug flag, SDK key, connect flags and user id as given. */
    public static boolean connected = false;
    public static boolean debugEnabled = false;
    public static String sdkKey;
    public static Hashtable<String, Object> connectFlags;
    public static String userId;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isConnected() {
        return connected;
    }

    /** Keeps the key and flags, then connects and calls onConnectSuccess later on the main thread. */
    public static void connect(Context context, String key, Hashtable<String, Object> flags, final TJConnectListener listener) {
        Log.d(TAG, "connect key=" + key + " flags=" + flags);
        sdkKey = key;
        connectFlags = flags;
        if (flags != null && flags.get("TJC_OPTION_USER_ID") != null) {
            userId = String.valueOf(flags.get("TJC_OPTION_USER_ID"));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                if (listener != null) {
                    listener.onConnectSuccess();
                }
            }
        });
    }

    /** Keeps the user id and calls onSetUserIDSuccess later on the main thread. */
    public static void setUserID(String id, final TJSetUserIDListener listener) {
        Log.d(TAG, "setUserID " + id);
        userId = id;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSetUserIDSuccess();
                }
            }
        });
    }
}
