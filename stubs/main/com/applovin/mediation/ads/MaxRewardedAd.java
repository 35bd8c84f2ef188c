// Stand-in for the AppLovin MAX SDK's MaxRewardedAd: no ad inventory, every load answers no fill.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;

public class MaxRewardedAd {
    private static final String TAG = "MaxRewardedAd";
    private static final HashMap<String, MaxRewardedAd> instances = new HashMap<String, MaxRewardedAd>();

    private final String adUnitId;
    private MaxRewardedAdListener listener;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    /** The listener the project set, so a test can play displayed/rewarded/hidden/display-failed. */
    public MaxRewardedAdListener getListener() {
        return listener;
    }

    /** Answers onAdLoadFailed with a no-fill error, later on the main thread. */
    public void loadAd() {
        Log.d(TAG, "loadAd " + adUnitId + ": no fill");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, new MaxError(MaxError.NO_FILL, "No fill"));
                }
            }
        });
    }

    /** Never ready: nothing is ever loaded. */
    public boolean isReady() {
        return false;
    }

    /** Nothing is loaded, so the display fails, later on the main thread. */
    public void showAd(String placement, Activity activity) {
        Log.d(TAG, "showAd " + adUnitId + " placement=" + placement + ": no ad loaded");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdDisplayFailed(new MaxAd(adUnitId), new MaxError(MaxError.NO_FILL, "No ad loaded"));
                }
            }
        });
    }
}
