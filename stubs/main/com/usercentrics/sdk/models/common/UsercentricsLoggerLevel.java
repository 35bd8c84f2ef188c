// Stand-in for the Usercentrics SDK's UsercentricsLoggerLevel.
package com.usercentrics.sdk.models.common;

public enum UsercentricsLoggerLevel {
    DEBUG
}
