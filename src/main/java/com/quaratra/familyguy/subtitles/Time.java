package com.quaratra.familyguy.subtitles;

/**
 * A caption time, held in milliseconds. Read from and written as SRT's "hh:mm:ss,mmm".
 */
public class Time {
    private final int mseconds;

    /**
     * Parses "hh:mm:ss,mmm" (a '.' before the milliseconds is accepted too). Malformed text throws
     * NumberFormatException or ArrayIndexOutOfBoundsException.
     */
    public Time(String srtTime) {
        String[] hms = srtTime.trim().split(":");
        String[] secondsAndMs = hms[2].split("[,.]");
        int hours = Integer.parseInt(hms[0].trim());
        int minutes = Integer.parseInt(hms[1].trim());
        int seconds = Integer.parseInt(secondsAndMs[0].trim());
        int ms = Integer.parseInt(secondsAndMs[1].trim());
        mseconds = ((hours * 60 + minutes) * 60 + seconds) * 1000 + ms;
    }

    public int getMilliseconds() {
        return mseconds;
    }

    public String getSRTTime() {
        int ms = mseconds % 1000;
        int seconds = (mseconds / 1000) % 60;
        int minutes = (mseconds / 60000) % 60;
        int hours = mseconds / 3600000;
        return String.format(java.util.Locale.US, "%02d:%02d:%02d,%03d", hours, minutes, seconds, ms);
    }
}
