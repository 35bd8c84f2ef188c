// Stand-in for the Kochava SDK's ReferralCapture: logs and keeps the install referrers it receives.
package com.kochava.android.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ReferralCapture extends BroadcastReceiver {
    /** Test-readable: each "referrer" extra received, in order. */
    public static final List<String> referrers = new ArrayList<String>();

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        Log.d("KochavaReferralCapture", "referrer " + referrer);
        referrers.add(referrer);
    }
}
