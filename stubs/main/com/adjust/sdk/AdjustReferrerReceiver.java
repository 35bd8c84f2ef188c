// Stand-in for the Adjust SDK's AdjustReferrerReceiver: logs and keeps the install referrers it receives.
package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AdjustReferrerReceiver extends BroadcastReceiver {
    /** Test-readable: each "referrer" extra received, in order. */
    public static final List<String> referrers = new ArrayList<String>();

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        Log.d("AdjustReferrerReceiver", "referrer " + referrer);
        referrers.add(referrer);
    }
}
