/*
 * Contains only an empty static method; it has no state and does no storage access.
 */
package com.daldalix.musicplayer.utils;

public class SpUtils {

    public static void test() {
    }


}
