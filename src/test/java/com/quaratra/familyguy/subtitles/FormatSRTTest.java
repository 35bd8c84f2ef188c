/*
 * Feeds SRT text to FormatSRT.parseFile and checks the parsed captions, warnings and re-serialised
 * output. It also checks that text holding no caption is refused with FatalParsingException.
 */
package com.quaratra.familyguy.subtitles;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormatSRTTest {

    private static TimedTextObject parse(String srt) throws Exception {
        // The text is passed as UTF-8 bytes; the first argument of parseFile is null.
        return new FormatSRT().parseFile(null, new ByteArrayInputStream(srt.getBytes("UTF-8")));
    }

    @Test
    public void captionsComeInTimeOrderAndBadBlocksAreSkipped() throws Exception {
        // The input starts with a byte-order mark, and its blocks are out of time order. Block 1
        // has trailing text after the end time, block 2 uses "." before the milliseconds, and
        // block 3 has no valid times. Captions are keyed by start time in ms: 00:00:01,000 → 1000
        // and 00:01:02,500 → 60000+2000+500 = 62500.
        TimedTextObject srt = parse("\uFEFF1\n00:01:02,500 --> 00:01:04,000 X1:10\nB\n\n"
                + "2\n00:00:01,000 --> 00:00:02.250\nA\ntwo\n\n3\nsoon --> later\nC\n");
        assertEquals("[1000, 62500]", srt.captions.keySet().toString());
        assertEquals(2250, srt.captions.firstEntry().getValue().end.getMilliseconds());
        // toFile renumbers blocks from 1 in time order, writes "," before milliseconds, drops the
        // trailing text and ends each block with a blank line. Block 3 does not appear.
        assertEquals("1\n00:00:01,000 --> 00:00:02,250\nA\ntwo\n\n2\n00:01:02,500 --> 00:01:04,000\nB\n\n",
                new FormatSRT().toFile(srt));
        assertEquals(1, srt.warnings.split("\n").length);
    }

    @Test(expected = FatalParsingException.class)
    public void textWithoutCaptionsIsRefused() throws Exception {
        parse("not a subtitle file\n");
    }
}
