/*
 * Empty common supertype, so wrappers can hold any kind of command in one field.
 */
package com.daldalix.musicplayer.socket.cmd;

public class BaseCmd {

    public BaseCmd() {
    }
}
