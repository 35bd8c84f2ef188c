// Stand-in for the Facebook SDK's WebDialog: it can't show; a test ends it through the listener the caller set.
package com.facebook.internal;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookException;

/**
 * Nothing is ever displayed: the SDK's WebDialog is an Android Dialog that loads a web page, while
 * this class only logs in show() and records itself in lastShown.
 */
public class WebDialog {
    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    /** The last dialog whose show() was called, for tests. */
    public static WebDialog lastShown;

    private final String applicationId;
    private final String action;
    private final Bundle parameters;
    private OnCompleteListener onCompleteListener;

    private WebDialog(String applicationId, String action, Bundle parameters) {
        this.applicationId = applicationId;
        this.action = action;
        this.parameters = parameters;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        onCompleteListener = listener;
    }

    public OnCompleteListener getOnCompleteListener() {
        return onCompleteListener;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getAction() {
        return action;
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void show() {
        Log.d("WebDialog", "show " + action + " " + parameters + " (nothing shown)");
        lastShown = this;
    }

    public static class Builder {
        private final String applicationId;
        private final String action;
        private final Bundle parameters;

        /**
         * The context is ignored here, whereas the SDK's Builder uses it to create the dialog.
         */
        public Builder(Context context, String applicationId, String action, Bundle parameters) {
            this.applicationId = applicationId;
            this.action = action;
            this.parameters = parameters;
        }

        public WebDialog build() {
            return new WebDialog(applicationId, action, parameters);
        }
    }
}
