/*
 * Bridges the game to the Helpshift support SDK. init installs the SDK and registers
 * PlatformHelpshiftDelegate. The two show methods turn the caller's JSON strings into an ApiConfig
 * and then open a screen on the activity returned by PlatformUtils. Custom fields arrive as a JSON
 * object whose values each hold "type" and "value", and metadata arrives as a JSON array of
 * strings. showDeleteAccountConversation also raises the delegate's static flag, so the next
 * conversation it starts is tracked as an account-deletion request.
 */
package com.helpshift;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.helpshift.exceptions.InstallException;
import com.helpshift.support.ApiConfig;
import com.helpshift.support.Metadata;
import com.helpshift.support.Support;
import com.quaratra.griffin.PlatformUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformHelpshift
{
    public static void init(Application application)
    {
        InstallConfig config = new InstallConfig.Builder().build();
        // Core.init has to receive the Support instance before Core.install runs.
        Core.init(Support.getInstance());
        try
        {
            // If install throws, setDelegate is skipped, so none of the delegate's
            // account-deletion callbacks fire and the error is only logged.
            Core.install(application, "", "support.helpshift.example", "YOUR_HELPSHIFT_APP_ID", config);
            Support.setDelegate(new PlatformHelpshiftDelegate());
        }
        catch (InstallException e)
        {
            Log.d("", "Error installing helpshift: " + e.getMessage());
        }
    }

    public static void setUserId(String id)
    {
        Support.setUserIdentifier(id);
    }

    public static void showFaq(String customFields, String sectionID, String customMetadata)
    {
        Activity activity = PlatformUtils.getActivity();
        Map<String, String[]> customIssueFields =
                new HashMap<String, String[]>();
        List<String> customMetadataList =
                new ArrayList<String>();

        try {
            // For example {"level":{"type":"n","value":"12"}} puts key "level" with ["n","12"]
            // into customIssueFields. A JSONException stops at the failing entry, keeps what was
            // already added and still opens the FAQ screen.
            JSONObject customFieldsJson = new JSONObject(customFields);
            Iterator<String> keys = customFieldsJson.keys();
            while(keys.hasNext())
            {
                String key = keys.next();
                String[] pair = new String[2];
                pair[0] = customFieldsJson.getJSONObject(key).getString("type");
                pair[1] = customFieldsJson.getJSONObject(key).getString("value");
                customIssueFields.put(key, pair);
            }
            JSONArray customMetadataJson = new JSONArray(customMetadata);
            for(int i = 0; i < customMetadataJson.length(); ++i)
            {
                customMetadataList.add(customMetadataJson.getString(i));
            }
        } catch (JSONException e) {
            Log.d("", "Error loading json fields for helpshift: " + e.getMessage());
        }

        String[] customKeys = new String[customMetadataList.size()];
        // toArray fills the presized array, so customKeys has one slot per parsed metadata string,
        // possibly zero.
        customKeys = customMetadataList.toArray(customKeys);

        HashMap<String, Object> customMetadataObject = new HashMap<String, Object>();

        Metadata meta = new Metadata(customMetadataObject, customKeys);

        ApiConfig apiConfig = new ApiConfig.Builder()
                .setCustomIssueFields(customIssueFields)
                .setCustomMetadata(meta)
                .build();

        // An empty sectionID opens the full FAQ list; any other value opens only that section.
        if (sectionID.isEmpty())
            Support.showFAQs(activity, apiConfig);
        else
            Support.showFAQSection(activity, sectionID, apiConfig);
    }
    
    public static void showDeleteAccountConversation(String customFields, String conversationPrefillText, String customMetadata)
    {
        Activity activity = PlatformUtils.getActivity();
        Map<String, String[]> customIssueFields =
                new HashMap<String, String[]>();

        // Everything sits inside the try here, so bad JSON is logged and the method returns
        // without opening a conversation or setting the deletion flag.
        try {
            JSONObject customFieldsJson = new JSONObject(customFields);
            Iterator<String> keys = customFieldsJson.keys();
            while(keys.hasNext())
            {
                String key = keys.next();
                String[] pair = new String[2];
                pair[0] = customFieldsJson.getJSONObject(key).getString("type");
                pair[1] = customFieldsJson.getJSONObject(key).getString("value");
                customIssueFields.put(key, pair);
            }
            JSONArray customMetadataJson = new JSONArray(customMetadata);
            String[] customMetadataArray = new String[customMetadataJson.length()];
            for(int i = 0; i < customMetadataJson.length(); ++i)
            {
                customMetadataArray[i] = customMetadataJson.getString(i);
            }

            // Only the key list is passed; the metadata map is null.
            Metadata meta = new Metadata(null, customMetadataArray);

            ApiConfig apiConfig = new ApiConfig.Builder()
                    .setConversationPrefillText(conversationPrefillText)
                    .setCustomIssueFields(customIssueFields)
                    .setCustomMetadata(meta)
                    .build();

            // The flag must be set before showConversation, so that newConversationStarted on the
            // delegate sees it when the user starts the conversation.
            PlatformHelpshiftDelegate.SetInitializingAccountDeletion(true);
            Support.showConversation(activity, apiConfig);
        } catch (JSONException e) {
            Log.d("", "Error loading json fields for helpshift: " + e.getMessage());
        }
    }
}
