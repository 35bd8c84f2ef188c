// Stand-in for the Facebook SDK's ShareDialog: share dialogs can't show here.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.ShareContent;

public class ShareDialog {
    /** The content of the last show() call, for tests. */
    public static ShareContent lastContent;

    /** No Facebook app or web dialog is available, so nothing can be shared. */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return false;
    }

    public static void show(Activity activity, ShareContent content) {
        Log.d("ShareDialog", "show " + content + " (nothing shown)");
        lastContent = content;
    }
}
