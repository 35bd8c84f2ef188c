// Stand-in for the AppLovin SDK's AppLovinSdkSettings: keeps the user identifier.
package com.applovin.sdk;

import android.util.Log;

public class AppLovinSdkSettings {
    private String userIdentifier;

    public void setUserIdentifier(String userIdentifier) {
        Log.d("AppLovinSdkSettings", "setUserIdentifier " + userIdentifier);
        this.userIdentifier = userIdentifier;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }
}
