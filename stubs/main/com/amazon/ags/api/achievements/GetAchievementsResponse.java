// Stand-in for Amazon GameCircle's GetAchievementsResponse.
package com.amazon.ags.api.achievements;

import java.util.Map;

public class GetAchievementsResponse {
    private final Map<String, Achievement> achievements;

    public GetAchievementsResponse(Map<String, Achievement> achievements) {
        this.achievements = achievements;
    }

    /** The stand-in service never fails. */
    public boolean isError() {
        return false;
    }

    public String getError() {
        return null;
    }

    public Map<String, Achievement> getAchievementsMap() {
        return achievements;
    }

    @Override
    public String toString() {
        return "GetAchievementsResponse{" + achievements.values() + "}";
    }
}
