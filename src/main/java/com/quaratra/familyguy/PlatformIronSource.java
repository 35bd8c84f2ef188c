/*
 * Bridges IronSource rewarded video to the game's incentive-video platform and to native code. One
 * shared instance is used: init stores the PlatformIncentVideo that receives playback status, and
 * initWithUserId applies consent, user id, CCPA and the listener, then starts the SDK once with a
 * key chosen from the stored serviceURL. SDK callbacks update mVideoAvailable and forward
 * availability to native onAvailabilityChanged. isTheVideoFinished links open, reward and close: a
 * close before any reward reports an abort, while an earlier reward suppresses it.
 */
package com.quaratra.familyguy;

import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.quaratra.griffin.PlatformUtils;

public class PlatformIronSource implements PlatformIncentVideoAdapter,LevelPlayRewardedVideoListener {

    private static final String TAG = "PlatformIronSource";
    private static PlatformIronSource shared = null;
    private PlatformIncentVideo mPlatform = null;
    private boolean mIsInitialized = false;
    private boolean mOfferwallAvailable = false;
    private boolean mVideoAvailable = false;
    private int mOfferwallCredits = 0;
    /**
     * Starts true so that a close with no preceding open sends no aborted status.
     */
    private boolean isTheVideoFinished = true;

    private static final String ProdKey = "YOUR_IRONSOURCE_PROD_APP_KEY";
    private static final String StageKey = "YOUR_IRONSOURCE_STAGE_APP_KEY";
    private static final String EmptyKey = "";

    /**
     * Matches the serviceURL preference against the native prod and stage URLs; any other URL
     * yields EmptyKey.
     */
    private String getAppKey(){
        if (PlatformUtils.getStringPreference("serviceURL").equals(getProdUrl())) {
            return ProdKey;
        }else if(PlatformUtils.getStringPreference("serviceURL").equals(getStageUrl())){
            return StageKey;
        }else{
            return EmptyKey;
        }
    }

    /**
     * True under exactly the two URLs for which getAppKey returns a non-empty key.
     */
    private boolean isValidEnv(){
        if (PlatformUtils.getStringPreference("serviceURL").equals(getProdUrl())) {
            return true;
        }else if(PlatformUtils.getStringPreference("serviceURL").equals(getStageUrl())){
            return true;
        }else{
            return false;
        }
    }
    @Override
    public void fetch() {}

    /**
     * Created on the first call and reused afterwards, so static entry points and SDK callbacks
     * share one state.
     */
    public static PlatformIronSource shared() {
        if (shared == null) {
            shared = new PlatformIronSource();
        }
        return shared;
    }

    @Override
    public boolean isInitialized() {return mIsInitialized;}

    @Override
    public void init(PlatformIncentVideo platform) {
        // Must be set before any playback callback arrives, since those callbacks dereference
        // mPlatform.
        mPlatform = platform;
        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
    }
    
    private boolean offerwallAvailable() {
        return false;
    }

    @Override
    public boolean isAvailable() {return mIsInitialized && mVideoAvailable;}

    public static native void onReceivedOfferwallCredits(int credits);

    @Override
    public void show(String tag) {
        // When nothing is available, the request is dropped and no status is sent to the platform.
        if (isAvailable()) {
            IronSource.showRewardedVideo(tag);
        }
    }

    public static void showOfferwall() {}

    @Override
    public boolean isRewardedVideoPlacementCapped(String tag) {
        return IronSource.isRewardedVideoPlacementCapped(tag);
    }

    public static native void onAvailabilityChanged(boolean isAvailable);

    public static native void onRewardedVideoAdClosedHandler();

    @Override
    public void onPause() {
        IronSource.onPause(PlatformUtils.getActivity());
    }

    @Override
    public void onResume() {
        IronSource.onResume(PlatformUtils.getActivity());
    }

    //Rewarded video
    @Override
    public void onAdAvailable(AdInfo adInfo) {
        mVideoAvailable = true;
        onAvailabilityChanged(true);
    }

    @Override
    public void onAdUnavailable() {
        mVideoAvailable = false;
        onAvailabilityChanged(false);
    }

    @Override
    public void onAdOpened(AdInfo adInfo) {
        isTheVideoFinished = false;
        mPlatform.onIncentVideoPlaybackStatusChange(IncentVideoStatus.VIDEO_STARTED);
    }

    @Override
    public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
        // Reports an abort but leaves isTheVideoFinished unchanged, so a later close may report a
        // second abort if an open preceded it.
        mPlatform.onIncentVideoPlaybackStatusChange(IncentVideoStatus.VIDEO_ABORTED);
    }

    @Override
    public void onAdClosed(AdInfo adInfo) {
        // Example: opened then closed gives STARTED, ABORTED; opened, rewarded, closed gives
        // STARTED, FINISHED with no abort.
        if(!isTheVideoFinished) {
            isTheVideoFinished = true;
            mPlatform.onIncentVideoPlaybackStatusChange(IncentVideoStatus.VIDEO_ABORTED);
        }
        // Native code is notified on every close, whether or not the video finished.
        onRewardedVideoAdClosedHandler();
    }

    @Override
    public void onAdRewarded(Placement placement, AdInfo adInfo) {
        isTheVideoFinished = true;
        mPlatform.onIncentVideoPlaybackStatusChange(IncentVideoStatus.VIDEO_FINISHED);
    }

    @Override
    public void onAdClicked(Placement placement, AdInfo adInfo) {
    }
    
    private void privateInitWithUserId(String userId ,boolean accessPurposes) {
        // Later calls are ignored entirely, including any new user id or consent value.
        if (mIsInitialized) {
            return;
        }
        // Consent, user id, metadata, the listener and the stored do-not-sell flag are all set
        // before IronSource.init, so the SDK starts with them in place.
        IronSource.setConsent(accessPurposes);
        IronSource.setUserId(userId);
        IronSource.setMetaData("Facebook_IS_CacheFlag", "ALL");
        IronSource.setLevelPlayRewardedVideoListener(this);
        //CCPA
        setCCPADoNotSellData(getCCPADoNotSellData());

        IronSource.init(PlatformUtils.getActivity(), getAppKey(), IronSource.AD_UNIT.REWARDED_VIDEO);
        IntegrationHelper.validateIntegration(PlatformUtils.getActivity());
        // The flag is raised only after init returns, which keeps isAvailable false until then.
        mIsInitialized = true;
        
    }
    
    public static void initWithUserId(String userId,boolean accessPurposes) {
        PlatformIronSource.shared().privateInitWithUserId(userId,accessPurposes);
    }

    public static boolean offerwallIsAvailable(){
        // offerwallAvailable always returns false, so this result is false even in a valid
        // environment.
        return shared().isValidEnv() && shared().offerwallAvailable();
    }

    public static void setCCPADoNotSellData(boolean doNotSell) {
        // The SDK metadata takes a string, and the flag is also saved so the next initialization
        // re-applies it.
        String doNotSellValue = doNotSell ? "true" : "false";
        IronSource.setMetaData("do_not_sell", doNotSellValue);
        PlatformUtils.setBooleanPreference("is_do_not_sell",doNotSell);
    }

    public static boolean getCCPADoNotSellData() {
        return PlatformUtils.getBooleanPreference("is_do_not_sell");
    }

    public static native void setPlayBackgroundMusic(boolean flag);

    public static native String getProdUrl();

    public static native String getStageUrl();

}
