// Stand-in for the SponsorPay SDK's offer-wall screen: no offers without its server, so it closes at once.
package com.sponsorpay.sdk.android.publisher;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class OfferWallActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("OfferWallActivity", "no offers");
        finish();
    }
}
