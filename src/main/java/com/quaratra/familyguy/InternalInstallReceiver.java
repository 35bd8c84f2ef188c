/*
 * Single broadcast receiver that passes each intent it receives to two attribution SDK receivers,
 * Singular's first and then Adjust's, with the same context and intent.
 */
package com.quaratra.familyguy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.adjust.sdk.AdjustReferrerReceiver;

import net.singular.sdk.InstallReceiver;

public class InternalInstallReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Receiver for Singular
		 new InstallReceiver().onReceive(context, intent);

		// Receiver for Adjust.com
		new AdjustReferrerReceiver().onReceive(context, intent);
	}
}
