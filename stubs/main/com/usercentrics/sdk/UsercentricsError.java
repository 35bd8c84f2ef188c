// Stand-in for the Usercentrics SDK's UsercentricsError.
package com.usercentrics.sdk;

public class UsercentricsError extends Exception {
    public UsercentricsError(String message) {
        super(message);
    }
}
