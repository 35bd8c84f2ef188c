package com.quaratra.familyguy;

import android.app.Activity;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.quaratra.griffin.PlatformUtils;

import java.util.concurrent.TimeUnit;

/**
 * Rewarded-video adapter for AppLovin MAX. Nothing is loadable until the SDK callback started by
 * initWithUserId has created the rewarded ad.
 */
public class PlatformMax implements PlatformIncentVideoAdapter
{
	static private PlatformMax mshared	= null;
	private PlatformIncentVideo mPlatform = null;
	private boolean mIsInitialized = false;

	private MaxRewardedAd mRewardedAd;

	private static final String SDK_KEY = "YOUR_APPLOVIN_SDK_KEY";
	private static final String REWARDED_AD_UNIT_ID = "YOUR_MAX_AD_UNIT_ID"; // Retrieve the id from your account

	/**
	 * Counts consecutive load failures and is reset to 0 on each successful load.
	 */
	private int retryAttempt = 0;

	public static PlatformMax shared()
	{
		if(null == mshared)
		{
			mshared = new PlatformMax();

		}
		return mshared;
	}

	private void createRewardedAd()
	{
		mRewardedAd = MaxRewardedAd.getInstance(REWARDED_AD_UNIT_ID);
		mRewardedAd.setListener(new MaxRewardedAdListener() {
			@Override
			public void onAdLoaded(final MaxAd ad)
			{
				// Rewarded ad is ready to be shown. rewardedAd.isReady() will now return 'true'

				// Reset retry attempt
				onAvailabilityChanged(true);
				retryAttempt = 0;
			}

			@Override
			public void onAdLoadFailed(final String adUnitId, final MaxError error)
			{
				// Rewarded ad failed to load
				onAvailabilityChanged(false);

				// Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)
				retryAttempt++;
				// Delay is 2^min(6, attempt) seconds: 2s, 4s, 8s and so on, capped at 64s from the
				// sixth failure on.
				long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

				// The no-argument Handler posts to the looper of the thread this callback runs on.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mRewardedAd.loadAd();
					}
				}, delayMillis);
			}

			@Override
			public void onAdDisplayed(final MaxAd ad) { mPlatform.onIncentVideoPlaybackStatusChange(PlatformIncentVideoAdapter.IncentVideoStatus.VIDEO_STARTED); }

			@Override
			public void onAdHidden(final MaxAd ad)
			{
				// The rewarded ad is hidden. Auto-load the next ad
				mRewardedAd.loadAd();
				// The next ad starts loading before native code is told this one closed.
				onRewardedVideoAdClosedHandler();
			}

			@Override
			public void onAdDisplayFailed(final MaxAd ad, final MaxError error)
			{
				// The rewarded ad failed to display
				// We will notify our delegate
				mPlatform.onIncentVideoPlaybackStatusChange(PlatformIncentVideoAdapter.IncentVideoStatus.VIDEO_ABORTED);
				// The shown ad is used up, so the next one is loaded.
				mRewardedAd.loadAd();
			}

			@Override
			public void onAdClicked(final MaxAd ad) { }

			@Override
			public void onUserRewarded(final MaxAd ad, final MaxReward maxReward)
			{
				// Rewarded ad was displayed and user should receive the reward
				// rewardedAd.isReady() will now be 'false'
				// We'll notify our delegate
				mPlatform.onIncentVideoPlaybackStatusChange(PlatformIncentVideoAdapter.IncentVideoStatus.VIDEO_FINISHED);
			}
		});

		// Load the ad
		mRewardedAd.loadAd();
	}

	private void privateInitWithUserId(final String userId, final boolean hasUserConsent)
	{
		AppLovinSdkInitializationConfiguration.Builder builder = AppLovinSdkInitializationConfiguration.builder( SDK_KEY );

		Activity activity = PlatformUtils.getActivity();

   		builder.setMediationProvider("max");


		// User ID shown in the AppLovin Dashboard
		AppLovinSdk.getInstance( activity ).getSettings().setUserIdentifier(userId);
		// Reapplies the stored do-not-sell flag to AppLovin before initialize, and writes it back
		// to preferences.
		setCCPADoNotSellData(getCCPADoNotSellData());
		AppLovinPrivacySettings.setHasUserConsent(hasUserConsent);

		AppLovinSdk.getInstance( activity ).initialize(builder.build(), new AppLovinSdk.SdkInitializationListener() {
			@Override
			public void onSdkInitialized(final AppLovinSdkConfiguration appLovinSdkConfiguration)
			{
				createRewardedAd();

				// Set only after createRewardedAd, so isAvailable never sees a null mRewardedAd.
				// PlatformIncentVideo checks this flag before calling show.
				mIsInitialized = true;
			}
		});
	}

	@Override
	public void init(PlatformIncentVideo platform)
	{
		mPlatform = platform;
	}

	@Override
	public boolean isInitialized()
	{
		return mIsInitialized;
	}

	/**
	 * Empty because loads start in createRewardedAd, after each hide and after each failure.
	 */
	@Override
	public void fetch()
	{
		// AppLovin auto-fetches the rewarded ad
	}

	@Override
	public boolean isAvailable()
	{
		if (!mIsInitialized) return false;

		return mRewardedAd.isReady();
	}

	@Override
	public boolean isRewardedVideoPlacementCapped(String placement) {
		return false;
	}

	@Override
	public void show(String placementId)
	{
		mRewardedAd.showAd(placementId, PlatformUtils.getActivity());
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	public static void initWithUserId(final String userId, final boolean hasUserConsent)
	{
		shared().privateInitWithUserId(userId, hasUserConsent);
	}

	/**
	 * Applies to AppLovin immediately and persists under "max_do_not_sell" for the next init.
	 */
	static public void setCCPADoNotSellData(final boolean isEnabled)
	{
		AppLovinPrivacySettings.setDoNotSell(isEnabled);
		PlatformUtils.setBooleanPreference("max_do_not_sell", isEnabled);
	}

	static public boolean getCCPADoNotSellData()
	{
		return PlatformUtils.getBooleanPreference("max_do_not_sell");
	}

	static public void showDebugTool()
	{
		AppLovinSdk.getInstance( PlatformUtils.getActivity() ).showMediationDebugger();
	}

	public static native void	onAvailabilityChanged(boolean isAvailable);

	native static public void setPlayBackgroundMusic(boolean killBackgroundMusic);
	native static public void onRewardedVideoAdClosedHandler();
}
