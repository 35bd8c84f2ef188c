/*
 * Starts the game's platform services when the activity is created, passes resume, pause and
 * destroy on to them, and turns two outside events into game actions. A receiver registered first
 * in onCreate and unregistered in onDestroy opens VideoViewActivity for each video broadcast. A
 * layout listener on the window's decor view works out whether the soft keyboard is shown and
 * passes each change to the engine on its GL thread. If PlatformUtils.initialize fails, onCreate
 * returns before the other services and the keyboard listener are set up.
 */
package com.quaratra.familyguy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.content.ContextCompat;

import com.amazon.device.iap.PurchasingService;
import com.helpshift.PlatformHelpshift;
import com.lantatra.gs.SGNMobile;
import com.quaratra.griffin.AmazonPurchasingListener;
import com.quaratra.griffin.GameActivity;
import com.quaratra.griffin.PlatformUtils;

/**
 * The game's start: sets the platform parts going, forwards the activity's life to them and opens
 * the screens that the engine asks for by broadcast.
 */
public abstract class FGBaseGameActivity extends GameActivity implements OnKeyboardVisibilityListener
{
	private static final String BACKGROUND_MUSIC = "music/background.wav";

	/**
	 * Last keyboard state sent to the engine. Only a change from it is reported. It starts false,
	 * so layouts with the keyboard hidden report nothing.
	 */
	private boolean m_keyboardVisible = false;

	private final BroadcastReceiver m_videoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// putExtras copies the broadcast's extras onto the new intent, so VideoViewActivity
			// gets whatever the sender put in.
			startActivity(new Intent(context, VideoViewActivity.class).putExtras(intent));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of this receiver.
		ContextCompat.registerReceiver(this, m_videoReceiver, new IntentFilter(VideoViewActivity.VIDEOVIEW_SHOW_INTENT),
				ContextCompat.RECEIVER_NOT_EXPORTED);

		// getIdentifier gives 0 when there is no xml resource named "preferences"; that 0 is
		// passed on unchanged.
		int preferencesId = getResources().getIdentifier("preferences", "xml", getPackageName());
		// On failure the rest of setup is skipped, but the receiver above stays registered, and
		// onDestroy unregisters it either way.
		if (!PlatformUtils.initialize(this, getPackageName(), preferencesId)) {
			return;
		}
		PlatformShare.initialise(this);
		SGNMobile.createInstance(this, getClass());
		PlatformHelpshift.init(getApplication());
		PlatformAdjustSDK.onCreate(getApplicationContext());
		SingularSDKHelper.initSingular(getApplicationContext());
		NanigansHelper.initNanigans(getApplicationContext());
		// The listener is registered only with Amazon billing; the queries in onResume answer to
		// it.
		if (PlatformUtils.hasAmazonBilling()) {
			PurchasingService.registerListener(getApplicationContext(), new AmazonPurchasingListener(getApplicationContext()));
		}

		final View root = getWindow().getDecorView();
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect visible = new Rect();
				root.getWindowVisibleDisplayFrame(visible);
				// The keyboard counts as shown when it covers more than a quarter of the screen.
				boolean shown = root.getHeight() - visible.height() > root.getHeight() / 4;
				// Example: a 1920-pixel root with a 1000-pixel visible frame differs by 920, more
				// than 480, so the keyboard counts as shown. Layout passes that change nothing
				// send nothing to the engine.
				if (shown != m_keyboardVisible) {
					m_keyboardVisible = shown;
					onVisibilityChanged(shown);
				}
			}
		});
	}

	@Override
	public void onVisibilityChanged(final boolean visible)
	{
		// This is called from the layout listener on the UI thread, but PlatformUtils is told on
		// the GL thread; visible is final so the runnable can capture it.
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				PlatformUtils.onKeyBoardVisibility(visible);
			}
		});
	}

	@Override
	protected String getBackgroundMusicFilename()
	{
		return BACKGROUND_MUSIC;
	}

	@Override
	public void openSettings()
	{
		startActivity(new Intent(this, FGPreferenceActivity.class));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		PlatformAdjustSDK.onResume();
		SingularSDKHelper.onResume();
		PlatformIncentVideo.onResume();
		PlatformTapResearch.onResume();
		// Amazon's store answers these to the listener registered in onCreate: owned purchases
		// that were not yet fulfilled come back.
		if (PlatformUtils.hasAmazonBilling()) {
			PurchasingService.getUserData();
			PurchasingService.getPurchaseUpdates(false);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		PlatformAdjustSDK.onPause();
		SingularSDKHelper.onPause();
		PlatformIncentVideo.onPause();
		PlatformTapResearch.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// The receiver was registered before anything in onCreate could return, so it is always
		// registered here.
		unregisterReceiver(m_videoReceiver);
		NanigansHelper.shutdownNanigans();
		super.onDestroy();
	}
}
