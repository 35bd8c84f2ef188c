// Stand-in for Amazon GameCircle's AmazonGames.
package com.amazon.ags.api;

import com.amazon.ags.api.achievements.AchievementsClient;

public interface AmazonGames {
    AchievementsClient getAchievementsClient();
}
