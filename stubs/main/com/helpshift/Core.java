// Stand-in for the Helpshift SDK's Core: records the install and the pushes it is handed.
package com.helpshift;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.helpshift.exceptions.InstallException;
import com.helpshift.support.Support;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Core {
    private static final String TAG = "HelpshiftCore";

    /** What the project handed in, for tests. */
    public static Support provider;
    public static String apiKey;
    public static String domain;
    public static String appId;
    public static InstallConfig installConfig;
    public static final List<Map<String, String>> pushes = new ArrayList<Map<String, String>>();

    public static void init(Support support) {
        provider = support;
    }

    /**
     * Checks nothing and never throws; Helpshift's install starts the SDK and throws
     * InstallException for invalid arguments.
     */
    public static void install(Application application, String apiKey, String domain, String appId, InstallConfig config)
            throws InstallException {
        Log.d(TAG, "install domain=" + domain + " appId=" + appId);
        Core.apiKey = apiKey;
        Core.domain = domain;
        Core.appId = appId;
        Core.installConfig = config;
    }

    /**
     * Only records the data; Helpshift's handlePush shows the notification.
     */
    public static void handlePush(Context context, Map<String, String> data) {
        Log.d(TAG, "handlePush " + data);
        pushes.add(data);
    }
}
