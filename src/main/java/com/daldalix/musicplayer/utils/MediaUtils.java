/*
 * Sorts a file name by its ending: names ending in cue or iso are containers, and anything else
 * counts as a music file.
 */
package com.daldalix.musicplayer.utils;

public class MediaUtils {

    public static boolean isCue(String file) {
        return file.endsWith("cue");
    }

    public static boolean isIso(String file) {
        return file.endsWith("iso");
    }

    public static boolean isMusicFile(String file) {
        return !isCue(file) && !isIso(file);
    }
}
