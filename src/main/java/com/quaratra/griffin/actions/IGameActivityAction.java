package com.quaratra.griffin.actions;

import android.content.Context;
import android.content.Intent;

import com.quaratra.griffin.GameActivity;

/**
 * One game action: GameActivity runs the action registered for a broadcast's action name.
 */
public interface IGameActivityAction {
    void execute(GameActivity gameActivity, Context context, Intent intent);
}
