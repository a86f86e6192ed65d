/*
 * Carries a single command name string, read through getAction; subclasses may overwrite the
 * protected field after construction.
 */
package com.daldalix.musicplayer.socket.cmd;

public class ActionCmd extends BaseCmd {
    protected String action;


    public ActionCmd(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
