// Stand-in for the Helpshift SDK's ApiConfig.
package com.helpshift.support;

import java.util.Map;

public class ApiConfig {
    private final Map<String, String[]> customIssueFields;
    private final Metadata customMetadata;
    private final String conversationPrefillText;

    private ApiConfig(Builder builder) {
        customIssueFields = builder.customIssueFields;
        customMetadata = builder.customMetadata;
        conversationPrefillText = builder.conversationPrefillText;
    }

    public Map<String, String[]> getCustomIssueFields() {
        return customIssueFields;
    }

    public Metadata getCustomMetadata() {
        return customMetadata;
    }

    public String getConversationPrefillText() {
        return conversationPrefillText;
    }

    /**
     * Only these three settings exist here; the Helpshift builder has more options, such as
     * setEnableContactUs.
     */
    public static class Builder {
        private Map<String, String[]> customIssueFields;
        private Metadata customMetadata;
        private String conversationPrefillText;

        public Builder setCustomIssueFields(Map<String, String[]> customIssueFields) {
            this.customIssueFields = customIssueFields;
            return this;
        }

        public Builder setCustomMetadata(Metadata customMetadata) {
            this.customMetadata = customMetadata;
            return this;
        }

        public Builder setConversationPrefillText(String conversationPrefillText) {
            this.conversationPrefillText = conversationPrefillText;
            return this;
        }

        public ApiConfig build() {
            return new ApiConfig(this);
        }
    }
}
