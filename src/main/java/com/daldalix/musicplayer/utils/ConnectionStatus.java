/*
 * Holds one process-wide connection flag, false until some other code sets it.
 */
package com.daldalix.musicplayer.utils;

public class ConnectionStatus {
    public static boolean connected = false;
}
