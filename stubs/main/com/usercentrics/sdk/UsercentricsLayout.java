// Stand-in for the Usercentrics SDK's UsercentricsLayout.
package com.usercentrics.sdk;

public abstract class UsercentricsLayout {
    public static class Popup extends UsercentricsLayout {
        public final PopupPosition position;
        public final Object horizontalMargin;
        public final Object verticalMargin;

        public Popup(PopupPosition position, Object horizontalMargin, Object verticalMargin) {
            this.position = position;
            this.horizontalMargin = horizontalMargin;
            this.verticalMargin = verticalMargin;
        }
    }
}
