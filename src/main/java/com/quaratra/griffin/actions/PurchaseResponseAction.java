/*
 * Hands the intent's "purchaseInfo" string to PlatformUtils.onPurchaseComplete through the GL
 * view's event queue rather than calling it directly on the current thread.
 */
package com.quaratra.griffin.actions;

import android.content.Context;
import android.content.Intent;

import com.quaratra.griffin.GameActivity;
import com.quaratra.griffin.PlatformUtils;

public class PurchaseResponseAction implements IGameActivityAction {

    @Override
    public void execute(GameActivity gameActivity, Context context, Intent intent) {
        final String purchaseInfo = intent.getStringExtra("purchaseInfo");
        // The value is captured as final so the queued Runnable can read it when the queue runs
        // it.
        gameActivity.getGLView().queueEvent(new Runnable() {
            @Override
            public void run() {
                PlatformUtils.onPurchaseComplete(purchaseInfo);
            }
        });
    }
}
