/*
 * Contract for a rewarded-video provider driven by PlatformIncentVideo, which passes itself to
 * init and is sent playback updates as IncentVideoStatus values.
 */
package com.quaratra.familyguy;

public interface PlatformIncentVideoAdapter {

    public enum IncentVideoStatus {
        VIDEO_STARTED, VIDEO_FINISHED, VIDEO_ABORTED, VIDEO_DECLINED
    }

    void init(PlatformIncentVideo mainAdapter);
    boolean isInitialized();
    void fetch();
    boolean isAvailable();
    void show(String placement);
    boolean isRewardedVideoPlacementCapped(String placement);
    void onPause();
    void onResume();

}
