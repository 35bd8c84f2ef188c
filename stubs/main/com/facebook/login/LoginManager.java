// Stand-in for the Facebook SDK's LoginManager: no login screen; a test hands the result to the registered callback.
package com.facebook.login;

import android.app.Activity;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    private FacebookCallback<LoginResult> callback;
    private List<String> requestedPermissions;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public FacebookCallback<LoginResult> getCallback() {
        return callback;
    }

    /** Nothing is shown; the login waits for a test to call one of the deliver methods. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        requestedPermissions = new ArrayList<String>(permissions);
        Log.d("LoginManager", "logInWithReadPermissions " + permissions + " (no login screen)");
    }

    /** The permissions of the last login request, or null. */
    public List<String> getRequestedPermissions() {
        return requestedPermissions;
    }

    /** Test hook: the login succeeded; its token becomes the current one. */
    public void deliverSuccess(LoginResult result) {
        AccessToken.setCurrentAccessToken(result.getAccessToken());
        callback.onSuccess(result);
    }

    /** Test hook: the user cancelled the login. */
    public void deliverCancel() {
        callback.onCancel();
    }

    /** Test hook: the login failed. */
    public void deliverError(FacebookException error) {
        callback.onError(error);
    }
}
