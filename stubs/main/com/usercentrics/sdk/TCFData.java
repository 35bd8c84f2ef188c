// Stand-in for the Usercentrics SDK's TCFData: without its server the TC string is empty.
package com.usercentrics.sdk;

public class TCFData {
    private final String tcString;

    public TCFData(String tcString) {
        this.tcString = tcString;
    }

    public String getTcString() {
        return tcString;
    }
}
