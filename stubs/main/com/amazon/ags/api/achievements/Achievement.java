// Stand-in for Amazon GameCircle's Achievement: progress on a 0 to 100 scale, unlocked at 100.
package com.amazon.ags.api.achievements;

public class Achievement {
    private final String id;
    private final float progress;

    public Achievement(String id, float progress) {
        this.id = id;
        this.progress = progress;
    }

    public String getId() {
        return id;
    }

    public float getProgress() {
        return progress;
    }

    public boolean isUnlocked() {
        return progress >= 100.0f;
    }

    @Override
    public String toString() {
        return "Achievement{" + id + ", " + progress + "}";
    }
}
