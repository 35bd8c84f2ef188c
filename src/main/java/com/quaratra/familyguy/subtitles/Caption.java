package com.quaratra.familyguy.subtitles;

/**
 * One caption: shown from start to end. The content is HTML, lines separated by "<br />".
 */
public class Caption {
    public Time start;
    public Time end;
    public String content = "";
}
