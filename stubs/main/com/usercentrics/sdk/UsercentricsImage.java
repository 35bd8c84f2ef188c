// Stand-in for the Usercentrics SDK's UsercentricsImage.
package com.usercentrics.sdk;

public abstract class UsercentricsImage {
    public static class ImageUrl extends UsercentricsImage {
        public final String imageUrl;

        public ImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
