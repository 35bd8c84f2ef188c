/*
 * Bridges a native game layer to the Facebook Android SDK: static methods start logins, Graph API
 * requests, share dialogs, web dialogs and app-event logging, and report outcomes back through the
 * native handle* methods. onCreate must run before the others, since it initializes the SDK and
 * creates the callback manager that onActivityResult forwards to and whose login callback reports
 * under request id 0. Most Graph calls funnel into the four-argument requestGraph, which posts to
 * the UI thread and returns either the JSON body or an empty string, with a success flag, under
 * the caller's request id. Dialog methods that lack the publish_actions permission store their
 * parameters in static fields and ask for permissions, and the parameterless
 * showTargetedFeedDialog replays what was stored.
 */
package com.quaratra.griffin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.internal.Utility;
import com.facebook.internal.WebDialog;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformFacebook
{
    /**
     * Records which kind of dialog was deferred while publish permission is requested; the three
     * dialog methods set it to TARGETED_FEED_DIALOG.
     */
    private enum PendingAction
    {
        NONE,
        POST_TO_FEED,
        TARGETED_FEED_DIALOG,
        POST_TO_PHOTOS
    }

    /**
     * Result codes sent to the native dialog callbacks; the explicit index, which here matches
     * declaration order from 0 to 3, is the value the native side receives.
     */
    private enum FBDialogResult
    {
        Pending(0),
        Success(1),
        Canceled(2),
        Failed(3);

        private final int index;
        FBDialogResult(int index)
        {
            this.index = index;
        }

        public int index()
        {
            return index;
        }
    }

    private static final String TAG = "PlatformFacebook";
    /**
     * Created in onCreate; onActivityResult dereferences it, so that must not be called before
     * onCreate has run.
     */
    private static CallbackManager callbackManager;
    private static ShareDialog shareDialog;
    private static PendingAction pendingAction = PendingAction.NONE;

    private static int savedRequestID = -1;
    /**
     * savedParams and savedAction hold the bundle and dialog type ("apprequests" or "feed") for
     * replay; each deferred dialog overwrites the previously stored one.
     */
    private static Bundle savedParams = null;
    private static String savedTargetID;
    private static String savedAction;

    /**
     * Created lazily by getFBLogger on the first event-logging call.
     */
    private static AppEventsLogger fbLogger = null;

    /**
     * handleResponse receives the caller's request id, the result text (JSON or an empty string)
     * and a success flag; login and authorize outcomes arrive under id 0.
     */
    public static native void handleResponse(final int requestID, final String results, final boolean success);
    /**
     * Both take an FBDialogResult index; the second also receives the comma-separated recipient
     * ids collected by showWebDialog.
     */
    public static native void handleDialogClosed(final int result);
    public static native void handleDialogClosedWithFbIds(final int result, final String ids);

    public static native void handleLocalResponse(final int requestID, final String results, final boolean success);

    public static final String ATTRIBUTION_ID_COLUMN_NAME = "aid";
    /**
     * Queried by getAttributionId for the single "aid" column.
     */
    public static final Uri ATTRIBUTION_ID_CONTENT_URI = Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");
    // public util methods

    public static void onCreate(Context context)
    {
        // initialize FacebookSdk before any event logging calls are made
        FacebookSdk.sdkInitialize(context);
        // The login callback reports all three outcomes under request id 0 with an empty result,
        // so only the success flag tells them apart and an error looks the same as a cancel.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>()
                {
                    @Override
                    public void onSuccess(LoginResult loginResult)
                    {
                        handleResponse(0, "", true);
                    }

                    @Override
                    public void onError(FacebookException e)
                    {
                        handleResponse(0, "", false);
                    }

                    @Override
                    public void onCancel()
                    {
                        handleResponse(0, "", false);
                    }
                });
    }

    public static void publishInstall()
    {
        // The app id comes from manifest meta-data; getFacebookAppId yields an empty string when
        // it is absent.
        AppEventsLogger.activateApp(PlatformUtils.getActivity().getApplicationContext(), getFacebookAppId());
    }

    /**
     * applicationId and forceWebView are only logged. With useLoginDialog the outcome arrives
     * later through the callback registered in onCreate, once onActivityResult forwards the
     * result; without it no login happens and the current session state is reported at once under
     * id 0.
     */
    public static void authorize(String applicationId, String[] permissions, boolean useLoginDialog, boolean forceWebView)
    {
        Log.d(TAG, "Authorize facebook with permissions: " + Arrays.toString (permissions) + " forceWebView:" + forceWebView);
        Activity activity = PlatformUtils.getActivity();
        if(useLoginDialog)
        {
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(permissions));
        }
        else
        {
            handleResponse(0, "", isSessionValid());
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The host activity must forward its results here, or the login callback registered in
        // onCreate never fires.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public static boolean isSessionValid()
    {
        // getAccessToken yields an empty string when there is no current token, which is the case
        // this check is meant to treat as no session.
        String accessToken = getAccessToken();
        return accessToken != "";
    }

    public static String getFacebookAppId()
    {
        String appID = null;
        try
        {
            Activity activity = PlatformUtils.getActivity();
            // Reads meta-data from the current activity's own manifest entry, not the application
            // entry, so the key must be declared on that activity.
            ActivityInfo ai = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
            Bundle bundle = ai.metaData;
            if (bundle != null)
            {
                appID = (String) bundle.get("com.facebook.sdk.ApplicationId");
            }
        }
        catch (final PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        // Falls back to an empty string when the activity is not found or the meta-data key is
        // missing.
        return appID != null ? appID : "";
    }

    public static String getAccessToken()
    {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Empty string rather than null when logged out, which callers such as isSessionValid and
        // callOGAction rely on.
        return accessToken == null ? "" : accessToken.getToken();
    }

    /**
     * Null when the attribution provider is missing or holds no id.
     */
    public static String getAttributionId()
    {
        Cursor cursor = PlatformUtils.getActivity().getContentResolver().query(ATTRIBUTION_ID_CONTENT_URI,
                new String[] {ATTRIBUTION_ID_COLUMN_NAME}, null, null, null);
        // The resolver returns a null cursor when the provider is not installed.
        if (cursor == null) {
            return null;
        }
        try {
            // Takes the first column of the first row; the finally block closes the cursor on both
            // the value and the empty-cursor path.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public static void logout()
    {
        // Clearing the current token makes getAccessToken return an empty string and
        // hasPublishPermission return false afterwards.
        Log.d(TAG, "Logout of facebook.");
        // Set AccessToken to null
        AccessToken.setCurrentAccessToken(null);
    }

    public static void requestDeauth(final int requestID)
    {
        // A DELETE on me/permissions revokes the app's permissions; the outcome is reported under
        // requestID like any Graph call.
        requestGraph("me/permissions", requestID, null, HttpMethod.DELETE);
    }

    public static void requestGraph(final String path, final int requestId)
    {
        // Passing null params and null method leaves the HTTP method to GraphRequest's default.
        requestGraph(path, requestId, null, null);
    }

    public static void requestGraphWithFields(final String path, final int requestId, String aFields)
    {
        // aFields is sent as the Graph "fields" parameter, a comma-separated list such as
        // "id,name".
        Bundle params = new Bundle();
        params.putString("fields", aFields);
        requestGraph(path, requestId, params);
    }

    public static void requestGraph(final String path, final int requestId, final Bundle params)
    {
        requestGraph(path, requestId, params, null);
    }

    public static void requestGraph(final String path, final int requestId, final Bundle params, final HttpMethod method)
    {
        // The request is built on the UI thread, so the access token is read when the runnable
        // runs, not when this method is called.
        PlatformUtils.getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                new GraphRequest(accessToken, path, params, method, new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response)
                    {
                        Log.d(TAG, "facebookresponse " + response);
                        if(response.getError() == null)
                        {
                            // A successful response whose body is not a JSON object is still
                            // reported as success, with an empty result string.
                            if(response.getJSONObject() != null)
                            {
                                handleResponse(requestId, response.getJSONObject().toString(), true);
                            }
                            else
                            {
                                handleResponse(requestId, "", true);
                            }
                        }
                        else
                        {
                            // Any Graph error is reported as failure with an empty result; the
                            // error details only reach the log.
                            handleResponse(requestId, "", false);
                        }
                    }
                }).executeAsync();
            }
        });
    }

    public static void requestLikeForAppId(final String appId, final int requestId)
    {
        // For appId "12345" this requests the path "12345/Likes".
        requestGraph(appId + "/Likes", requestId);
    }

    public static void requestFqlQuerty(final String query, final int requestId)
    {
        final Bundle params = new Bundle();
        // The query goes in the "q" parameter of a GET on /fql, sent as a one-request batch rather
        // than through requestGraph.
        params.putString("q", query);

        PlatformUtils.getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                AccessToken token = AccessToken.getCurrentAccessToken();
                GraphRequest request = new GraphRequest(token, "/fql", params, HttpMethod.GET, new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse graphResponse) {
                        Log.i(TAG, "Result: " + graphResponse.toString());
                        if(graphResponse.getError() == null)
                        {
                            // Unlike requestGraph, success here calls toString directly on the
                            // JSON body without checking it for null.
                            handleResponse(requestId, graphResponse.getJSONObject().toString(), true);
                        }
                        else
                        {
                            handleResponse(requestId, "", false);
                        }
                    }
                });

                GraphRequest.executeBatchAsync(request);
            }
        });
    }

    public static void requestUploadImage(final String path, final String message, final int requestId)
    {
        // Nothing is shown when the installed SDK cannot present photo content, and neither branch
        // reports back through handleResponse.
        if (ShareDialog.canShow(SharePhotoContent.class))
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes the file at full 32-bit colour; BitmapFactory returns null when the file
            // cannot be decoded.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(bitmap)
                    .build();
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();
            ShareDialog.show(PlatformUtils.getActivity(), content);
        }

    }

    public static void requestUploadImage(String appId, final String path, final String message, final String name, final String description, final String link, final int requestId)
    {
    }

    public static void requestGraphForFriendsWithFields(String aFields, int requestId) {
        Bundle params = new Bundle();
        params.putString("fields", aFields);
        // Asks for up to 5000 friends in a single page.
        params.putString("limit", "5000");
        requestGraph("me/friends", requestId, params);
    }

    public static void logAchievedLevel(String level) {
        Bundle params = new Bundle();
        params.putString("fb_level", level);
        // Uses the SDK's standard level-achieved event name so the value lands under the fb_level
        // parameter.
        getFBLogger().logEvent("fb_mobile_level_achieved", params);
    }


    public static void logPurchase(String sku, String developerPayload, String orderId, String currencyCode)
    {
        Bundle params = new Bundle();
        params.putString("fb_num_items", orderId);
        params.putString("fb_content_id", developerPayload);
        params.putString("fb_currency", currencyCode);
        // sku is parsed as the purchase amount, so "0.99" logs a value of 0.99 and non-numeric
        // text throws NumberFormatException; orderId fills fb_num_items and developerPayload fills
        // fb_content_id.
        getFBLogger().logEvent("fb_mobile_purchase", Double.parseDouble(sku), params);
    }

    public static void logCompletedTutorial(String contentData)
    {
        Bundle params = new Bundle();
        // Marks the tutorial as completed successfully with the string "1".
        params.putString("fb_success", "1");
        params.putString("fb_content_id", contentData);
        getFBLogger().logEvent("fb_mobile_tutorial_completion", params);
    }

    public static void callOGAction(String path, ArrayList keys, ArrayList values, final int requestId)
    {
        Bundle params = new Bundle();
        // keys and values are paired by index, so values must hold at least as many entries as
        // keys and every entry must be a String.
        for (int i = 0; i < keys.size(); i++)
        {
            params.putString((String)keys.get(i), (String)values.get(i));
        }
        // Added after the caller's pairs, so it overrides any "access_token" key they supplied.
        params.putString("access_token", getAccessToken());
        requestGraph(path, requestId, params, HttpMethod.POST);
    }

    public static void requestGraphBatch(String batch, final int requestId)
    {
        Bundle params = new Bundle();
        params.putString("batch", batch);
        // The batch JSON is posted to the "me" path; the reply comes back under requestId through
        // the usual requestGraph callback.
        requestGraph("me", requestId, params, HttpMethod.POST);
    }

    public static void requestGraphForFriends(final int requestId)
    {
        requestGraph("me/friends", requestId);
    }

    public static void requestGraphForFriendsInfoWithFields(String fields, int limit, int taggable, final int requestId)
    {
        Bundle params = new Bundle();
        params.putString("fields", fields);
        params.putString("limit", Integer.toString(limit));
        // A non-zero taggable selects me/taggable_friends; limit 25 is sent as the string "25".
        requestGraph(taggable != 0 ? "me/taggable_friends" : "me/friends", requestId, params);
    }

    public static void callOGAction(String graphPath, String params, final int aRequestID)
    {
        try {
            JSONObject json = new JSONObject(params);
            Iterator<String> iter = json.keys();
            Bundle bundle = new Bundle();
            while(iter.hasNext()){
                String key = iter.next();
                // getString turns each top-level value into text, so {"score":10} becomes "score"
                // = "10"; nested objects become their JSON text.
                String value = json.getString(key);
                bundle.putString(key, value);
            }
            requestGraph(graphPath, aRequestID, bundle, HttpMethod.POST);
        } catch (final JSONException e) {
            // Malformed JSON is only logged; no request is sent and no response is reported under
            // aRequestID.
            Log.d(TAG,"callOGActionFailed: " + e.getMessage());
        }
    }

    public static void requestPostToFeed(final String message,
                                         final String description, final String link,
                                         final String name, final String caption, final String imagePath, final String graphpath, final int requestId)
    {
        if (ShareDialog.canShow(ShareLinkContent.class))
        {
            // Only name, description and link go into the share content; name becomes the title
            // and link is parsed as the content URL.
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentTitle(name)
                    .setContentDescription(description)
                    .setContentUrl(Uri.parse(link))
                    .build();
            ShareDialog.show(PlatformUtils.getActivity(), content);
        }
    }

    public static void requestNotifications(final int requestId)
    {
        // A plain GET on me/apprequest reported under requestId.
        requestGraph("me/apprequest", requestId);
    }

    public static void deleteNotification(final String fbId, final int requestId)
    {
        // An empty bundle with DELETE removes the object with the given id.
        requestGraph(fbId, requestId, new Bundle(), HttpMethod.DELETE);
    }


    // Facebook Dialogs
    private static void showWebDialog(final Bundle params, final String requestType)
    {
        // The dialog is built and shown on the UI thread, with the app id read from the manifest
        // at that time.
        final Activity activity = PlatformUtils.getActivity();
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                WebDialog requestsDialog =
                        new WebDialog.Builder(activity, getFacebookAppId(), requestType, params)
                        .build();
                requestsDialog.setOnCompleteListener(new WebDialog.OnCompleteListener()
                {
                    @Override
                    public void onComplete(Bundle values, FacebookException error)
                    {
                        // Cancelled or failed
                        if (error != null)
                        {
                            // A cancelled-operation exception is reported as Canceled; any other
                            // error is reported as Failed.
                            if (error instanceof FacebookOperationCanceledException)
                                handleDialogClosed(FBDialogResult.Canceled.index());
                            else
                                handleDialogClosed(FBDialogResult.Failed.index());
                        }
                        // Succeeded
                        else
                        {
                            // A success without a "request" value is treated as a cancel below.
                            String resultStr = values.getString("request");
                            if (resultStr != null)
                            {
                                String tos = "";
                                Set<String> keys = values.keySet();
                                for(String key : keys)
                                {
                                    // Every key starting with "to" holds one recipient id; for
                                    // "to[0]"="111" and "to[1]"="222" the result is "111,222", in
                                    // the Bundle's key order.
                                    if (key.startsWith("to"))
                                    {
                                        tos = tos + values.getString(key) + ",";
                                    }
                                }
                                // Removes the trailing comma; when no recipient keys exist the
                                // string stays empty and is still sent as a success.
                                if (tos.endsWith(","))
                                    tos = tos.substring(0, tos.length()-1);
                                handleDialogClosedWithFbIds(FBDialogResult.Success.index(), tos);
                            }
                            else
                            {
                                handleDialogClosed(FBDialogResult.Canceled.index());
                            }
                        }
                    }
                });

                requestsDialog.show();
            }
        });
    }
    // For sending requests for installed app
    public static void showAppRequestDialog(String appID, String title, String message, boolean installed)
    {
        // installed=true sets the filter to "['app_non_users']", false to "['app_users']"; title
        // fills both message and notification_text and message fills data.
        Bundle params = new Bundle();
        String filters = "";
        if(installed)
        {
            filters = "['app_non_users']";
        }
        else
        {
            filters = "['app_users']";
        }
        params.putString("message", title);//message
        params.putString("notification_text", title);//title
        params.putString("data", message);//Description
        params.putString("app_id", appID);//App ID
        params.putString("filters", filters);
        // Without publish_actions the dialog is not shown; its parameters are stored and
        // permissions are requested instead.
        if (hasPublishPermission())
        {
            showWebDialog(params, "apprequests");
        }
        else
        {
            // Store the parameters for later
            savedParams = params;
            // Stored before requesting permissions; showing the dialog afterwards takes a separate
            // call to the parameterless showTargetedFeedDialog.
            pendingAction = PendingAction.TARGETED_FEED_DIALOG;
            savedAction = "apprequests";
            requestPublishPermissions();
        }
    }
    // For sending requests to FB ids passed in the "to"
    public static void showTargetedAppRequestDialog(String appID, String title, String message, String to)
    {
        Bundle params = new Bundle();
        params.putString("message", title);//message
        params.putString("notification_text", title);//title
        params.putString("data", message);//Description
        params.putString("app_id", appID);//App ID
        // Recipient ids go in "to", which showWebDialog later reads back from the "to" keys of the
        // result.
        params.putString("to", to);//Passed here
        if (hasPublishPermission())
        {
            showWebDialog(params, "apprequests");
        }
        else
        {
            // Store the parameters for later
            savedParams = params;
            pendingAction = PendingAction.TARGETED_FEED_DIALOG;
            savedAction = "apprequests";
            requestPublishPermissions();
        }
    }

    public static void showTargetedFeedDialog(String appID, String fbId, String description, String url, String imgUrl, String title, String caption)
    {
        // Builds a feed dialog aimed at one user id, with link, picture, name, caption and
        // description.
        Bundle params = new Bundle();
        params.putString("app_id", appID);
        params.putString("to", fbId);
        params.putString("link", url);
        params.putString("picture", imgUrl);
        params.putString("description", description);
        params.putString("name", title);
        params.putString("caption", caption);

        // Same defer-or-show rule as the request dialogs, but the stored dialog type is "feed".
        if (hasPublishPermission())
        {
            showWebDialog(params, "feed");
        }
        else
        {
            // Store the parameters for later
            savedParams = params;
            pendingAction = PendingAction.TARGETED_FEED_DIALOG;
            savedAction = "feed";
            requestPublishPermissions();
        }

    }

    public static void showTargetedFeedDialog()
    {
        // Replays the parameters and dialog type stored by the most recent deferred dialog call;
        // one of those calls must have run first.
        showWebDialog(savedParams, savedAction);
    }

    public static void requestPublishPermissions()
    {
        String[] publish_perms = { "publish_actions", "publish_stream" };
        // This flag becomes authorize's useLoginDialog, so when the permission is already held no
        // login starts and authorize only reports the session state under id 0.
        boolean permissionNotYetGiven = !hasPublishPermission();

        authorize( PlatformFacebook.getFacebookAppId(), publish_perms, permissionNotYetGiven, false );
    }

    private static boolean hasPublishPermission()
    {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // False when there is no current token or its granted permissions lack publish_actions.
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }

    private static AppEventsLogger getFBLogger() {
        // Built from the current activity on first use and reused by every later logging call.
        if (PlatformFacebook.fbLogger == null) {
            PlatformFacebook.fbLogger = AppEventsLogger.newLogger(PlatformUtils.getActivity());
        }
        return fbLogger;
    }
}
