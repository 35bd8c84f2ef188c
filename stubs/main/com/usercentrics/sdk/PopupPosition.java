// Stand-in for the Usercentrics SDK's PopupPosition.
package com.usercentrics.sdk;

public enum PopupPosition {
    CENTER
}
