// Stand-in for the SponsorPay SDK's SPCredentials: app id, user id and security token.
package com.sponsorpay.sdk.android.credentials;

public class SPCredentials {
    private final String appId;
    private final String userId;
    private final String securityToken;

    public SPCredentials(String appId, String userId, String securityToken) {
        this.appId = appId;
        this.userId = userId;
        this.securityToken = securityToken;
    }

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    /** Names this pair of app and user. */
    public String getCredentialsToken() {
        return appId + "-" + userId;
    }
}
