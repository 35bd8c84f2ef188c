/*
 * Opens WebViewActivity from the game activity, copying every extra of the incoming intent onto
 * the new launch intent.
 */
package com.quaratra.griffin.actions;

import android.content.Context;
import android.content.Intent;

import com.safedk.android.utils.Logger;
import com.quaratra.griffin.GameActivity;
import com.quaratra.griffin.WebViewActivity;

public class ShowWebViewAction implements IGameActivityAction {

    @Override
    public void execute(GameActivity gameActivity, Context context, Intent intent) {
        safedk_GameActivity_startActivity_6a11b1acb825ceb611bcaa1ddf11a6e2(gameActivity, new Intent(context, WebViewActivity.class).putExtras(intent));
    }

    
/**
 * Logs the call through the imported Logger, then starts the activity; a null intent returns
 * early, although execute always passes a newly built one.
 */
public static void safedk_GameActivity_startActivity_6a11b1acb825ceb611bcaa1ddf11a6e2(GameActivity gameActivity, Intent intent){
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/quaratra/griffin/GameActivity;->startActivity(Landroid/content/Intent;)V");
        if( intent == null ) return;
        gameActivity.startActivity(intent);
    }
}
