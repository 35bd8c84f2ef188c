// Stand-in for the Usercentrics SDK's UsercentricsBanner: it can't show; a test answers the callback the caller handed in.
package com.usercentrics.sdk;

import android.content.Context;
import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class UsercentricsBanner {
    /** The last banner asked to show, for tests. */
    public static UsercentricsBanner lastShown;

    private final BannerSettings settings;
    private int layer;
    private Function1<UsercentricsConsentUserResponse, Unit> callback;

    public UsercentricsBanner(Context context, BannerSettings settings) {
        this.settings = settings;
    }

    public void showFirstLayer(Function1<UsercentricsConsentUserResponse, Unit> callback) {
        show(1, callback);
    }

    public void showSecondLayer(Function1<UsercentricsConsentUserResponse, Unit> callback) {
        show(2, callback);
    }

    private void show(int layer, Function1<UsercentricsConsentUserResponse, Unit> callback) {
        Log.d("UsercentricsBanner", "show layer " + layer + " (nothing shown)");
        this.layer = layer;
        this.callback = callback;
        lastShown = this;
    }

    public BannerSettings getSettings() {
        return settings;
    }

    /** 1 or 2: the layer last asked for; 0 before that. */
    public int getLayer() {
        return layer;
    }

    public Function1<UsercentricsConsentUserResponse, Unit> getCallback() {
        return callback;
    }
}
