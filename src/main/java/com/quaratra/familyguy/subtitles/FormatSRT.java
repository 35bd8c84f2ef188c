package com.quaratra.familyguy.subtitles;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * SubRip (.srt): blocks of an index line, a "start --> end" line and text lines, ended by a blank
 * line. Text lines are joined with "<br />", since captions are shown as HTML.
 */
public class FormatSRT implements TimedTextFileFormat {

    @Override
    public TimedTextObject parseFile(String fileName, InputStream is) throws IOException, FatalParsingException {
        TimedTextObject tto = new TimedTextObject();
        BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));

        int lineNumber = 0;
        int captionNumber = 1;
        boolean sawText = false;

        String line = br.readLine();
        lineNumber++;
        // A UTF-8 byte-order mark is not part of the first line.
        if (line != null && line.startsWith("\uFEFF")) {
            line = line.substring(1);
        }

        while (line != null) {
            line = line.trim();
            if (line.length() == 0) {
                line = br.readLine();
                lineNumber++;
                continue;
            }
            sawText = true;

            // The index line; a block without one starts at its time line.
            if (!line.contains("-->")) {
                try {
                    if (Integer.parseInt(line) != captionNumber) {
                        tto.warnings += "caption " + captionNumber + " numbered " + line + " at line " + lineNumber + "\n";
                    }
                } catch (NumberFormatException e) {
                    tto.warnings += "expected caption number at line " + lineNumber + ", found: " + line + "\n";
                }
                line = br.readLine();
                lineNumber++;
                if (line == null) {
                    break;
                }
                line = line.trim();
            }
            captionNumber++;

            Caption caption = new Caption();
            boolean timesRead = false;
            try {
                String[] times = line.split("-->");
                caption.start = new Time(times[0]);
                // Anything after the end time (such as positions) is ignored.
                caption.end = new Time(times[1].trim().split("\\s+")[0]);
                timesRead = true;
            } catch (RuntimeException e) {
                tto.warnings += "unreadable times at line " + lineNumber + ", caption skipped: " + line + "\n";
            }

            // Text lines up to the next blank line or the end of the file.
            line = br.readLine();
            lineNumber++;
            while (line != null && line.trim().length() > 0) {
                caption.content += (caption.content.length() == 0 ? "" : "<br />") + line.trim();
                line = br.readLine();
                lineNumber++;
            }

            if (timesRead) {
                tto.addCaption(caption);
            }
        }

        if (sawText && tto.captions.isEmpty()) {
            throw new FatalParsingException("no SRT captions in " + (fileName != null ? fileName : "the stream"));
        }
        return tto;
    }

    /**
     * Returns the SRT file's text as a String, captions numbered from 1 in time order.
     */
    @Override
    public Object toFile(TimedTextObject timedTextObject) {
        StringBuilder srt = new StringBuilder();
        int index = 1;
        for (Caption caption : timedTextObject.captions.values()) {
            srt.append(index++).append('\n');
            srt.append(caption.start.getSRTTime()).append(" --> ").append(caption.end.getSRTTime()).append('\n');
            srt.append(caption.content.replace("<br />", "\n")).append('\n');
            srt.append('\n');
        }
        return srt.toString();
    }
}
