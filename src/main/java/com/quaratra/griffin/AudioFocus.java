/*
 * Keeps a static history of window-focus and screen events and answers questions about it to
 * decide whether background music should wait or restart. Window focus changes arrive through
 * onFocusChanged and screen broadcasts through ScreenReceiver; both append to the history through
 * add. The list-touching methods are synchronized on the class, so appends from broadcasts and
 * reads from queries do not interleave. setContext must be called before onFocusChanged can send
 * the restart broadcast.
 */
package com.quaratra.griffin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AudioFocus {

	public enum StatesEnum {
		FOCUS, UNFOCUS, WAITING, SCREENON, SCREENOFF, USERPRESENT
	}

	/**
	 * Entries stay in arrival order, and the list only shrinks when reset clears it.
	 */
	private static List<StatesEnum> focusStates = new ArrayList<StatesEnum>();
	private static Context ctx;

	public static class ScreenReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				AudioFocus.add(AudioFocus.StatesEnum.SCREENOFF);
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				AudioFocus.add(AudioFocus.StatesEnum.SCREENON);
			} else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
				AudioFocus.add(AudioFocus.StatesEnum.USERPRESENT);
			}
		}

	}

	public synchronized static void add(StatesEnum state) {
		focusStates.add(state);
	}

	public synchronized static boolean lastStateWas(StatesEnum state) {
		if (focusStates.isEmpty()) {
			return false;
		}
		return focusStates.get(focusStates.size() - 1) == state;
	}

	public synchronized static boolean shouldWait() {
		// Any UNFOCUS since the last reset means wait, even if FOCUS was added after it. The
		// screen having just gone off also means wait.
		return focusStates.contains(StatesEnum.UNFOCUS) || lastStateWas(StatesEnum.SCREENOFF);
	}

	public synchronized static void reset() {
		focusStates.clear();
	}

	public synchronized static boolean shouldResume() {
		// Needs a WAITING entry anywhere in the history and the muteMusic preference turned off.
		return focusStates.contains(StatesEnum.WAITING) && !PlatformUtils.getBooleanPreference("muteMusic");
	}

	public synchronized static void dump() {
		for (StatesEnum state : focusStates) {
			Log.d("AUDIO STATE DEBUG", state.name());
		}
	}

	/**
	 * True only when no music is playing and muteMusic is off. An IllegalStateException from the
	 * player check is logged and treated as false.
	 */
	public synchronized static boolean shouldBePlaying() {
		boolean shouldPlay = false;
		try {
            if (!PlatformUtils.isBackgroundMusicPlaying() && !PlatformUtils.getBooleanPreference("muteMusic")) {
                shouldPlay = true;
            }
        } catch (IllegalStateException e) {
		    Log.d("AUDIO STATE DEBUG", "ERROR: Attempted to access android.media.MediaPlayer when it was in an illegal state.");
        }
		return shouldPlay;
	}

	/**
	 * The resume check runs before the new state is appended, so it sees the history as it stood
	 * before this focus change.
	 */
	public static void onFocusChanged(boolean hasFocus) {
		Log.d("AUDIO STATE DEBUG", "onWindowFocusChanged FOCUS: " + hasFocus);
		if (hasFocus) {
			if (AudioFocus.shouldResume()) {
				Log.d("AUDIO STATE DEBUG", "restoring sound due to WAITING state");
				ctx.sendBroadcast(new Intent("com.quaratra.music.restart"));
			}
		}

		if (hasFocus) {
			AudioFocus.add(StatesEnum.FOCUS);
		} else {
			AudioFocus.add(StatesEnum.UNFOCUS);
		}

	}

	public static Context getContext() {
		return ctx;
	}

	public static void setContext(Context ctx) {
		AudioFocus.ctx = ctx;
	}
}
