/*
 * Pairs a command name with one value of any type, read through getVal, for commands that need an
 * argument beyond the action.
 */
package com.daldalix.musicplayer.socket.cmd;

public class ActionValCmd<T> extends ActionCmd {
    private T val;

    private ActionValCmd(String action) {
        super(action);
    }

    public ActionValCmd(String action, T val) {
        this(action);
        this.val = val;
    }

    public T getVal() {
        return val;
    }
}
