// Stand-in for the Usercentrics SDK's FirstLayerStyleSettings (only the layout and header image are used here).
package com.usercentrics.sdk;

public class FirstLayerStyleSettings {
    public final UsercentricsLayout layout;
    public final HeaderImageSettings headerImage;

    /** The six trailing settings are not used by the project (it passes null). */
    public FirstLayerStyleSettings(UsercentricsLayout layout, HeaderImageSettings headerImage,
                                   Object title, Object message, Object buttonLayout,
                                   Object backgroundColor, Object cornerRadius, Object overlayColor) {
        this.layout = layout;
        this.headerImage = headerImage;
    }
}
