/*
 * Hosts the game's Android activity on top of the Cocos2d-x base. It routes this app's broadcasts
 * to action objects, drives background music against the system audio state, runs a Play licensing
 * check and keeps the GL view fullscreen. onCreate builds the action map and the two receivers.
 * onPostCreate reads the launch intent and starts the first license check. onResume registers both
 * receivers once and rechecks the license until it is LICENSED, and onDestroy undoes the
 * registrations. The music methods share the static file name and the replay and paused flags, and
 * a java.util.Timer polls every 250 ms while the music stream is busy.
 */
package com.quaratra.griffin;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.utils.Logger;
import com.quaratra.griffin.actions.BackgroundMusicUpdateAction;
import com.quaratra.griffin.actions.IGameActivityAction;
import com.quaratra.griffin.actions.LocaleChangeAction;
import com.quaratra.griffin.actions.OpenSettingsAction;
import com.quaratra.griffin.actions.ProductResponseAction;
import com.quaratra.griffin.actions.PurchaseResponseAction;
import com.quaratra.griffin.actions.RestartMusicAction;
import com.quaratra.griffin.actions.ShowWebViewAction;
import com.quaratra.griffin.licensing.LicenseCheckerPolicy;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

abstract public class GameActivity extends Cocos2dxActivity {
	public static final int RC_GOOGLE_OAUTH = 9220;
	public static final int RC_UNUSED = 9002;
	public static final int RESULT_ERROR = 2;
	private static final String TAG = "BPC";
	
	/**
	 * Static, so it is shared by every instance: lockBackground sets it, and onResume clears it.
	 * While it is set, onPause does not report a focus loss to AudioFocus.
	 */
	private static boolean isAppBackgroundLocked = false;
	private static final String RESTART_MUSIC_INTENT = "com.quaratra.music.restart";
	private static final String PURCHASE_RESPONSE_INTENT = "com.quaratra.purchase.response";
	private static final String PRODUCT_RESPONSE_INTENT = "com.quaratra.product.response";
	private static final String OPEN_SETTINGS_INTENT = "com.quaratra.griffin.open_settings";
        private static final String BGM_UPDATED_ACTION = "com.quaratra.griffin.BGM_UPDATED";

	private BroadcastReceiver griffinReceiver = null;
	private BroadcastReceiver screenReceiver = null;
        private boolean griffinReceiverRegistered = false;	
	private boolean screenReceiverRegistered = false;

	/**
	 * Maps a broadcast action name to the command that griffinReceiver runs for it. It is filled
	 * only in onCreate through registerAction.
	 */
	private HashMap<String, IGameActivityAction> activityActionsMap;

	// Audio
        private Timer bgmPollTimer;
	private AudioManager audio;
	protected static String backgroundMusicFile;
	/**
	 * Replay means playBackgroundMusic has started the track, so a paused player may be resumed
	 * instead of restarted. Paused is set by pauseBackgroundMusic and cleared by play, resume and
	 * stop.
	 */
	protected boolean backgroundMusicReplay= false;
	protected boolean backgroundMusicPaused = false;
	// Immersive sticky fullscreen flags
    private static int viewVisibilityFlags = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

	public enum LicenseStatus {
		UNCHECKED,
		NOT_LICENSED,
		LICENSED,
		ERROR
	}
	/**
	 * Written only by onPostCreate, onResume and the license callbacks. It is read through
	 * getUserLicenseStatus as a number.
	 */
	private LicenseStatus licenseStatus = LicenseStatus.UNCHECKED;

	/**
	 * Returns the text of the first item of the primary clip. It returns an empty string when
	 * there is no clip, the item or its text is null, or any exception is thrown.
	 */
	public String readFromClipboard() {
		try {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			if (clipboard.hasPrimaryClip()) {
				ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
				if (item != null) {
					CharSequence cs = item.getText();
					if (cs != null) {
						return cs.toString();
					}
				}
			}
		} catch (Exception e) {
            Log.d(TAG, "Exception while reading from the clipboard: " + e);
		}
		return "";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.w(TAG, "onActivityResult for requestCode " + requestCode);
                // The superclass runs first, then the two platform handlers in this order, each
                // getting the same request code.
                super.onActivityResult(requestCode, resultCode, data);
	        PlatformFacebook.onActivityResult(requestCode, resultCode, data);
	        PlatformUtils.onActivityResult(requestCode, resultCode, data);
    }

