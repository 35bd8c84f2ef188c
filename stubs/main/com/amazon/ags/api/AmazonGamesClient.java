// Stand-in for Amazon GameCircle's AmazonGamesClient: the service reports ready; achievements live in memory.
package com.amazon.ags.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.ags.api.achievements.AchievementsClient;

import java.util.EnumSet;

public class AmazonGamesClient implements AmazonGames {
    private final AchievementsClient achievementsClient = new AchievementsClient();

    /** Reports the service ready to the callback later on the main thread. */
    public static void initialize(Activity activity, final AmazonGamesCallback callback, EnumSet<AmazonGamesFeature> features) {
        Log.d("AmazonGamesClient", "initialize " + features);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onServiceReady(new AmazonGamesClient());
            }
        });
    }

    public static void release() {
        Log.d("AmazonGamesClient", "release");
    }

    @Override
    public AchievementsClient getAchievementsClient() {
        return achievementsClient;
    }
}
