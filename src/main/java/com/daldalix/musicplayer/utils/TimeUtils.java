/*
 * Formats a millisecond duration as minutes and zero-padded seconds.
 */
package com.daldalix.musicplayer.utils;

public class TimeUtils {

    /**
     * Partial seconds are dropped and minutes are not capped: 125999 ms becomes 125 s, shown as
     * 2:05, and 3723000 ms gives 62:03.
     */
    public static String millToString(long miliseconds) {
        long seconds = miliseconds / 1000;
        int minutes = (int) (seconds / 60);
        int restSeconds = (int) (seconds % 60);
        return String.format("%01d:%02d", minutes, restSeconds);
    }

}
