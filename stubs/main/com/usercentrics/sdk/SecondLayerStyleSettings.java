// Stand-in for the Usercentrics SDK's SecondLayerStyleSettings.
package com.usercentrics.sdk;

public class SecondLayerStyleSettings {
    public final Boolean fullScreenOnMobile;

    /** The first setting is not used by the project (it passes null). */
    public SecondLayerStyleSettings(Object buttonLayout, Boolean fullScreenOnMobile) {
        this.fullScreenOnMobile = fullScreenOnMobile;
    }
}
