// Stand-in for the Usercentrics SDK's HeaderImageSettings.
package com.usercentrics.sdk;

public abstract class HeaderImageSettings {
    public static class LogoSettings extends HeaderImageSettings {
        public final UsercentricsImage image;
        public final SectionAlignment alignment;
        public final Float heightInDp;

        public LogoSettings(UsercentricsImage image, SectionAlignment alignment, Float heightInDp) {
            this.image = image;
            this.alignment = alignment;
            this.heightInDp = heightInDp;
        }
    }
}
