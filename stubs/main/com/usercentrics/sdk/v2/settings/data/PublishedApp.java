// Stand-in for the Usercentrics SDK's PublishedApp: an app the consent settings are published for.
package com.usercentrics.sdk.v2.settings.data;

public class PublishedApp {
    private final String bundleId;

    public PublishedApp(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getBundleId() {
        return bundleId;
    }
}
