// Stand-in for Amazon GameCircle's UpdateProgressResponse.
package com.amazon.ags.api.achievements;

public class UpdateProgressResponse {
    private final boolean newlyUnlocked;

    public UpdateProgressResponse(boolean newlyUnlocked) {
        this.newlyUnlocked = newlyUnlocked;
    }

    /** The stand-in service never fails. */
    public boolean isError() {
        return false;
    }

    public String getError() {
        return null;
    }

    public boolean isNewlyUnlocked() {
        return newlyUnlocked;
    }

    @Override
    public String toString() {
        return "UpdateProgressResponse{newlyUnlocked=" + newlyUnlocked + "}";
    }
}
