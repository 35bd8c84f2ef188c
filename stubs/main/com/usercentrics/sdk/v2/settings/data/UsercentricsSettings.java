// Stand-in for the Usercentrics SDK's UsercentricsSettings: without its server no apps are published.
package com.usercentrics.sdk.v2.settings.data;

import java.util.ArrayList;
import java.util.List;

public class UsercentricsSettings {
    /** Empty without the server; a test may add apps. */
    public static final List<PublishedApp> publishedApps = new ArrayList<PublishedApp>();

    public List<PublishedApp> getPublishedApps() {
        return publishedApps;
    }
}
