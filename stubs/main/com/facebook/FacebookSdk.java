// Stand-in for the Facebook SDK's FacebookSdk: keeps the application id from the manifest meta-data.
package com.facebook;

import android.content.Context;
import android.util.Log;

import com.facebook.internal.Utility;

public class FacebookSdk {
    private static String applicationId;

    public static void sdkInitialize(Context context) {
        applicationId = Utility.getMetadataApplicationId(context);
        Log.d("FacebookSdk", "sdkInitialize applicationId=" + applicationId);
    }

    public static String getApplicationId() {
        return applicationId;
    }
}
