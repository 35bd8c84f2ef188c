/*
 * Rewarded-video facade between the native game layer and one ad adapter. The lazily created
 * singleton binds PlatformMax as its adapter. Each request checks isInitialized first and, if the
 * adapter is not ready, answers native code at once: fetch reports no availability, and show
 * reports VIDEO_ABORTED. Adapter events come back through the two on...Change methods, which
 * forward to the native callbacks.
 */
package com.quaratra.familyguy;

public class PlatformIncentVideo {

    private static PlatformIncentVideo shared = null;

    private PlatformIncentVideoAdapter mActiveAdapter = null;

    private PlatformIncentVideo() {
    }

    public static PlatformIncentVideo shared() {
        if(null == shared) {
            shared = new PlatformIncentVideo();
            // init runs during lazy creation, so the adapter has this instance as its event target
            // before any caller can reach it.
            shared.init();
        }
        return shared;
    }

    public void init() {
        if (mActiveAdapter == null) {
            mActiveAdapter = PlatformMax.shared();
            mActiveAdapter.init(this);
        }
    }

    public boolean isInitialized() {
        // Both must hold; PlatformMax sets its flag only once its SDK has finished starting, so
        // this stays false for a while after creation.
        return (mActiveAdapter != null) && mActiveAdapter.isInitialized();
    }

    public PlatformIncentVideoAdapter getActiveAdapter() {
        return mActiveAdapter;
    }


    public void fetch() {
        if (isInitialized()) {
            mActiveAdapter.fetch();
        } else {
            onIncentVideoAvailabilityChange(false);
        }
    }

    public boolean isAvailable() {
        if (isInitialized()) {
            return mActiveAdapter.isAvailable();
        } else {
            return false;
        }
    }

    public void show(String placementId) {
        if (isInitialized()) {
            mActiveAdapter.show(placementId);
        } else {
            // A show request made before initialization gets an immediate VIDEO_ABORTED instead of
            // being ignored.
            onIncentVideoPlaybackStatusChange(PlatformIncentVideoAdapter.IncentVideoStatus.VIDEO_ABORTED);
        }
    }

    public static void onPause() {
        if (shared().isInitialized()) {
            shared().getActiveAdapter().onPause();
        }
    }

    public static void onResume() {
        if (shared().isInitialized()) {
            shared().getActiveAdapter().onResume();
        }
    }

    public void onIncentVideoPlaybackStatusChange(PlatformIncentVideoAdapter.IncentVideoStatus status) {
        // Native code receives the status by its enum constant name; for example, VIDEO_FINISHED
        // arrives as the string "VIDEO_FINISHED".
        onShowBrandEngageOffers(status.name());
    }
    
    public void onIncentVideoAvailabilityChange(boolean isAvailable) {
        onRequestBrandEngageOffers(isAvailable);
    }

    /* Application Layer */
    public static void platformInit() {
        shared().fetch();
    }

    public static void requestBrandEngageOffers() {
        shared().fetch();
    }

    public static void showBrandEngageOffers(String placementName) {
        shared().show(placementName);
    }

    public static boolean canStartBrandEngageOffers() {
        return shared().isAvailable();
    }

    public static boolean platformIsInitialized() {
        return shared().isInitialized();
    }

    public static boolean isRewardedVideoCappedForPlacement(String placement) {
        PlatformIncentVideoAdapter adapter = shared().getActiveAdapter();
        return adapter.isRewardedVideoPlacementCapped(placement);
    }

    /* Native Layer */
    public native static void onRequestBrandEngageOffers(boolean wasSuccessful);
    public native static void onShowBrandEngageOffers(String status);
}
