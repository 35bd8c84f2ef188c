package com.quaratra.familyguy.subtitles;

import java.io.IOException;
import java.io.InputStream;

/**
 * This interface is for parsing files and converting Timed Text Objects to files.
 */
public interface TimedTextFileFormat {
	/**
	 * Parse failures surface as FatalParsingException; toFile returns a format-specific Object.
	 */
	public TimedTextObject parseFile(String fileName, InputStream is) throws IOException, FatalParsingException;
	public Object toFile(TimedTextObject timedTextObject);
}
