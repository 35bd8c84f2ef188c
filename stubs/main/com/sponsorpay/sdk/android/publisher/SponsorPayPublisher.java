// Stand-in for the SponsorPay SDK's SponsorPayPublisher: builds the offer-wall intent for the project to start.
package com.sponsorpay.sdk.android.publisher;

import android.content.Context;
import android.content.Intent;

import com.sponsorpay.sdk.android.SponsorPay;
import com.sponsorpay.sdk.android.credentials.SPCredentials;

import java.util.HashMap;

public class SponsorPayPublisher {
    public static final String EXTRA_CREDENTIALS_TOKEN = "credentials_token";
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_PREMATURE_CURRENCY = "premature_currency";
    public static final String EXTRA_REQUEST_CODE = "request_code";
    public static final String EXTRA_PARAMETERS = "parameters";

    /** An intent for OfferWallActivity carrying the current credentials and the given values. */
    public static Intent getIntentForOfferWallActivity(Context context, Boolean prematureCurrency,
                                                       String requestCode, HashMap<String, String> extraParameters) {
        SPCredentials credentials = SponsorPay.getCurrentCredentials();
        Intent intent = new Intent(context, OfferWallActivity.class);
        intent.putExtra(EXTRA_CREDENTIALS_TOKEN, credentials.getCredentialsToken());
        intent.putExtra(EXTRA_APP_ID, credentials.getAppId());
        intent.putExtra(EXTRA_USER_ID, credentials.getUserId());
        intent.putExtra(EXTRA_PREMATURE_CURRENCY, prematureCurrency != null && prematureCurrency);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        intent.putExtra(EXTRA_PARAMETERS, extraParameters);
        return intent;
    }
}
