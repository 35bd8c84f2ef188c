package com.quaratra.familyguy.subtitles;

import java.util.TreeMap;

/**
 * The captions of a timed-text file, keyed by start time in milliseconds so values() come in time
 * order, and the warnings met while parsing, one per line.
 */
public class TimedTextObject {
    public TreeMap<Integer, Caption> captions = new TreeMap<Integer, Caption>();
    public String warnings = "";

    /**
     * A caption starting at the same millisecond as an earlier one goes in just after it.
     */
    public void addCaption(Caption caption) {
        int key = caption.start.getMilliseconds();
        while (captions.containsKey(key)) {
            key++;
        }
        captions.put(key, caption);
    }
}
