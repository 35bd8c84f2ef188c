// Stand-in for the Usercentrics SDK's UsercentricsSettings: without its server no apps are published.
package com.usercentrics.sdk.v2.settings.data;

import java.util.ArrayList;
import java.util.List;

public class UsercentricsSettings {
    public List<PublishedApp> getPublishedApps() {
        return new ArrayList<PublishedApp>();
    }
}
