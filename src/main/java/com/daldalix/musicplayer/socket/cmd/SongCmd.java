/*
 * Builds file-fetch requests for a path. WebControlCmd.songCmd picks init_getfile for the first
 * request and cont_getfile for the ones that follow.
 */
package com.daldalix.musicplayer.socket.cmd;

public class SongCmd extends ActionValCmd {
    private SongCmd(String action, String song) {
        super(action, song);
    }

    public static SongCmd initGetFile(String filepath) {
        return new SongCmd("init_getfile", filepath);
    }

    public static SongCmd contGetFile(String filepath) {
        return new SongCmd("cont_getfile", filepath);
    }
}
