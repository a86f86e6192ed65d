/*
 * Builds disc requests that carry a disc string. WebControlCmd.discCmd chooses initdisc for the
 * first request and getdisc for the ones after it.
 */
package com.daldalix.musicplayer.socket.cmd;

public class DiscCmd extends ActionValCmd {
    private DiscCmd(String action, String disc) {
        super(action, disc);
    }

    public static DiscCmd initDisc(String disc) {
        return new DiscCmd("initdisc", disc);
    }

    public static DiscCmd getDisc(String disc) {
        return new DiscCmd("getdisc", disc);
    }
}
