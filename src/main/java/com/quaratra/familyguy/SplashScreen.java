package com.quaratra.familyguy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

/**
 * Launch screen. On API 23+ it prompts for permissions first, then after m_timeAlive starts
 * FGGameActivity. If permissions are refused it closes without starting the game.
 */
public class SplashScreen extends Activity implements com.quaratra.griffin.RuntimePermission.Checked
{
	/**
	 * Delay in milliseconds before the game launches.
	 */
	private static int m_timeAlive = 1500;
	private static String LOG_TAG = "SplashScreen";
	private ImageView m_splashScreenView = null;
	private Resources m_resources;
	private String m_packageName;
	private int m_longAnimationDuration;
	
	private com.quaratra.griffin.RuntimePermission m_runtimePermissions = new com.quaratra.griffin.RuntimePermission();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Determine the package name
		Context context = getApplicationContext();
		m_packageName = context.getPackageName();
		m_resources = context.getResources();
		
		// Get the resource id of the layout file
		int layoutId =  m_resources.getIdentifier("splashscreen", "layout", m_packageName);
		
		// Set the content view to the splash screen
		setContentView(layoutId);
		
		// Get the correct splashscreen for the orientation
		int viewId = m_resources.getIdentifier("splashscreen_view", "id", m_packageName);
		m_splashScreenView = (ImageView)findViewById(viewId);
				
		// Retrieve and cache the system's default "long" animation time.
		m_longAnimationDuration =
				getResources().getInteger(android.R.integer.config_longAnimTime);
		
		// Start checking permissions
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				checkPermissions();
			}
		}, 1);
		
	}
	
	private void onAnimationComplete()
	{
		// Wait and then fade the splash screen
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// Fade out this view before launching the game
				m_splashScreenView.animate()
						.alpha(0f)
						.setDuration(m_longAnimationDuration)
						.setListener(new AnimatorListenerAdapter()
						{
							@Override
							public void onAnimationEnd(Animator animation)
							{
								// Launch the main activity
								Intent gameActivity = new Intent(SplashScreen.this, FGGameActivity.class);
								startActivity(gameActivity);
								finish();
							}
						});
			}
		}, m_timeAlive);
		
	}
	
	private void startCloseTimer()
	{
		// Wait and then launch the game
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// Launch the main activity
				Intent gameActivity = new Intent(SplashScreen.this, FGGameActivity.class);
				startActivity(gameActivity);
				// Finishing removes the splash, so going back from the game does not return here.
				finish();
			}
		}, m_timeAlive);
		
	}
	
	private void checkPermissions()
	{
		// Check if an SDK before Android 6.0
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{
			// Below API 23, permissions are granted at install, so the timer starts directly.
			Log.d(LOG_TAG, "SDK < 23, not prompting for run-time permissions");
			startCloseTimer();
			return;
		}
		
		Log.d(LOG_TAG, "Checking permissions");
		
		// Determine the required permissions
		m_runtimePermissions.prompt(this, PermissionPrompt.Needed, PermissionPrompt.NeededRationales(m_resources, m_packageName), this);
		
	}
	
	// Runtime Permission callbacks
	// ---------------------------------------------------------------------------------------------
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// The system result is forwarded so m_runtimePermissions can drive the callbacks below.
		m_runtimePermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	@Override
	public void onPermissionChecked(String permission, Boolean permissionGranted)
	{
		Log.d(LOG_TAG, "onPermissionChecked: " + permission + " " + permissionGranted.toString());
	}
	
	@Override
	public void onAllPermissionsChecked(Boolean allPermissionsGranted)
	{
		if (allPermissionsGranted)
		{
			Log.d(LOG_TAG, "All permissions granted");
			startCloseTimer();
		} else
		{
			Log.d(LOG_TAG, "Not all permissions granted");
			m_runtimePermissions.showAlert(
					PermissionPrompt.RequiredError(m_resources, m_packageName),
					new DialogInterface.OnClickListener()
					{
						
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// Any button closes the splash, and the game is never started on this
							// path.
							finish();
						}
					});
		}
	}
	
}
