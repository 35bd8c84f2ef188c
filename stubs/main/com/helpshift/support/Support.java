// Stand-in for the Helpshift SDK's Support: keeps the delegate and records what it is asked to show; shows nothing.
package com.helpshift.support;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.helpshift.HelpshiftUser;
import com.helpshift.conversation.activeconversation.model.ActionType;
import com.helpshift.delegate.AuthenticationFailureReason;

import java.io.File;

public class Support {
    private static final String TAG = "HelpshiftSupport";

    public interface Delegate {
        void newConversationStarted(String message);

        void conversationEnded();

        void authenticationFailed(HelpshiftUser user, AuthenticationFailureReason reason);

        void userRepliedToConversation(String message);

        void didReceiveNotification(int newCount);

        void sessionEnded();

        void sessionBegan();

        void userCompletedCustomerSatisfactionSurvey(int rating, String feedback);

        void userClickOnAction(ActionType actionType, String actionPayload);

        void displayAttachmentFile(File file);

        void displayAttachmentFile(Uri file);
    }

    private static final Support instance = new Support();

    /** What the project handed in, for tests: the delegate, the user id, and the last screen asked for. */
    public static Delegate delegate;
    public static String userIdentifier;
    public static String lastShown;       // "faqs", "faqSection" or "conversation"
    public static Activity lastActivity;
    public static String lastSectionId;
    public static ApiConfig lastApiConfig;

    public static Support getInstance() {
        return instance;
    }

    /**
     * The delegate is only stored; the stub never calls any of its methods, whereas the SDK calls
     * them as conversations and sessions change, so a test must call them itself.
     */
    public static void setDelegate(Delegate delegate) {
        Support.delegate = delegate;
    }

    public static void setUserIdentifier(String id) {
        Log.d(TAG, "setUserIdentifier " + id);
        userIdentifier = id;
    }

    public static void showFAQs(Activity activity, ApiConfig config) {
        record("faqs", activity, null, config);
    }

    public static void showFAQSection(Activity activity, String sectionId, ApiConfig config) {
        record("faqSection", activity, sectionId, config);
    }

    public static void showConversation(Activity activity, ApiConfig config) {
        record("conversation", activity, null, config);
    }

    /**
     * Records the request instead of opening a Helpshift screen as the SDK does; each call
     * overwrites all four fields, so lastSectionId becomes null after showFAQs or
     * showConversation.
     */
    private static void record(String what, Activity activity, String sectionId, ApiConfig config) {
        Log.d(TAG, "show " + what + (sectionId != null ? " " + sectionId : "") + " (nothing shown)");
        lastShown = what;
        lastActivity = activity;
        lastSectionId = sectionId;
        lastApiConfig = config;
    }
}
