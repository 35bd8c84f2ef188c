// Stand-in for the Usercentrics SDK's UsercentricsOptions.
package com.usercentrics.sdk;

import com.usercentrics.sdk.models.common.UsercentricsLoggerLevel;

public class UsercentricsOptions {
    private UsercentricsLoggerLevel loggerLevel;
    private String ruleSetId;

    public UsercentricsLoggerLevel getLoggerLevel() {
        return loggerLevel;
    }

    public void setLoggerLevel(UsercentricsLoggerLevel loggerLevel) {
        this.loggerLevel = loggerLevel;
    }

    public String getRuleSetId() {
        return ruleSetId;
    }

    public void setRuleSetId(String ruleSetId) {
        this.ruleSetId = ruleSetId;
    }

    @Override
    public String toString() {
        return "UsercentricsOptions{ruleSetId=" + ruleSetId + ", loggerLevel=" + loggerLevel + "}";
    }
}
