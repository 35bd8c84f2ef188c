// Stand-in for the AppLovin MAX SDK's MaxAd: a plain ad handle a test can build to play listener events.
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