	// Google Play License management
	private LicenseChecker mChecker;
    private LicenseCheckerCallback mLicenseCheckerCallback;

	public String getPublicKey() {
		return "This is not the license key you are looking for";
	}

	public byte[] getObfuscationSalt() {
		return new byte[] {
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0
		};
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	PlatformUtils.trace();
        super.onCreate(savedInstanceState);

		// Hide the system UI bars
    	setupUiVisibilityChangeListener();

        Log.d( TAG, "runtime Android API level "+Build.VERSION.SDK_INT );
        if ( ( getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ) != 0 ) {
            // We're in debug mode.
            StrictMode.enableDefaults();
        } 
        
        // Needs app context...
        AudioFocus.setContext(getApplicationContext());

        // Created here but registered only in onResume, so no screen broadcast arrives before the
        // first resume.
        screenReceiver = new AudioFocus.ScreenReceiver();

		activityActionsMap = new HashMap<String, IGameActivityAction>();

		// Game actions
		registerAction(Intent.ACTION_LOCALE_CHANGED, new LocaleChangeAction());
		registerAction("com.quaratra.webview.show", new ShowWebViewAction());
		registerAction(PURCHASE_RESPONSE_INTENT, new PurchaseResponseAction());
		registerAction(RESTART_MUSIC_INTENT, new RestartMusicAction());
		registerAction(OPEN_SETTINGS_INTENT, new OpenSettingsAction());
		registerAction(PRODUCT_RESPONSE_INTENT, new ProductResponseAction());
                registerAction(BGM_UPDATED_ACTION, new BackgroundMusicUpdateAction());
		
		// Looks up the intent's action in activityActionsMap and ignores actions with no entry. An
		// exception from a command is logged so that it does not escape onReceive.
		griffinReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				final String action = intent.getAction();

				IGameActivityAction command = activityActionsMap.get(action);
				Log.d(TAG, "Execute Command Action: " + action + " command:" + command);
				if (command != null) {
					Log.d(TAG, "Execute Command Action: " + action);
					try {
						// The command gets this activity as well as the receiving context, so it
						// can call back into music, web view or settings methods.
						command.execute(GameActivity.this, context, intent);
					} catch (Exception e) {
						PlatformUtils.logException(e);
					}
					
				}
			}
		};

		// Get a reference to the system audio so we can manage music and sfx
		this.audio  = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // Any timer made here is cancelled and replaced by resetBgmPollTimer before it
                // schedules anything.
                this.bgmPollTimer = new Timer();		

		// Read the clipboard
		readFromClipboard();
			
                PlatformFacebook.onCreate(getApplicationContext());
    }

    protected void onPostCreate(Bundle savedInstanceState) {
    	PlatformUtils.trace();
    	super.onPostCreate(savedInstanceState);
    	
        // The launching intent's URI is read here, or else its action, param and notification id
        // as onNewIntent reads them; later intents arrive through onNewIntent.
        String uri = getIntent().getDataString();
        // A data URI takes precedence. Otherwise the launch intent goes through onNewIntent, which
        // still checks its action extra and notification id.
        if (uri != null) {
            PlatformUtils.setLaunchUri(uri);
        } else {
            onNewIntent(getIntent());
        }
		
        mLicenseCheckerCallback = new MyLicenseCheckerCallback();
        // The checker's policy is keyed with the salt, the package name and the device id. The
        // callback only updates licenseStatus and forwards its number.
        mChecker = new LicenseChecker(
            this, new LicenseCheckerPolicy(
                this,
                new AESObfuscator(getObfuscationSalt(), getPackageName(), PlatformUtils.getDeviceId())),
            getPublicKey()
        );
		// Reset before the request so that a read during the check reports -1.
		licenseStatus = LicenseStatus.UNCHECKED;
        mChecker.checkAccess(mLicenseCheckerCallback);
    }
    
    protected abstract String getBackgroundMusicFilename();

    /**
     * Volume keys change the music stream and show the system volume panel, and return true to
     * consume the key. Every other key returns false and is left unconsumed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            	audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
				return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            	audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
				return true;
        }

        return false;
    }

    @Override
    protected void onDestroy() {
    	PlatformUtils.trace();
        super.onDestroy();
        // The flags guard these calls because unregistering a receiver that was never registered
        // throws IllegalArgumentException. They are cleared so that a later call does not
        // unregister again.
        if (griffinReceiverRegistered) unregisterReceiver(griffinReceiver);
        griffinReceiverRegistered=false;
        if (screenReceiverRegistered) unregisterReceiver(screenReceiver);
        screenReceiverRegistered=false;
		PlatformUtils.shutdown();
		
		if (mChecker != null) {
			mChecker.onDestroy();
		}
                // Cancelling stops any poll still running. purge then drops the cancelled tasks
                // from the timer's queue.
                bgmPollTimer.cancel();
                bgmPollTimer.purge();
    }
            
    @Override
    protected void onPause() {
    	PlatformUtils.trace();
        super.onPause();
        // While lockBackground is in force, pausing does not count as losing audio focus.
        if (!isAppBackgroundLocked) {
        	AudioFocus.onFocusChanged(false);
        }
        // The cancelled timer is not replaced here. The next updateBackgroundMusic or
        // pollBackgroundMusic creates a fresh one through resetBgmPollTimer.
        bgmPollTimer.cancel();
        bgmPollTimer.purge();
    }

    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

    protected void onNewIntent(Intent intent) {
    	PlatformUtils.trace();
        final String dataStr = intent.getDataString();
        // A data URI wins. Otherwise a non-empty "action" extra is passed on with its "param"
        // extra, which defaults to "". An intent with neither sets nothing, but its notification
        // id is still tracked.
        if (dataStr != null) {
            Log.d(TAG, "Setting new Uri");
            PlatformUtils.onNewUri(dataStr);
		} else {
            final String action = intent.getStringExtra("action");
			if (action != null && !action.equals("")) {
                Log.d(TAG, "Setting new action");
				String actionParam = intent.getStringExtra("param");
				if (actionParam == null) actionParam = "";
                PlatformUtils.setLaunchAction(action, actionParam);
			}
        }
        if (intent.hasExtra("notificationID")) {
            PlatformUtils.trackNotificationLaunch(intent.getStringExtra("notificationID"));
        }
    }

    // Waits for audio focus if needed, otherwise resets the audio state.
    public void handleSoundState() {
    	if (AudioFocus.shouldWait()) {
    		AudioFocus.add(AudioFocus.StatesEnum.WAITING);
    	} else {
    		AudioFocus.reset();
    	} 
    }

    /**
     * Decides how to bring the music back. If music is muted, only AudioFocus is reset. Otherwise
     * an already playing player is paused first. If the system still reports active music, a poll
     * waits for it to stop. If not, the player is resumed when it was playing and replay is set,
     * or started fresh otherwise. AudioFocus is reset on every path.
     */
    public void updateBackgroundMusic() {
        resetBgmPollTimer();
        if (!PlatformUtils.getBooleanPreference("muteMusic")) {
            // The file name is static and only filled lazily from the subclass. A name set earlier
            // through setBackgroundMusicFile is kept.
            if (backgroundMusicFile == null) backgroundMusicFile = getBackgroundMusicFilename();
            boolean mediaPlayerPlaying = false;
            try {
                mediaPlayerPlaying = PlatformUtils.isBackgroundMusicPlaying();
                if (mediaPlayerPlaying) {
                    pauseBackgroundMusic();
                }
            } catch (IllegalStateException ise) {
                PlatformUtils.logException(ise);
            }
            if (this.audio.isMusicActive()) {
                pollBackgroundMusic();
            } else {
                if (mediaPlayerPlaying && backgroundMusicReplay) {
                    resumeBackgroundMusic();
                } else {
                    playBackgroundMusic();
                }
            }
        }
		AudioFocus.reset();
    }

	/**
	 * Every 250 ms, if no music is active, tries to resume or start the game's music. Example:
	 * with window focus the first quiet tick starts playback, sets loop true and ends the poll.
	 * Without focus, loop stays false and ticks continue until count reaches 40, about ten seconds
	 * after the first tick.
	 */
	protected synchronized void pollBackgroundMusic() {
		// Cancelling first ensures that only one poll task runs at a time.
		resetBgmPollTimer();
                bgmPollTimer.scheduleAtFixedRate(new TimerTask() {
			private int count = 0;
			public void run() {
				Log.d(TAG, "BGM Poll");
				count++;
				boolean loop = PlatformUtils.isBackgroundMusicPlaying();
				if (!audio.isMusicActive()) {
					if (backgroundMusicPaused && backgroundMusicReplay) {
						resumeBackgroundMusic();
					} else {
						playBackgroundMusic();
					}
					// Without window focus nothing was started, so the poll goes on.
					loop = hasWindowFocus();
				}

				if (!loop && count < 40) return;
				Log.d(TAG, "BGM Poll complete");
				// Cancelling from inside the running task is allowed by java.util.Timer. The
				// current run finishes and no further ticks fire.
				resetBgmPollTimer();
			}
		}, 0, 250);
	}

        /**
         * A cancelled Timer cannot take new tasks, so a new one is always created after cancelling
         * the old one.
         */
        private synchronized void resetBgmPollTimer() {
            if (bgmPollTimer != null) {
                Log.d(TAG, "purging timer");
                bgmPollTimer.cancel();
                bgmPollTimer.purge();
            }
            bgmPollTimer = new Timer();
        }
		
	/**
	 * Does nothing without window focus or when muted. Only a real start sets replay and clears
	 * paused, so a later updateBackgroundMusic may resume the track rather than restart it.
	 */
	public void playBackgroundMusic() {
		if (!hasWindowFocus()) {
			return;
		}

		if (!PlatformUtils.getBooleanPreference("muteMusic")) {
			PlatformUtils.playBackgroundMusic(backgroundMusicFile);
			backgroundMusicReplay = true;
                        backgroundMusicPaused = false;
		} 
	}

	public void pauseBackgroundMusic() {
		PlatformUtils.pauseBackgroundMusic();
		backgroundMusicPaused = true;
	}

	/**
	 * Needs window focus and unmuted music as play does. Without them the paused flag stays set.
	 */
	public void resumeBackgroundMusic() {
		if (!hasWindowFocus()) {
			return;
		}

		if (!PlatformUtils.getBooleanPreference("muteMusic")) {
                        PlatformUtils.resumeBackgroundMusic();
			backgroundMusicPaused = false;
		}
	}

	public void stopBackgroundMusic() {
		PlatformUtils.stopBackgroundMusic();
	    backgroundMusicPaused = false;
	}

	/**
	 * Stops, then plays from the start when unmuted. AudioFocus is reset even when music is muted.
	 */
	public void restartMusic() {
		if (!PlatformUtils.getBooleanPreference("muteMusic")) {
			stopBackgroundMusic();
			playBackgroundMusic();
		}
		AudioFocus.reset();
	}

	protected void onResume() {
		super.onResume();
		PlatformUtils.trace();
		
		// A check is started on each resume until the status is LICENSED. Unless the check started
		// in onPostCreate has already reported LICENSED, another check begins here.
		if (licenseStatus != LicenseStatus.LICENSED) {
			licenseStatus = LicenseStatus.UNCHECKED;
			mChecker.checkAccess(mLicenseCheckerCallback);
		}
		
		IntentFilter intf = new IntentFilter();
		intf.addAction(Intent.ACTION_LOCALE_CHANGED);
		intf.addAction("com.quaratra.webview.show");
		intf.addAction(PURCHASE_RESPONSE_INTENT);
		intf.addAction(RESTART_MUSIC_INTENT);
		intf.addAction(OPEN_SETTINGS_INTENT);
		intf.addAction(PRODUCT_RESPONSE_INTENT);
                intf.addAction(BGM_UPDATED_ACTION);
		// Only broadcasts from this app reach the game actions. An action name needs both a
		// registerAction entry and an entry in this filter, or it is never run.
		// Registered once: a second registration on a later resume would run every action twice.
		if (!griffinReceiverRegistered) ContextCompat.registerReceiver(this, griffinReceiver, intf, ContextCompat.RECEIVER_NOT_EXPORTED);

		// The flag is set on every resume, so the registration above runs only on the first one
		// until onDestroy clears it.
		griffinReceiverRegistered=true;
		
		IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenFilter.addAction(Intent.ACTION_USER_PRESENT);
		// Like griffinReceiver, it is registered once and stays registered through pauses until
		// onDestroy.
		if (!screenReceiverRegistered) ContextCompat.registerReceiver(this, screenReceiver, screenFilter, ContextCompat.RECEIVER_EXPORTED);
		screenReceiverRegistered=true;
		
		PlatformUtils.resume();
		// Resuming clears any background lock set with lockBackground.
		isAppBackgroundLocked = false;		
	}

    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only gaining focus acts: AudioFocus is told, and the fullscreen flags are re-applied if
        // they were lost. Losing focus does nothing here.
        if (hasFocus) {
        	AudioFocus.onFocusChanged(true);
        	setupUiVisibilityChangeListener();
        }
    }

	protected void  onPostResume() {
		PlatformUtils.trace();
		super.onPostResume();
		// Runs after every resume, once the window is active, to settle the audio state.
		handleSoundState();

	}

	protected void onStart() {
		PlatformUtils.trace();
		super.onStart();
		// getAdvertisingIdInfo blocks and may not be called on the main thread, so it runs on a
		// new thread on each start. A failure is only printed, and the id stays whatever was set
		// before.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
					PlatformUtils.setIdfa(adInfo.getId());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	protected void onRestart() {
		PlatformUtils.trace();
		super.onRestart();
	}
	
	protected void onStop() {
		PlatformUtils.trace();
		super.onStop();
	}

    public void openSettings() {
    }
	
	@Override
	public void onBackPressed() {
		PlatformUtils.trace();

		super.onBackPressed();
	}

	protected void onUserLeaveHint () {
		PlatformUtils.trace();
		super.onUserLeaveHint();
	}
	
	@Override
	public void onLowMemory() {
		PlatformUtils.trace();
		super.onLowMemory();
                // The platform hook runs on the GL thread through runOnGLThread.
                this.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        PlatformUtils.onLowMemory();
                    }
                });
	}
	
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only TRIM_MEMORY_RUNNING_CRITICAL triggers the low-memory hook. Every other level just
        // goes to the superclass.
        if (level == android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL)
        {
            this.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    PlatformUtils.onLowMemory();
                }
            });
        }
    }


	// Shared prefs for the activity.
	private static SharedPreferences m_prefs = null;
	/**
	 * Returns this activity's own preferences file, which is separate from the app-wide default
	 * preferences.
	 */
	SharedPreferences getPrivatePreferences() {
		return getPreferences(Context.MODE_PRIVATE);
	}

    /**
     * Uses the file iconlog.txt as a once-only marker. If it opens, nothing happens. If it cannot
     * be opened, it is written, and only when that write succeeds is the install-shortcut
     * broadcast sent. Later calls then find the file and skip the broadcast.
     */
    protected void createIcon(String appName) {

    	String icon_flag="iconlog.txt";
    	try {
			getBaseContext().openFileInput(icon_flag).close();			
		}
		catch(IOException e) {
			try {
				FileOutputStream fos = getBaseContext().openFileOutput(icon_flag, Context.MODE_PRIVATE);
		        fos.write("true".getBytes());
				fos.close();
			}
			catch (IOException e1) {
				return;
			}
		             Intent shortcutIntent = new Intent();
		             shortcutIntent.setAction(Intent.ACTION_MAIN);
		             shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		             shortcutIntent.setComponent(getComponentName());
		             
		             Intent intent = new Intent();
		             intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		             intent.putExtra("android.intent.extra.shortcut.INTENT", shortcutIntent);
		             intent.putExtra("android.intent.extra.shortcut.NAME", appName);
		             
		             // The icon comes from getIconId, so a subclass can override which drawable is
		             // used.
		             Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(getBaseContext(), getIconId());
		             intent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", iconResource);
		             getBaseContext().sendBroadcast(intent);
			}
		
    }
    
    /**
     * Looks up the drawable named "icon" in this package by name. getIdentifier returns 0 when
     * there is no such resource.
     */
    protected int getIconId()
    {
    	String pkg = getApplicationContext().getPackageName();
    	return getApplicationContext().getResources().getIdentifier("icon", "drawable", pkg);
    }

    /**
     * Resolves the view id named "textField" by name. If the current layout has no such view, the
     * result is null.
     */
    protected EditText getTextField()
    {
    	String pkg = getApplicationContext().getPackageName();
    	return (EditText) this.findViewById(getApplicationContext().getResources().getIdentifier("textField", "id", pkg));
    }

    public Cocos2dxGLSurfaceView getGLView() {
    	return mGLSurfaceView;
    }
    
	/**
	 * Copies every extra of the source intent onto an intent for WebViewActivity, then starts it
	 * through the static helper below.
	 */
	public void startWebView(Context context, Intent sourceIntent)
	{
		Intent i = new Intent(context, WebViewActivity.class);
		i.putExtras(sourceIntent);
		safedk_GameActivity_startActivity_6a11b1acb825ceb611bcaa1ddf11a6e2(this, i);
	}
	
	public static void lockBackground() {                                        
		isAppBackgroundLocked = true;
	}

	/**
	 * A second registration under the same name replaces the first command.
	 */
	protected void registerAction(String actionName, IGameActivityAction command) {
		this.activityActionsMap.put(actionName, command);
	}

	public void setBackgroundMusicFile(String file) {
		backgroundMusicFile = file;
	}

	public String getBackgroundMusicFile() {
		return backgroundMusicFile;
	}
	
	public void setBackgroundMusicReplay(boolean replay) {
		this.backgroundMusicReplay = replay;
	}

	public boolean getBackgroundMusicReplay() {
		return this.backgroundMusicReplay;
	}

	/**
	 * Maps the status to a number: UNCHECKED -1, NOT_LICENSED 0, LICENSED 1, ERROR 2. For example,
	 * an allow callback leads setUserLicenseStatus to pass 1.
	 */
	public int getUserLicenseStatus() {
		switch (licenseStatus) {
			case UNCHECKED:
				return -1;
			case NOT_LICENSED:
				return 0;
			case LICENSED:
				return 1;
			case ERROR:
				return 2;
		}
		return 0;
	}

	/**
	 * Stores the status, then passes its number from getUserLicenseStatus to the platform layer,
	 * so the native side sees each change.
	 */
	private void setUserLicenseStatus(LicenseStatus status) {
		licenseStatus = status;
		PlatformUtils.onLocaleReverted(getUserLicenseStatus());
	}

	public void registerObservers() {}

	/**
	 * Returns early when fullscreen is unsupported or the GL view is not there yet. If any flag is
	 * missing, all of them are set and a listener is installed that sets them again whenever one
	 * drops. If all the flags are already set, nothing is changed.
	 */
	public void setupUiVisibilityChangeListener() {
    	if (!PlatformUtils.supportsFullscreen() || mGLSurfaceView == null) return;
    	// Re-apply the fullscreen flags whenever the system UI becomes visible again
        if ((mGLSurfaceView.getSystemUiVisibility() & GameActivity.viewVisibilityFlags) != GameActivity.viewVisibilityFlags) {
    		mGLSurfaceView.setSystemUiVisibility(GameActivity.viewVisibilityFlags);
    		mGLSurfaceView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
    			@Override
    			public void onSystemUiVisibilityChange(int visibility) {
    				if ((visibility & GameActivity.viewVisibilityFlags) != GameActivity.viewVisibilityFlags) {
    					mGLSurfaceView.setSystemUiVisibility(GameActivity.viewVisibilityFlags);
    				}
    			}
    		});
    	}
	}

	/**
	 * A null intent is ignored. Otherwise the intent is passed to detectAdClick and then started
	 * from the given activity.
	 */
	public static void safedk_GameActivity_startActivity_6a11b1acb825ceb611bcaa1ddf11a6e2(GameActivity activity, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Lcom/quaratra/griffin/GameActivity;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		BrandSafetyUtils.detectAdClick(intent, "org.coco2dx");
		activity.startActivity(intent);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Each touch is reported before normal dispatch, and the result of the superclass dispatch
		// is returned unchanged.
		DetectTouchUtils.activityOnTouch("org.coco2dx", event);
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Each outcome maps to one status: allow to LICENSED, dontAllow to NOT_LICENSED,
	 * applicationError to ERROR. The reason and error codes are only logged.
	 */
	private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
        public void allow(int reason) {
            Log.d(TAG, "User license validated." );
			GameActivity.this.setUserLicenseStatus(LicenseStatus.LICENSED);
        }

        public void dontAllow(int reason) {
            Log.d(TAG, "User license validation failed! Reason is " + reason );
			GameActivity.this.setUserLicenseStatus(LicenseStatus.NOT_LICENSED);
        }

        public void applicationError(int errorCode) {
            Log.d(TAG, "There was an error validating the user's license, reason is " + errorCode );
			GameActivity.this.setUserLicenseStatus(LicenseStatus.ERROR);
        }

    }

}
