// Stand-in for the Tapjoy SDK's TJPlacement: no offers without its server, so no content is ever available.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TJPlacement {
    private static final String TAG = "TJPlacement";

    /** The placement created last, for tests. */
    public static TJPlacement lastCreated;

    private final String name;
    private final TJPlacementListener listener;

    public TJPlacement(Context context, String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
        lastCreated = this;
    }

    public String getName() {
        return name;
    }

    /** The listener the project handed in, so a test can call onContentShow/onContentDismiss. */
    public TJPlacementListener getListener() {
        return listener;
    }

    /** Answers onRequestSuccess later on the main thread, with no content available. */
    public void requestContent() {
        Log.d(TAG, "requestContent " + name + ": no offers");
        final TJPlacement placement = this;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRequestSuccess(placement);
                }
            }
        });
    }

    public boolean isContentReady() {
        return false;
    }

    public boolean isContentAvailable() {
        return false;
    }

    /** No content, so nothing shows. */
    public void showContent() {
        Log.d(TAG, "showContent " + name + ": no content available");
    }
}
