/*
 * Wraps the GameCircle achievements client behind static calls: startup initializes the client,
 * and the ready callback stores it and starts a download of every achievement. The download fills
 * a local key-to-progress cache, then raises the loaded flag and tells native code through
 * setAchievementsLoadedFlag. Completion and progress updates are sent to the server and, once
 * loaded, also written into that cache, so reads answer from it without a round trip. Teardown
 * releases the client but leaves the loaded flag and the cache as they were.
 */
package com.quaratra.griffin;

import android.util.Log;

import com.amazon.ags.api.AGResponseCallback;
import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.AmazonGames;
import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.ags.api.achievements.Achievement;
import com.amazon.ags.api.achievements.GetAchievementsResponse;
import com.amazon.ags.api.achievements.UpdateProgressResponse;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PlatformAmazon {
	
	private static final String AGS_TAG = "AmazonGS";
	private static final String TAG = "PlatformAmazon";
	
	/**
	 * Set only by the ready callback, so it stays false while initialization is still pending.
	 */
	private static boolean m_serviceReady = false;
	private static boolean m_achievementsLoaded = false;

	private static Map<String, Achievement> m_achievementMap;
	/**
	 * Local progress per achievement key on the 0 to 100 scale, filled by the download and patched
	 * by later updates.
	 */
	private static Map<String, Float> m_mutableAchievementMap;
	
	private static AmazonGames m_agsClient = null;
	
	private static EnumSet<AmazonGamesFeature> m_agsFeatures
		= EnumSet.of(AmazonGamesFeature.Achievements);

	/* Functions and classes participating in communication with Griffin. */
	public static native void setAchievementsLoadedFlag(boolean value);

	public static void startupAmazonAchievementSystem(){
		if (m_serviceReady) {
			Log.d(AGS_TAG,
				"Attempting to startupAmazonAchievementSystem when already " +
				"initialized");
			return;
		}

		Log.d(AGS_TAG, "Startup Amazon Achievement System");

		// Both maps are created before initialize, so the download callback always has a map to
		// copy into.
		m_achievementMap = new HashMap<String, Achievement>();		
		m_mutableAchievementMap = new HashMap<String, Float>();

		AmazonGamesCallback callback = new AmazonGamesCallback() {
		  @Override
		  public void onServiceReady(AmazonGamesClient client) {
		    Log.d(AGS_TAG, "Amazon GameCircle Service Ready");
		    m_serviceReady = true;
		    m_agsClient = client;
		    // Readiness and the client are stored first, because the download returns at once when
		    // the client is null.
		    downloadAmazonAchievements();
		  }
		  @Override
		  public void onServiceNotReady(AmazonGamesStatus status) {
		    Log.d(AGS_TAG, "Amazon GameCircle Service NOT Ready " + status);
		    switch (status) {
		      case SERVICE_NOT_OPTED_IN:
		        break;
		      default:
		        break;
		      }
		  }
		};

		AmazonGamesClient.initialize(
			PlatformUtils.getInitialActivity(), callback, m_agsFeatures);

	}

	public static void teardownAmazonAchievementSystem(){
		if (m_agsClient == null) {
			Log.d(AGS_TAG, "Attempting to teardown uninitialized agsClient");
			return;
		}
		Log.d(AGS_TAG, "Tearing down Amazon GameCircle");
		// Only the client and ready flag are reset; the loaded flag and cached progress stay until
		// the next download replaces them.
		AmazonGamesClient.release();
		m_agsClient = null;
		m_serviceReady = false;
	}

	public static void downloadAmazonAchievements(){
		if (m_agsClient == null) {
			Log.d(AGS_TAG,
				"Attempting to download achievements with uninitialized "+
				"agsClient");
			return;
		}
		AGResponseHandle<GetAchievementsResponse> handle =
			m_agsClient.getAchievementsClient().getAchievements();
		Log.d(AGS_TAG, "Downloading Amazon Achievements");
		handle.setCallback(
			new AGResponseCallback<GetAchievementsResponse>() {
				@Override
				public void onComplete(GetAchievementsResponse result) {
					if (result.isError()) {
						Log.d(AGS_TAG, "Amazon Achievements did NOT load " +
							result.getError());
						return;
					}
					// Any put into the cache runs after these keys are set, so existing progress
					// is overwritten while keys absent from this result stay in the cache.
					m_achievementMap = result.getAchievementsMap();
					for (final Map.Entry<String, Achievement> entry :
						m_achievementMap.entrySet()) {
						m_mutableAchievementMap.put(
							entry.getKey(), entry.getValue().getProgress());
					}        
					Log.d(AGS_TAG, "Amazon Achievements successfully loaded");
					// Both flags go up only after the cache is filled, so a caller who sees them
					// gets full data.
					m_achievementsLoaded = true;
					setAchievementsLoadedFlag(true);
				}
			}    
		);                                               
	}
            
	public static boolean isAmazonGameServiceReady() {
		return m_serviceReady;
	}

	public static boolean isAmazonAchievementDataLoaded() {
		return m_achievementsLoaded;
	}    

	public static void achievementCompleteAmazon(String key){
		if (m_agsClient == null) {
			Log.d(AGS_TAG,
				"Attempting to complete achievement " + key +
				" with uninitialized agsClient");
			return;
		}
		// Before the download finishes, the cache is left alone and only the server call is made.
		if (m_achievementsLoaded) {
			m_mutableAchievementMap.put(key, 100.0f);
		}
		Log.d(AGS_TAG, "Marking Amazon achievement " + key + " complete");
		AGResponseHandle<UpdateProgressResponse> handle =
			m_agsClient.getAchievementsClient().updateProgress(key, 100.0f);
		handle.setCallback(
			new AGResponseCallback<UpdateProgressResponse>() {
				@Override
				public void onComplete(UpdateProgressResponse result) {
					if (result.isError()) {
						Log.d(AGS_TAG,
							"There was an error completing achievement");
						Log.d(AGS_TAG, result.toString());
					} else {
						Log.d(AGS_TAG, "Achievement updated successfully");
						if (result.isNewlyUnlocked()) {
							Log.d(AGS_TAG, "We have unlocked an achievement");
						}
					}
				}
			}
		);
	}

	public static void setAmazonAchievementProgress(String key, float progress){
		if(m_agsClient == null) {
			Log.d(AGS_TAG,
				"Attempting to update achievement " + key +
				" with uninitialized agsClient");
			return;
		}
		if (m_achievementsLoaded) {
			m_mutableAchievementMap.put(key, progress);
		}
		
		Log.d(AGS_TAG,
			"Updating Amazon achievement " + key + " to " +
			Float.toString(progress) + "%");
		
		AGResponseHandle<UpdateProgressResponse> handle =
			m_agsClient.getAchievementsClient().updateProgress(key, progress);

		handle.setCallback(
			new AGResponseCallback<UpdateProgressResponse>() {
				@Override
				public void onComplete(final UpdateProgressResponse result) {
					if (result.isError()) {
						Log.d(AGS_TAG,
							"There was an error updating achievement progress");
						Log.d(AGS_TAG, result.toString());
					} else {
						Log.d(AGS_TAG, "Achievement updated successfully");
						if (result.isNewlyUnlocked()) {
							Log.d(AGS_TAG, "We have unlocked an achievement");
						}
					}
				}
			}
		);
	}

	/**
	 * -1.0f means no data has loaded for the id yet. Real progress is on the 0 to 100 scale.
	 */
	public static float getAmazonAchievementProgressById(String key){
		// After a load, a key stored at 50 returns 50, while an unknown key or any key before
		// loading returns -1.0f.
		if (m_achievementsLoaded && m_mutableAchievementMap.get(key) != null) {
			return m_mutableAchievementMap.get(key);
		} else {
			return -1.0f;
		}
	}

	/**
	 * Returns the cache as a JSON object of key to progress, or "{}" when nothing has been stored.
	 */
	public static String getAllAmazonAchievementsProgress(){
		JSONObject achievements = new JSONObject();

		for (final Map.Entry<String, Float> entry : m_mutableAchievementMap.entrySet()) {
			try {
				// JSONObject.put throws for NaN or infinite values, so that entry is logged and
				// skipped while the rest are still added.
				achievements.put(entry.getKey(), entry.getValue().floatValue());
			} catch(Exception e) {
				Log.d(TAG, "Error getting achievements: " + e.getMessage());
			}
		}

	 	return achievements.toString();
	}

	public static void showAmazonAchievements(){
		if (m_agsClient == null) {
			Log.d(TAG, "Error showing achievements m_agsClient is null!");
			return;
		}
		m_agsClient.getAchievementsClient().showAchievementsOverlay();
		// Called after the overlay request, so the game behind it is locked while the overlay
		// shows.
		GameActivity.lockBackground();
	}    
    
} // public class PlatformAmazon {
