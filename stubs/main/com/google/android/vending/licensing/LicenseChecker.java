// Stand-in for the Play licensing library's LicenseChecker: without the licensing server it always refuses.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class LicenseChecker {
    private static final String TAG = "LicenseChecker";

    private final Policy policy;

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
        this.policy = policy;
    }

    /**
     * Always refuses: the policy is told NOT_LICENSED and the callback gets dontAllow(NOT_LICENSED),
     * later on the main thread. It never calls allow.
     */
    public synchronized void checkAccess(final LicenseCheckerCallback callback) {
        Log.d(TAG, "checkAccess: not licensed");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                policy.processServerResponse(Policy.NOT_LICENSED, null);
                callback.dontAllow(Policy.NOT_LICENSED);
            }
        });
    }

    public synchronized void onDestroy() {
    }
}
