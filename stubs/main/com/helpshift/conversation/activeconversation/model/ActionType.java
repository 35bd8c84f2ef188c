// Stand-in for the Helpshift SDK's ActionType (the project only receives it in a delegate call).
package com.helpshift.conversation.activeconversation.model;

public enum ActionType {
    UNKNOWN
}
