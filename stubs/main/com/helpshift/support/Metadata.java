// Stand-in for the Helpshift SDK's Metadata: custom metadata and tags for an issue.
package com.helpshift.support;

import java.util.Map;

public class Metadata {
    private final Map<String, Object> metadata;
    private final String[] tags;

    public Metadata(Map<String, Object> metadata, String[] tags) {
        this.metadata = metadata;
        this.tags = tags;
    }

    public Map<String, Object> getMetadata() {
        return metadata;
    }

    public String[] getTags() {
        return tags;
    }
}
