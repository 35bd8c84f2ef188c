package com.lantatra.providermanager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps this app's judi in its own private shared preferences.
 */
public class JudiPersistence {
    private static final String PREFS_FILE = "com.lantatra.providermanager.judi";
    private static final String JUDI_KEY = "judi";

    private final SharedPreferences preferences;

    public JudiPersistence(Context context) {
        preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when nothing has been saved.
     */
    public String getJudi() {
        return preferences.getString(JUDI_KEY, null);
    }

    public void saveJudi(String judi) {
        preferences.edit().putString(JUDI_KEY, judi).apply();
    }
}
