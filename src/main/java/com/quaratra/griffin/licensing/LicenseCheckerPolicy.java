/*
 * Implements the licensing Policy by keeping the last server response code both in memory and in
 * private shared preferences, and grants access only when that code is LICENSED. The constructor
 * restores the stored code and falls back to RETRY when none was saved, so access is denied until
 * a LICENSED response arrives. Each call to processServerResponse overwrites the code in memory
 * and in storage, then commits.
 */
package com.quaratra.griffin.licensing;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.vending.licensing.Obfuscator;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.PreferenceObfuscator;
import com.google.android.vending.licensing.ResponseData;

public class LicenseCheckerPolicy implements Policy {
    private static final String PREFS_FILE = "com.quaratra.griffin.licensing.LicenseCheckerPolicy";
    private static final String PREF_LAST_RESPONSE = "lastResponse";
    private static final String TAG = "LicenseCheckerPolicy";

    private PreferenceObfuscator mPreferences;

    private int mLastResponse;

    public LicenseCheckerPolicy(Context context, Obfuscator obfuscator) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);

        mPreferences = new PreferenceObfuscator(preferences, obfuscator);
        mLastResponse = Integer.parseInt(mPreferences.getString(PREF_LAST_RESPONSE,
                                                                Integer.toString(Policy.RETRY)));
    }

    @Override
    public void processServerResponse(int response, ResponseData rawData) {
        if (response == Policy.LICENSED) {
            mLastResponse = response;
        }

        // Every response code, not only LICENSED, is stored here, so a later non-licensed reply
        // revokes access.
        setLastResponse(response);

        // Without this commit the putString in setLastResponse would not be saved, and the
        // constructor would restore the older code after a restart.
        mPreferences.commit();
    }

    private void setLastResponse(int lastResponse) {
        mLastResponse = lastResponse;
        mPreferences.putString(PREF_LAST_RESPONSE, Integer.toString(lastResponse));
    }

    /**
     * We only allow access if we got a success.
     */
    @Override
    public boolean allowAccess() {
        if (mLastResponse == Policy.LICENSED) {
            return true;
        } else {
            return false;
        }
    }
}
