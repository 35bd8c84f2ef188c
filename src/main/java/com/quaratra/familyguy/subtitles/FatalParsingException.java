package com.quaratra.familyguy.subtitles;

/**
 * Thrown when a file cannot be read as the format at all.
 */
public class FatalParsingException extends Exception {
    private static final long serialVersionUID = 1L;

    public FatalParsingException(String message) {
        super(message);
    }
}
