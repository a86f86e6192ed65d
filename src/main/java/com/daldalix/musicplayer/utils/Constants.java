/*
 * Shared keys and defaults: the action name and extra key for socket messages, the preference key
 * for the stored host, the fallback host, and a mock switch.
 */
package com.daldalix.musicplayer.utils;

public class Constants {
    public static final String ACTION_SOCKET_MESSAGE="ACTION_SOCKET_MESSAGE";

    public static final String DEFAULT_HOST="skplayer.local";

    public static class KEYS{
        public static final String SOCKET_MESSAGE = "SOCKET_MESSAGE";
        public static final String WS_HOST = "sockethost";
    }

    public static final boolean MOCK = false;
}
