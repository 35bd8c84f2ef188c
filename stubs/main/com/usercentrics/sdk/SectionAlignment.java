// Stand-in for the Usercentrics SDK's SectionAlignment.
package com.usercentrics.sdk;

public enum SectionAlignment {
    CENTER
}
