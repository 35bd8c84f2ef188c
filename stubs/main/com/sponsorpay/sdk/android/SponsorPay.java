// Stand-in for the SponsorPay SDK's SponsorPay entry point: keeps the credentials it is started with.
package com.sponsorpay.sdk.android;

import android.content.Context;
import android.util.Log;

import com.sponsorpay.sdk.android.credentials.SPCredentials;

public class SponsorPay {
    private static SPCredentials currentCredentials;

    /** Keeps the credentials as the current ones and returns their token. */
    public static String start(String appId, String userId, String securityToken, Context context) {
        Log.d("SponsorPay", "start appId=" + appId + " userId=" + userId);
        currentCredentials = new SPCredentials(appId, userId, securityToken);
        return currentCredentials.getCredentialsToken();
    }

    /** Throws IllegalStateException before start. */
    public static SPCredentials getCurrentCredentials() {
        if (currentCredentials == null) {
            throw new IllegalStateException("SponsorPay.start has not been called");
        }
        return currentCredentials;
    }
}
