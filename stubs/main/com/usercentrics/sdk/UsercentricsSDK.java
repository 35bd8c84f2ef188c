// Stand-in for the Usercentrics SDK's UsercentricsSDK: no consent services without its server.
package com.usercentrics.sdk;

import android.os.Handler;
import android.os.Looper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class UsercentricsSDK {
    private final UsercentricsCMPData cmpData = new UsercentricsCMPData();

    /** No controller id is issued without the server. */
    public String getControllerId() {
        return "";
    }

    public UsercentricsCMPData getCMPData() {
        return cmpData;
    }

    /** Answers an empty TC string later on the main thread. */
    public void getTCFData(final Function1<TCFData, Unit> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.invoke(new TCFData(""));
            }
        });
    }
}
