package com.lantatra.providermanager;

import android.content.Context;

/**
 * Gives the identifier shared by the company's apps on this device.
 */
public interface IIdProviderManager {
    String getID(Context context);
}
