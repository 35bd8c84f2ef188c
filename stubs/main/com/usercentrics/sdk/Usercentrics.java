// Stand-in for the Usercentrics SDK's Usercentrics entry point: no consent services without its server.
package com.usercentrics.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class Usercentrics {
    /** The options of the last initialize, for tests. */
    public static UsercentricsOptions options;
    /** When a test sets it, isReady answers this error instead. */
    public static UsercentricsError failure;

    private static final UsercentricsSDK instance = new UsercentricsSDK();

    public static void initialize(Context context, UsercentricsOptions options) {
        Log.d("Usercentrics", "initialize " + options);
        Usercentrics.options = options;
    }

    /** Answers later on the main thread: consent must be collected, and none is stored. */
    public static void isReady(final Function1<UsercentricsReadyStatus, Unit> onSuccess,
                               final Function1<UsercentricsError, Unit> onFailure) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) onFailure.invoke(failure);
                else onSuccess.invoke(new UsercentricsReadyStatus(true, new ArrayList<UsercentricsServiceConsent>()));
            }
        });
    }

    public static UsercentricsSDK getInstance() {
        return instance;
    }
}
