// Stand-in for the Usercentrics SDK's BannerSettings.
package com.usercentrics.sdk;

public class BannerSettings {
    public final FirstLayerStyleSettings firstLayerStyleSettings;
    public final SecondLayerStyleSettings secondLayerStyleSettings;

    /** The first and last settings are not used by the project (it passes null). */
    public BannerSettings(Object generalStyleSettings, FirstLayerStyleSettings firstLayerStyleSettings,
                          SecondLayerStyleSettings secondLayerStyleSettings, Object variantName) {
        this.firstLayerStyleSettings = firstLayerStyleSettings;
        this.secondLayerStyleSettings = secondLayerStyleSettings;
    }
}
