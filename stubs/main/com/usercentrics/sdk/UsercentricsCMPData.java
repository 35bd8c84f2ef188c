// Stand-in for the Usercentrics SDK's UsercentricsCMPData.
package com.usercentrics.sdk;

import com.usercentrics.sdk.v2.settings.data.UsercentricsSettings;

public class UsercentricsCMPData {
    private final UsercentricsSettings settings = new UsercentricsSettings();

    public UsercentricsSettings getSettings() {
        return settings;
    }
}
