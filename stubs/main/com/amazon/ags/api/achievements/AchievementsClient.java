// Stand-in for Amazon GameCircle's AchievementsClient: achievements are kept in memory for the process.
package com.amazon.ags.api.achievements;

import android.util.Log;

import com.amazon.ags.api.AGResponseHandle;

import java.util.HashMap;
import java.util.Map;

public class AchievementsClient {
    /** The service's achievements by id; one is known once its progress has been set. */
    public static final Map<String, Achievement> achievements = new HashMap<String, Achievement>();

    public AGResponseHandle<GetAchievementsResponse> getAchievements() {
        return new AGResponseHandle<GetAchievementsResponse>(
                new GetAchievementsResponse(new HashMap<String, Achievement>(achievements)));
    }

    public AGResponseHandle<UpdateProgressResponse> updateProgress(String id, float progress) {
        Achievement old = achievements.get(id);
        Achievement now = new Achievement(id, progress);
        achievements.put(id, now);
        boolean newlyUnlocked = now.isUnlocked() && (old == null || !old.isUnlocked());
        return new AGResponseHandle<UpdateProgressResponse>(new UpdateProgressResponse(newlyUnlocked));
    }

    /** Nothing can be shown. */
    public void showAchievementsOverlay() {
        Log.d("AchievementsClient", "showAchievementsOverlay (nothing shown) " + achievements.values());
    }
}
