// Stand-in for the Helpshift SDK's AuthenticationFailureReason (the project only receives it in a delegate call).
package com.helpshift.delegate;

public enum AuthenticationFailureReason {
    UNKNOWN
}
