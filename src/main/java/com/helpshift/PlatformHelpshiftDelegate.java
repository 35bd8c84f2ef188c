/*
 * Tracks a Helpshift conversation opened for account deletion and forwards a confirming reply to
 * native code. SetInitializingAccountDeletion sets an in-memory flag. newConversationStarted turns
 * that flag into a persisted "awaiting confirmation" boolean in the HelpshiftData preferences and
 * clears the flag. While the boolean is set, a reply containing "1" schedules the native callback
 * on the GL thread, and conversationEnded clears the boolean. The persisted state outlasts the
 * process, unlike the static flag.
 */
package com.helpshift;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.helpshift.conversation.activeconversation.model.ActionType;
import com.helpshift.delegate.AuthenticationFailureReason;
import com.helpshift.support.Support;
import com.quaratra.griffin.GameActivity;
import com.quaratra.griffin.PlatformUtils;

import java.io.File;

class PlatformHelpshiftDelegate implements Support.Delegate
{
    /**
     * Static so PlatformHelpshift can set it without holding the delegate instance the SDK calls.
     */
    private static boolean  initializingAccountDeletion = false;

    @Override
    public void newConversationStarted(String message)
    {
        // A conversation started without the flag leaves the persisted state untouched.
        if (initializingAccountDeletion) {
            InitAwaitingForDeletionConfirmationState();
            initializingAccountDeletion = false;
        }
    }

    @Override
    public void conversationEnded()
    {
        if(IsInAwaitingForDeletionConfirmationState()) {
            FinishAwaitingForDeletionConfirmationState();
        }
    }



    @Override
    public void authenticationFailed(HelpshiftUser user, AuthenticationFailureReason reason)
    {
    }

    @Override
    public void userRepliedToConversation(String message)
    {
        GameActivity act = (GameActivity)PlatformUtils.getActivity(); 
        // Any reply containing the character 1 matches, such as "1" or "10". The awaiting state is
        // not cleared here, so later matching replies call the callback again until
        // conversationEnded.
        if(IsInAwaitingForDeletionConfirmationState()
                && message.contains("1")) {
            // The native callback is posted to the GL thread instead of running on the thread that
            // delivers this SDK event.
            act.runOnGLThread(() -> AccountDeletionConfirmationCallbak());
        }
    }

    @Override
    public void didReceiveNotification(int newCount)
    {
    }

    @Override
    public void sessionEnded()
    {
    }

    @Override
    public void sessionBegan()
    {
    }

    @Override
    public void userCompletedCustomerSatisfactionSurvey(int rating, String feedback)
    {
    }

    @Override
    public void userClickOnAction(ActionType actionType, String actionPayload)
    {
    }

    @Override
    public void displayAttachmentFile(File file)
    {
    }

    @Override
    public void displayAttachmentFile(Uri file)
    {
    }

    // Implemented on the native side; invoked on the GL thread.
    static native void AccountDeletionConfirmationCallbak();

    public void InitAwaitingForDeletionConfirmationState()
    {
        Activity act = PlatformUtils.getActivity();
        SharedPreferences prefs= act.getSharedPreferences("HelpshiftData", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("awaitingForDeletionConfirmationStart",
                true);
        // commit writes synchronously, so IsInAwaitingForDeletionConfirmationState reads true
        // right after this returns.
        editor.commit();

    }

    public boolean IsInAwaitingForDeletionConfirmationState()
    {
        Activity act = PlatformUtils.getActivity();
        SharedPreferences prefs= act.getSharedPreferences("HelpshiftData", Context.MODE_PRIVATE);

        // Returns false when the key has never been written.
        return prefs.getBoolean("awaitingForDeletionConfirmationStart", false);
    }

    public void FinishAwaitingForDeletionConfirmationState()
    {
        Activity act = PlatformUtils.getActivity();
        SharedPreferences prefs= act.getSharedPreferences("HelpshiftData", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("awaitingForDeletionConfirmationStart",
                false);
        editor.commit();
    }

    static public void SetInitializingAccountDeletion(boolean initializingAccountDeletion)
    {
       PlatformHelpshiftDelegate.initializingAccountDeletion = initializingAccountDeletion;
    }
}
