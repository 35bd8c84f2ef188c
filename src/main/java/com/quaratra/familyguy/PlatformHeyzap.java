/*
 * Adapts the Heyzap incentivized video SDK to the PlatformIncentVideoAdapter interface and
 * forwards SDK events to a PlatformIncentVideo. init must run first: it stores the receiver,
 * starts the SDK with the current activity, and registers this object as both status and result
 * listener. fetch and show check SDK availability, then request, report or display an ad. The SDK
 * callbacks then map availability to true or false and playback to started, finished or aborted.
 */
package com.quaratra.familyguy;

import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;
import com.heyzap.sdk.ads.InterstitialAd;
import com.quaratra.griffin.PlatformUtils;

public class PlatformHeyzap implements PlatformIncentVideoAdapter, HeyzapAds.OnStatusListener, HeyzapAds.OnIncentiveResultListener
{
    private static final String TAG = "PlatformHeyzap";
    /**
     * Set by init before the SDK is started and never reset afterwards.
     */
    private boolean mIsInitialized = false;
    /**
     * Null until init; fetch, the failure path of show and every forwarding callback dereference
     * it, so init must come first.
     */
    private PlatformIncentVideo mIncentVideo = null;
    
    @Override
    public void init( final PlatformIncentVideo incentVideo)
    {
        mIncentVideo = incentVideo;
        mIsInitialized = true;

        HeyzapAds.start("YOUR_HEYZAP_PUBLISHER_ID", PlatformUtils.getActivity());

        IncentivizedAd.setOnStatusListener( this );
        IncentivizedAd.setOnIncentiveResultListener( this );
    }

    @Override
    public boolean isInitialized()
    {
        return mIsInitialized;
    }

    @Override
    public void fetch()
    {
        // A cached ad gets no new fetch and so no onAvailable callback, so availability is
        // reported here directly.
        if( !IncentivizedAd.isAvailable() )
        {
            IncentivizedAd.fetch();
        }
        else
        {
            mIncentVideo.onIncentVideoAvailabilityChange(true);
        }
    }

    @Override
    public boolean isAvailable()
    {
        return IncentivizedAd.isAvailable();
    }

    @Override
    public void show( String placement )
    {
        if( IncentivizedAd.isAvailable() )
        {
            IncentivizedAd.display( PlatformUtils.getActivity() );
        }
        else
        {
            // Reuses the SDK failure callback so a missing ad reaches the receiver as
            // VIDEO_ABORTED; placement is ignored.
            onFailedToShow("");
        }
    }

    @Override
    public void onResume()
    {
    }

    @Override
    public void onPause()
    {
    }

    @Override
    public void onAvailable(String s) {
        mIncentVideo.onIncentVideoAvailabilityChange(true);
    }

    @Override
    public void onFailedToFetch(String s) {
        mIncentVideo.onIncentVideoAvailabilityChange(false);
    }

    @Override
    public void onShow(String s) {
        mIncentVideo.onIncentVideoPlaybackStatusChange( IncentVideoStatus.VIDEO_STARTED );
    }

    @Override
    public void onClick(String s) {
    }

    @Override
    public void onHide(String s) {
    }

    @Override
    public void onAudioStarted() {
    }

    @Override
    public void onAudioFinished() {
    }

    @Override
    public void onFailedToShow(String s) {
        mIncentVideo.onIncentVideoPlaybackStatusChange( IncentVideoStatus.VIDEO_ABORTED );
    }

    @Override
    public void onComplete(String s) {
        mIncentVideo.onIncentVideoPlaybackStatusChange( IncentVideoStatus.VIDEO_FINISHED );
    }

    @Override
    public void onIncomplete(String s) {
        // Matches onFailedToShow, so VIDEO_FINISHED comes only from onComplete.
        mIncentVideo.onIncentVideoPlaybackStatusChange( IncentVideoStatus.VIDEO_ABORTED );
    }
}
